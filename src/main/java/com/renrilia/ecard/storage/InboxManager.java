/*
 * Saves, moves and reads card bitmaps by file name, using a cache directory for temporary files
 * and the inbox directory for kept ones. The static initializer creates both directories when the
 * class first loads, before any method can run. A card can pass through saveTemp into the cache
 * and then through cpCardFile into the inbox.
 */
package com.renrilia.ecard.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.FileManager;

import java.io.IOException;

public class InboxManager {
	
	static {
		FileManager.mkdirs(SPCEnv.SPC_INBOX_DIR, true);
		FileManager.mkdirs(SPCEnv.SPC_INBOX_CACHE_DIR, true);
	}
	
	public static void saveTemp(Bitmap bm, String fileName) {
		BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_INBOX_CACHE_DIR + fileName);
	}

	/**
	 * Moves the file rather than copying it, so the cache file is gone afterwards. A failure is
	 * only printed, and the caller is not told.
	 */
	public static void cpCardFile(String src, String dest) {
		try {
			FileManager.mv(SPCEnv.SPC_INBOX_CACHE_DIR + src, SPCEnv.SPC_INBOX_DIR + dest);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public static void saveCard(Bitmap bm, String fileName) {
		BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_INBOX_DIR + fileName);
	}
	
	/**
	 * Unlike saveCard, this calls the synchronous save and returns the full inbox path of the
	 * file.
	 */
	public static String saveCardSync(Bitmap bm, String fileName) {
		BitmapUtil.executeSaveBitmapSync(bm, SPCEnv.SPC_INBOX_DIR + fileName);
		return SPCEnv.SPC_INBOX_DIR + fileName;
	}
	
	public static boolean hasTemplet(String fileName) {
		return FileManager.isExist(SPCEnv.SPC_INBOX_DIR + fileName);
	}
	
	public static Bitmap getBitmap(String fileName) {
		return BitmapFactory.decodeFile(SPCEnv.SPC_INBOX_DIR + fileName);
	}

}
