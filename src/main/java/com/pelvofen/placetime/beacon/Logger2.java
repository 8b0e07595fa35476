/*
 * Debug logger driven by static switches. log does nothing unless enabled is true and at least one
 * output is on; it then writes to Logcat under the tag beaconlib and/or sends the URL-encoded
 * message with the udid as a GET on a background AsyncTask. The setters change the shared flags
 * and udid. Every flag starts false, so output begins only after setEnabled(true) and at least one
 * output setter.
 */
package com.pelvofen.placetime.beacon;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final public class Logger2 {
	private static boolean logToLogcat = false; // logCat 에 로그 출력 여부
	private static boolean logToServer = false; // 서버에 로그 전송 여부
	private static boolean enabled = false;
	private static String logFilePath = Environment.getExternalStorageDirectory() + "/Android/data/com.example.beaconapp/files/log/";
	/**
	 * Put into the query string as is; it reads as the text null until setUdid runs.
	 */
	private static String udid = null;

	@SuppressLint("NewApi")
	public static void log(final String message) {
		if (enabled && (logToLogcat || logToServer) && message != null) {
			if (logToLogcat) {
				Log.d("beaconlib", "========== " + message + " ==========");
			}

			if (logToServer) {
				String str = null;
				try {
					// If encoding fails, str stays null and the message goes out as the text null.
					str = URLEncoder.encode(message, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				String url = "http://log.dev.service.example/log.do?udid=" + Logger2.udid + "&cid=" + "YOUR_CLIENT_CODE" + "&msg=" + str;

				// From API 11, plain execute runs tasks one at a time, so executeOnExecutor with
				// the thread pool lets log requests overlap; older versions use execute.
				if (Build.VERSION.SDK_INT >= 11) {
					new AsyncTask<String, Void, Void>() {
						@Override
						protected Void doInBackground(String... strings) {
							try {
							    String strURL = strings[0];
		    			        URL u = new URL(strURL);
		    			        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		    			        try {
		    			        connection.setRequestMethod("GET");
		    			        connection.setDoInput(true);
		    			        connection.setDoOutput(true);
		    			        connection.connect();
		    			        // The response is read in full and then dropped; every error
		    			        // inside the task is swallowed, so a failed send never reaches the
		    			        // caller of log.
		    			        InputStream is = connection.getInputStream();
		    			        try {
		    			        byte[] buffer = new byte[1024];
		    			        StringBuffer bufferPrint = new StringBuffer();
		                        while(is.read(buffer) != -1) {                            
		                        	bufferPrint.append(new String(buffer));
		                        }
		    			        } finally {
		    			        	is.close();
		    			        }
		    			        } finally {
	                			connection.disconnect();
		    			        }
							} catch (Exception e) {
							}
							return null;
						}

					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
				} else {
					new AsyncTask<String, Void, Void>() {
						@Override
						protected Void doInBackground(String... strings) {
							try {
							    String strURL = strings[0];
		    			        URL u = new URL(strURL);
		    			        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		    			        try {
		    			        connection.setRequestMethod("GET");
		    			        connection.setDoInput(true);
		    			        connection.setDoOutput(true);
		    			        connection.connect();
		    			        InputStream is = connection.getInputStream();
		    			        try {
		    			        byte[] buffer = new byte[1024];
		    			        StringBuffer bufferPrint = new StringBuffer();
		                        while(is.read(buffer) != -1) {                            
		                        	bufferPrint.append(new String(buffer));
		                        }
		    			        } finally {
		    			        	is.close();
		    			        }
		    			        } finally {
	                			connection.disconnect();
		    			        }
							} catch (Exception e) {
							}
							return null;
						}

					}.execute(url);
				}
			}
		}
	}

	public static void setEnabled(boolean en) {
		enabled = en;
	}

	public static void setLogToLogcat(boolean en) {
		logToLogcat = en;
	}

	public static void setLogToServer(boolean en) {
		logToServer = en;
	}

	public static void setUdid(String id) {
		udid = id;
	}
}
