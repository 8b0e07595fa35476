package kr.co.cyviro.push.util;

import android.util.Log;

/** The push library's log: a message, a value after it and the exception, if any, at a level. */
public class Logger {
    private static final String TAG = "CyviRoPush";

    public static void log(LogLevel level, String message) {
        log(level, message, "", null);
    }

    public static void log(LogLevel level, String message, String value) {
        log(level, message, value, null);
    }

    public static void log(LogLevel level, String message, String value, Throwable throwable) {
        Log.println(level.priority, TAG, message + " " + value + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable)));
    }
}
