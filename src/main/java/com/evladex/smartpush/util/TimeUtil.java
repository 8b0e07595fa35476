/*
 * Current local time in the default time zone: the hour, or a fourteen-digit stamp.
 */
package com.evladex.smartpush.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** 현재 시각(0-23) */
	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** 현재 시간 문자열 (yyyyMMddHHmmss) */
	public static String getTimeStr() {
		// Locale.US keeps the digits Western.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
