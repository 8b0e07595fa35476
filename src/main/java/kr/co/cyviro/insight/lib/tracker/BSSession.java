package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.util.RandomAscii;

/**
 * The visit: its id, its data (member, gender, age, user attributes, the push token ...) and the
 * referrer that brought it. A visit ends after thirty minutes without activity, and the next
 * activity begins a new one; the app may lengthen the current visit.
 */
public class BSSession {
    public static final long SESSION_TIME = 30 * 60 * 1000L;
    private static BSSession session;
    private final Context context;
    private final BSConfig config;
    private final Map<String, String> data = new LinkedHashMap<String, String>();
    private Map<String, Object> referrer = new HashMap<String, Object>();
    private String id;
    private long lastTime;
    private long extension;

    private BSSession(Context context, BSConfig config) {
        this.context = context;
        this.config = config;
    }

    public static synchronized BSSession getInstance(Context context, BSConfig config) {
        if (session == null || session.context != context.getApplicationContext()) {
            session = new BSSession(context.getApplicationContext(), config);
        }
        return session;
    }

    /** Notes activity at the time now; returns true when it begins a new visit. */
    public synchronized boolean touch(long now) {
        boolean begins = id == null || now - lastTime > SESSION_TIME + extension;
        if (begins) {
            id = RandomAscii.getRandomUUID();
            data.clear();
            referrer = new HashMap<String, Object>();
            extension = 0;
        }
        lastTime = now;
        return begins;
    }

    public synchronized void extend(long ms) {
        extension += ms;
    }

    public BSConfig getConfig() {
        return config;
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized void put(String key, String value) {
        data.put(key, value);
    }

    public synchronized String get(String key) {
        return data.get(key);
    }

    public synchronized Map<String, String> getData() {
        return new LinkedHashMap<String, String>(data);
    }

    public synchronized void setReferrer(Map<String, ?> parameters) {
        referrer = new HashMap<String, Object>(parameters);
    }

    public synchronized Map<String, Object> getReferrer() {
        return referrer;
    }
}
