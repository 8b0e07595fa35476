package kr.co.cyviro.insight.lib.config;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

import kr.co.cyviro.insight.lib.util.RandomAscii;
import kr.co.cyviro.insight.lib.util.TinyDB;
import kr.co.cyviro.push.PushConfig;

/**
 * The tracker's settings: this device's id (made once and kept), and the profile number and the
 * tracking server of the app's CyviRoKey (read by PushConfig), whose InsightTrk paths take the
 * page views and the install referrers.
 */
public class BSConfig {
    private static BSConfig config;
    private final Context context;
    private final String uuid;

    private BSConfig(Context context) {
        this.context = context;
        TinyDB db = new TinyDB(context, "CyviRoConfig");
        String id = db.getString("uuid", null);
        if (id == null) {
            id = RandomAscii.getRandomUUID();
            db.putString("uuid", id);
        }
        uuid = id;
    }

    public static synchronized BSConfig getInstance(Context context) {
        if (config == null || config.context != context.getApplicationContext()) {
            config = new BSConfig(context.getApplicationContext());
        }
        return config;
    }

    public String getUuid() {
        return uuid;
    }

    public int getPfno() {
        return PushConfig.getInstance(context).getProfileNo();
    }

    public String getTrackUrl() {
        return trackerUrl("mobileTrk.json");
    }

    public String getReferrerSaveUrl() {
        return trackerUrl("referrerSave.json");
    }

    /** A path beside the device-save path of the tracking server; "" without a server. */
    private String trackerUrl(String name) {
        try {
            return new URL(new URL(PushConfig.getInstance(context).getHost()), name).toString();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
