/*
 * Keeps sticker bitmaps in one directory, which is created when the class loads. Each file is
 * named by group id, an underscore, and the file name that FileManager.getFilenameFromFullpath
 * takes from the URL. For example, group 3 with a name of star.png maps to "3_star.png", so the
 * same name in two groups does not collide.
 */
package com.renrilia.ecard.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.FileManager;

public class StickerManager {
	
	static {
		FileManager.mkdirs(SPCEnv.SPC_STICKER_DIR, true);
	}
	
	public static void saveTemplate(Bitmap bm, String url, int groupId) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_STICKER_DIR + groupId + "_" + fileName);
	}
	
	public static boolean hasTemplet(String url, int groupId) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		return FileManager.isExist(SPCEnv.SPC_STICKER_DIR + groupId + "_" + fileName);
	}
	
	public static String getBitmap(String url, int groupId) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		BitmapFactory.decodeFile(SPCEnv.SPC_STICKER_DIR + groupId + "_" + fileName);
		
		return SPCEnv.SPC_STICKER_DIR + groupId + "_" + fileName;
	}
	
	/**
	 * Builds the same group-prefixed path as the other methods, without touching the file.
	 */
	public static String getBitmapPath(String url, int groupId) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		
		return SPCEnv.SPC_STICKER_DIR + groupId + "_" + fileName;
	}

}
