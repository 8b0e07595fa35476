package com.renrilia.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Also true for a string of blanks only. */
	public static boolean isEmptyOrWhiteSpace(String str) {
		return str == null || str.trim().length() == 0;
	}
}
