package com.renrilia.util;

import android.os.Environment;

public class PermissionUtil {

	/** Whether files can be written to the external storage (the SD card). */
	public static boolean ISSDWrite() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}
}
