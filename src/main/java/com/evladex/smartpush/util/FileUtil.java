/*
 * Keeps an app directory and its log subdirectory under external storage, with small file helpers.
 * checkDirectory creates the root before the log directory because mkdir makes one level only. It
 * records each success in a static flag, so creation is retried only until it works. It then
 * deletes stale log files on every call.
 */
package com.evladex.smartpush.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getPath() + "/DaouSmartPush";
	public static final String DIR_LOG = DIR_ROOT + "/log";
	
	/**
	 * Set once createDir succeeds and never reset, so a directory removed later is not recreated
	 * by checkDirectory.
	 */
	private static boolean hasRootDir = false;
	private static boolean hasLogDir = false;
	
	public static void checkDirectory(){
		
		if(!hasRootDir){
			if(createDir(DIR_ROOT)){
				hasRootDir = true;
			}
		}
		
		if(!hasLogDir){
			if(createDir(DIR_LOG)){
				hasLogDir = true;
			}
		}
		
		// Runs on every call, even when creation failed; agingTempFiles does nothing if the log
		// directory is absent.
		agingTempFiles(DIR_LOG, 2160000);
	}
	
	/**
	 * 생성된지 특정 시간(초)이 지난 파일들은 삭제한다.
	 */
	private static void agingTempFiles(String dir, long diffTime){
		File d = new File(dir);
		if(d.exists()){
			long now = System.currentTimeMillis() / 1000;
			File[] fileArray = d.listFiles();
			if(fileArray != null){
				for(File file : fileArray){
					long modified = file.lastModified() / 1000;
					// Both times are whole seconds and the test is strict, so with diffTime
					// 2160000 a file aged 2160001 seconds is deleted and one aged exactly 2160000
					// is kept.
					if(diffTime < (now - modified)){
						file.delete();
					}
				}
			}
		}
	}
	
	public static boolean touchFile(String filepath){
		boolean result = false;
		File f = new File(filepath);
		if(f.exists()){
			result = f.setLastModified(System.currentTimeMillis());
		}
		return result;
	}
	
	public static boolean createDir(String dir){
		boolean ret = true;
		File d = new File(dir);
		if(!d.exists()){
			ret = d.mkdir();
		}
		return ret;
	}
	
	public static boolean deleteDir(String dir){
		boolean ret = false;
		File d = new File(dir);
		if(d.exists()){
			File[] fileArray = d.listFiles();
			for(File file : fileArray){
				file.delete();
			}
			d.delete();
			// Returns true whenever the directory existed, whatever the delete calls returned;
			// only direct children are removed.
			ret = true;
		}
		return ret;
	}
	
	public static boolean isExistFile(String filepath){
		boolean result = false;
		if(filepath != null && !filepath.equals("")){
			File f = new File(filepath);
			if(f.exists()){
				result = true;
			}
		}
		return result;
	}
	
	public static boolean deleteFile(String filePath){
		boolean result = false;
	
		if(filePath != null && !filePath.equals("")){
			File f = new File(filePath);
			result = f.delete();			
		}
	
		return result;
	}
}
