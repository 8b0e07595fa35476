/*
 * Saves, checks and decodes card bitmaps by file name under SPCEnv.SPC_INBOX_DIR, which the static
 * initializer creates when the class loads. getBitmap returns what BitmapFactory.decodeFile gives,
 * which is null for a missing or undecodable file.
 */
package com.renrilia.ecard.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.FileManager;

public class OutBoxManager {
	
	static {
		FileManager.mkdirs(SPCEnv.SPC_INBOX_DIR, true);
	}
	
	public static void saveCard(Bitmap bm, String fileName) {
		BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_INBOX_DIR + fileName);
	}
	
	public static boolean hasTemplet(String fileName) {
		return FileManager.isExist(SPCEnv.SPC_INBOX_DIR + fileName);
	}
	
	public static Bitmap getBitmap(String fileName) {
		return BitmapFactory.decodeFile(SPCEnv.SPC_INBOX_DIR + fileName);
	}

}
