package com.renrilia.ecard.network.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Network state and the encoding of files that the e-card API takes inside its requests.
 */
public class NetworkUtil {

	/** true when the device is connected. */
	public static boolean checkNetwokState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The file's bytes in Base64 on one line, or null when it can't be read. */
	public static String encodeFileToBase64String(String path) {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int offset = 0;
				int read;
				while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
					offset += read;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
