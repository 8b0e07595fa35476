/*
 * Builds debug-log text about the calling code. t() tags a message with the caller's file name,
 * then joins the method names of every frame up the stack, prefixed by buildLogMsg's file, method
 * and line location. memoryLogMsg reports heap figures in megabytes, and checkTime formats the
 * current time and passes it to e. The one-argument d forwards to d(tag, str) with LOG_TAG as the
 * tag.
 */
package com.renrilia.util;

import android.os.Debug;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	public static String LOG_TAG = "SPC_HP::";

	/**
	 * 로그창에 호출한 함수의 이름만 찍어줌 table
	 */
	public static void t() {
		String r = "";
		StringBuffer sb = new StringBuffer();
		// Frame 0 of a new exception is t itself and frame 1 is its caller, so the output starts
		// with the caller, e.g. "onCreate:performCreate:...".
		StackTraceElement[] stackT = new Exception().getStackTrace();
		sb.append(LOG_TAG);
		if (stackT.length > 1) {
			sb.append(stackT[1].getFileName());
			r = stackT[1].getMethodName();
		}
		if (stackT.length > 2) {
			for (int i = 2; i < stackT.length; i++) {
				r = r + ":" + stackT[i].getMethodName();
			}
		}

		Log.d(sb.toString(), buildLogMsg() + r);
	}

	public static void d(String str) {
		d(LOG_TAG, str);
	}
	
	public static void d(String tag, String str) {
	}

	public static void e(String str) {
	}
	
	private static void Esub(String str){
	}

	public static void e(Exception e) {
	}

	public static String getCallLog() {
		return "";
	}

	private static String buildLogMsg() {
		// Takes a fixed frame index, so which method it reports depends on how many frames sit
		// above it; calling it from anywhere other than t shifts the result.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(ste.getFileName());
		sb.append(" > ");
		sb.append(ste.getMethodName());
		sb.append(" > #");
		sb.append(ste.getLineNumber());
		sb.append("] ");

		return sb.toString();
	}

	public static void memoryLogMsg(String tag) {
		String message = "";
		// Dividing by 1048576 (2^20) turns bytes into megabytes, e.g. 268435456 bytes prints as
		// 256.0.
		message += "maxMemory : " + (double)Runtime.getRuntime().maxMemory() / (double)1048576 + " \n";
		message += "totalMemory : " + (double)Runtime.getRuntime().totalMemory() / (double)1048576 + " \n";
		message += "freeMemory : " + (double)Runtime.getRuntime().freeMemory() / (double)1048576 + " \n";
		message += "NativeHeapSize : " + (double)Debug.getNativeHeapSize() / (double)1048576 + " \n";
		message += "NativeHeapAllocatedSize : " + (double)Debug.getNativeHeapAllocatedSize() / (double)1048576 + " \n";
		message += "NativeHeapFreeSize : " + (double)Debug.getNativeHeapFreeSize() / (double)1048576;

		Log.d(tag, message);
	}
	
	/**
	 * 현재시간을 "yyyy-MM-dd hh:mm:ss" 형식으로 로그에 남김.
	 */
	public static void checkTime() {
		
		long now = System.currentTimeMillis(); 
		// "hh" is the 12-hour clock and the pattern has no AM/PM field, so 01:05 and 13:05 print
		// the same.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String strDate = simpleDate.format(new Date(now));
		
		e("time : "+strDate);
	}

}
