package com.renrilia.ecard.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The e-card's string helpers; isEmpty is the app's (com.renrilia.util.StringUtils).
 */
public class StringUtils extends com.renrilia.util.StringUtils {

	/** Length as the message limit counts it: a character outside ASCII (Hangul) counts 2. */
	public static int getByteLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 0x7F ? 2 : 1;
		}
		return length;
	}

	/** The value URL-encoded in the given charset; null and "" stay as they are. */
	public static String getURLEncode(String str, String charset) {
		if (isEmpty(str)) {
			return str;
		}
		try {
			return URLEncoder.encode(str, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The UTF-8 bytes in Base64 on one line; null and "" stay as they are. */
	public static String getBase64encode(String str) {
		if (isEmpty(str)) {
			return str;
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** "2024-03-05 14:07:09" (the database's datetime) gives {"2024.03.05", "14:07:09"}. */
	public static String[] changeDateString(String dateTime) {
		String[] parts = dateTime.split(" ");
		return new String[] { parts[0].replace('-', '.'), parts.length > 1 ? parts[1] : "" };
	}

	public static String formattedDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.KOREA).format(date);
	}
}
