package kr.co.cyviro.push.util;

import android.util.Log;

/** The levels of the push library's log, with the Android log priority of each. */
public enum LogLevel {
    DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
