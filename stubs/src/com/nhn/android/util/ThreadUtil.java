package com.nhn.android.util;

/**
 * Stand-in for the map library's thread helper (outside code that can't be had).
 */
public class ThreadUtil {

	/** Sleeps, keeping the thread's interrupt if one comes. */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
