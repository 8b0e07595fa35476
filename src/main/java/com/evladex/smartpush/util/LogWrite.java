/*
 * Writes tagged log lines to a dated text file and to logcat. loadConfig reads a level and a
 * logcat switch from a config file into static fields that every later e, w, i or d call consults.
 * The level gates only the file: e writes whenever the level is not N, and d writes only at D.
 * writeFile names the file by day and appends one timestamped line per call.
 */
package com.evladex.smartpush.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogWrite {
	
	private static final String TYPE_NONE = "N";
	private static final String TYPE_ERROR = "E";
	private static final String TYPE_WARNING = "W";
	private static final String TYPE_INFO = "I";
	private static final String TYPE_DEBUG = "D";
	
	private static String mFileName = "log";
	private static String mLogLevel = TYPE_NONE;
	private static boolean mIsStackPrintOut = true;
	
	public static void setFileName(String fileName){
		mFileName = fileName;
	}
	
	public static String getFileName(){
		return mFileName;
	}
	
	public static void loadConfig(){
		FileUtil.checkDirectory();
		String filename = FileUtil.DIR_ROOT + "/log_config.cfg";
		File f = new File(filename);
		if(f.isFile()){
			try{
				BufferedReader br = new BufferedReader(new FileReader(f));
				try{
				String line;
				while((line = br.readLine()) != null) {
					// A line containing level= is never checked for stack_out=. The value is the
					// text after the last '=', so level=D yields D, and unknown values leave the
					// level unchanged.
					if(line.contains("level=")){
						String value = StringUtil.getLastDelimiterTailString(line, "=");
						if(value.equals(TYPE_ERROR) || value.equals(TYPE_INFO) || value.equals(TYPE_DEBUG) || value.equals(TYPE_WARNING)){
							mLogLevel = value;
						}
					}
					else if(line.contains("stack_out=")){
						String value = StringUtil.getLastDelimiterTailString(line, "=");
						// Any value other than Y, including an empty one, turns logcat output off.
						if(value.equals("Y")){
							mIsStackPrintOut = true;
						}
						else{
							mIsStackPrintOut = false;
						}
					}
				}
				}finally{
					br.close();
				}
			}catch(Exception e){
				Log.e("LogWrite", "loadConfig ex-" + e.getMessage());
			}
		}
		else{
			// Without the config file both settings return to their defaults, while a read failure
			// keeps whatever was loaded before.
			mLogLevel = TYPE_NONE;
			mIsStackPrintOut = true;
		}
		
		Log.i("INFO", "load config LogLevel=" + mLogLevel + ", StackOut=" + mIsStackPrintOut);
	}
	
	public static void e(String tag, String message){
		if(!mLogLevel.equals(TYPE_NONE)){
			writeFile(TYPE_ERROR, tag, message);
		}
		
		if(mIsStackPrintOut){
			Log.e(tag, message);
		}
	}
	
	public static void w(String tag, String message){
		if(!mLogLevel.equals(TYPE_NONE)){
			if(mLogLevel.equals(TYPE_WARNING) || mLogLevel.equals(TYPE_INFO) || mLogLevel.equals(TYPE_DEBUG)){
				writeFile(TYPE_WARNING, tag, message);
			}
		}
		
		if(mIsStackPrintOut){
			Log.w(tag, message);
		}
	}
	
	public static void i(String tag, String message){
		if(!mLogLevel.equals(TYPE_NONE)){
			if(mLogLevel.equals(TYPE_INFO) || mLogLevel.equals(TYPE_DEBUG)){
				writeFile(TYPE_INFO, tag, message);
			}
		}
		
		if(mIsStackPrintOut){
			Log.i(tag, message);
		}
	}
	
	public static void d(String tag, String message){
		if(!mLogLevel.equals(TYPE_NONE)){
			if(mLogLevel.equals(TYPE_DEBUG)){
				writeFile(TYPE_DEBUG, tag, message);
			}
		}
		
		if(mIsStackPrintOut){
			Log.d(tag, message);
		}
	}
	
	public static String getFileFullPath(){
		FileUtil.checkDirectory();
		// Names come out as log_yyyyMMdd.txt, so each day starts a fresh file. checkDirectory runs
		// here on every write, so the log directory is listed and aged each time.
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
			// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, and the bytes use the
			// platform default charset.
			String nMessage = "[" + (new Timestamp(System.currentTimeMillis())).toString() + "] [" + type + "] [" + tag + "] " + message + "\n"; 
			try{
				fos.write(nMessage.getBytes());
			}finally{
				fos.close();
			}
		}
		catch(Exception e){
			Log.i("INFO", e.getMessage());
		}
	}
}
