package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;

import kr.co.cyviro.insight.lib.config.BSConfig;

/** The user's profile as the tracker sends it: the data of the current visit. */
public class Profiler {
    private final BSSession session;

    private Profiler(Context context) {
        session = BSSession.getInstance(context, BSConfig.getInstance(context));
    }

    public static Profiler getInstance(Context context) {
        return new Profiler(context);
    }

    public void putSessionData(String key, String value) {
        session.put(key, value);
    }
}
