package com.nhn.android.data;

import android.os.Environment;

/**
 * Stand-in for the data library (outside code that can't be had): whether external storage can
 * be written.
 */
public class ExternalStorage {

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
