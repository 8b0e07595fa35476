package com.skt.o2o.agentlibV3.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates, packages and the network state for the agent. Log records and the server's times are
 * written as "yyyy-MM-dd HH:mm:ss", so that their text orders as their time.
 */
public class AgentUtil {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String currentDate() {
        return formatDate(new Date(), DATE_TIME);
    }

    public static String getCurrentDateTime() {
        return currentDate();
    }

    public static String dateStringOffsetDays(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        return formatDate(cal.getTime(), DATE_TIME);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static String formatTime(long millis, String format) {
        return formatDate(new Date(millis), format == null ? DATE_TIME : format);
    }

    /** The time of day as the number HHmm, 7:05 is 705. */
    public static int getCurrentHourMinute() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The day of the week as an event's weekday list names it: MON ... SUN. */
    public static String getWeekDayCode() {
        return formatDate(new Date(), "EEE").toUpperCase(Locale.US);
    }

    /** 0 when the package is not there. */
    public static long getInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageExists(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Installed and not in the stopped state, so that its components may run. */
    public static boolean isPackageActive(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_STOPPED) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static Object orDef(Object value, Object def) {
        return value != null ? value : def;
    }

    /** The time in milliseconds, or -1 when the text does not fit the format. */
    public static long parseDate(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** A time of day as the number HHmmss, "09:30:00" is 93000; -1 when it does not parse. */
    public static long parseTime(String text, String format) {
        try {
            Date time = new SimpleDateFormat(format, Locale.US).parse(text);
            return Long.parseLong(formatDate(time, "HHmmss"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** A server time; now when it does not parse. */
    public static long parseTimeMillis(String text) {
        long time = parseDate(text, DATE_TIME);
        return time < 0 ? System.currentTimeMillis() : time;
    }

    /** The day of the month, hour and minute as the number ddHHmm. */
    public static int toCompactTime(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.get(Calendar.DATE) * 10000 + cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    public static long toTimestamp(String dateTime) {
        return parseDate(dateTime, DATE_TIME);
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }
}
