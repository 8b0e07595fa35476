/*
 * Writes every debug message both to logcat and to a daily file in the log directory, with no
 * level or config check, unlike LogWrite. By default files are named read_yyyyMMdd.txt, and each
 * line is timestamped and appended. checkDirectory runs on each write, so old files age out by the
 * same rule as other logs.
 */
package com.evladex.smartpush.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReadLogWrite {

	private static final String TYPE_DEBUG = "D";

	private static String mFileName = "read";

	public static void setFileName(String fileName){
		mFileName = fileName;
	}

	public static String getFileName(){
		return mFileName;
	}

	public static void d(String tag, String message){
		writeFile(TYPE_DEBUG, tag, message);
		Log.d(tag, message);
	}

	public static String getFileFullPath(){
		FileUtil.checkDirectory();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		return (FileUtil.DIR_LOG + "/" + mFileName + "_" + sdf.format(c.getTime()) + ".txt");
	}

	public static void writeFile(String type, String tag, String message){
		try{
			File file = new File(getFileFullPath());
			FileOutputStream fos;
			if(file.exists()){
				fos = new FileOutputStream(file, true);
			}
			else{
				fos = new FileOutputStream(file);
			}
			String nMessage = "[" + (new Timestamp(System.currentTimeMillis())).toString() + "] [" + type + "] [" + tag + "] " + message + "\n";
			try{
				fos.write(nMessage.getBytes());
			}
			finally{
				fos.close();
			}
		}
		catch(Exception e){
			// A write failure is only reported to logcat, and the caller never sees it.
			Log.i("INFO", e.getMessage());
		}
	}

}
