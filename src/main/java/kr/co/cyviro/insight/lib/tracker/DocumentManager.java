package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.cyviro.insight.lib.util.BSDebugger;
import kr.co.cyviro.insight.lib.util.TinyDB;

/**
 * The document that every transaction carries: the device, the profile number, how many visits the
 * device has made (ltvt, kept), and the current visit with its data and referrer. It is made anew
 * when the visit or its data change.
 */
public class DocumentManager {
    private static DocumentManager manager;
    private final BSSession session;
    private final TinyDB db;
    private JSONObject document = new JSONObject();

    private DocumentManager(Context context, BSSession session) {
        this.session = session;
        db = new TinyDB(context, "CyviRoDocument");
    }

    public static synchronized DocumentManager getInstance(Context context, BSSession session) {
        if (manager == null || manager.session != session) {
            manager = new DocumentManager(context.getApplicationContext(), session);
        }
        return manager;
    }

    /** The visits this device has made. */
    public long getLtvt() {
        return Long.parseLong(db.getString("ltvt", "0"));
    }

    public void newVisit() {
        db.putString("ltvt", String.valueOf(getLtvt() + 1));
    }

    public synchronized JSONObject update() {
        document = new JSONObject();
        try {
            document.put("uuid", session.getConfig().getUuid()).put("pfno", session.getConfig().getPfno())
                    .put("ltvt", getLtvt()).put("sid", session.getId())
                    .put("session", new JSONObject(session.getData())).put("ref", new JSONObject(session.getReferrer()));
        } catch (JSONException e) {
            BSDebugger.log("DEBUG_CYVIRO_DOCUMENT", String.valueOf(e));
        }
        return document;
    }

    public synchronized JSONObject getDocument() {
        return document;
    }
}
