/*
 * Date helpers over java.util.Calendar: reading the weekday and hour of a Date, getting the
 * current time, and parsing a string with a SimpleDateFormat pattern.
 */
package com.renrilia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 날짜 유틸 */
public class DateUtil {

	public static Calendar getCalendar(Date date) {
		// Locale.KOREA sets calendar rules such as the first day of the week; the time zone stays
		// the device default, so hours are local time.
		Calendar cal = Calendar.getInstance(Locale.KOREA);
		cal.setTime(date);
		return cal;
	}

	public static Date getCurrentDate() {
		long time = System.currentTimeMillis();
		Date data = new Date(time);

		return data;
	}

	// 요일을 반환합니다. Calendar.SUNDAY ~ Calendar.SATURDAY(1~7)
	public static int getDayOfWeek(Date date) {
		Calendar cal = getCalendar(date);

		return cal.get(Calendar.DAY_OF_WEEK);
	}

	// 날짜에 시간 정보를 반환합니다.
	// 0~23 시
	public static int getHourOfDate(Date date) {
		Calendar cal = getCalendar(date);

		return cal.get(Calendar.HOUR_OF_DAY);
	}

	// 문자열에 있는 시간을 달력에 있는 시간 정보로 반환합니다.
	public static Calendar convertStringToCalendar(String format, String date) {
		try {

			// Uses the default locale. A string that does not fit the pattern, or an invalid
			// pattern, is caught, and the method then returns null, so callers must check for
			// null.
			Date d1 = new SimpleDateFormat(format).parse(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d1);

			return cal;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
