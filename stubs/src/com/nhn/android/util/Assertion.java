package com.nhn.android.util;

import android.util.Log;

/**
 * Stand-in for the map library's checks (outside code that can't be had): each logs a failed
 * check and returns whether it held, so the caller can skip its work.
 */
public class Assertion {

	public static boolean checkNotNull(Object object) {
		if (object == null) {
			Log.w("Assertion", "unexpected null", new Throwable());
		}
		return object != null;
	}

	/** Whether min &lt;= value &lt; max. */
	public static boolean checkBoundary(int value, int min, int max) {
		boolean inside = value >= min && value < max;
		if (!inside) {
			Log.w("Assertion", value + " outside [" + min + ", " + max + ")");
		}
		return inside;
	}
}
