package kr.co.cyviro.insight.lib.util;

import android.util.Log;

import kr.co.cyviro.insight.CyviRoCore;

/** The tracker's debug log, written when the manifest's CyviRoLogState turns logging on. */
public class BSDebugger {
    public static void log(String tag, String message) {
        if (CyviRoCore.FLAG_OF_PRINT_LOG) {
            Log.d(tag, message);
        }
    }
}
