/*
 * Keeps postback pairs taken from URL query parameters in a TinyDB store named postbackDB and
 * returns them as JSON. parseUrl saves the postv value, with an expiry time appended, under the
 * postm key. It records postm as the current method under the reserved key "postback", then
 * removes every stored entry whose expiry has passed. getPostbackJosn copies the store's entries
 * into a JSONObject. getInstance hands out one shared instance, built from the first Context
 * passed to it.
 */
package kr.co.cyviro.insight.lib.postback;

import android.content.Context;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import kr.co.cyviro.insight.lib.util.BSDebugger;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.TinyDB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class of Postback Method
 */
public class CyviroPostback {
    /**
     * Created on the first getInstance call; later calls ignore the Context they pass.
     */
    private static CyviroPostback _postback;
    private TinyDB postbackDB;

    /**
     * Number of days added to the current time to form each saved entry's expiry.
     */
    public static final int MAX_EXPIRE_DAYS_FOR_POSTBACK = 7;
    /**
     * Current Postback Method Type
     */
    public static final String CURRENT_POSTBACK_METHOD = "postback";

    /**
     * Get Postback Instance
     * @param _mContext This application's Context
     * @return Postback Class
     */
    public static CyviroPostback getInstance(Context _mContext) {
        if (_postback == null) {
            _postback = new CyviroPostback(_mContext);
        }

        return _postback;
    }

    /**
     * Construct
     * @param _mContext
     */
    public CyviroPostback(Context _mContext) {
        // Opens the store that parseUrl writes to and getPostbackJosn reads from.
        postbackDB = new TinyDB(_mContext, "postbackDB");
        BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback init.");
    }

    /**
     * URL의 postm / postv 파라미터를 만료 시각과 함께 저장한다.
     * 일주일이 지나면 자동으로 삭제됨
     * @param url
     */
    public void parseUrl(String url) {
        try {
            BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "URL : " + url + " / EXPIRE : " + MAX_EXPIRE_DAYS_FOR_POSTBACK);

            String postm = BSUtils.getParameter(url, "postm");
            String postv = BSUtils.getParameter(url, "postv");

            // A missing or empty postm or postv skips saving, but expired entries are still purged
            // below.
            if (postm == null || postm.equals("") || postv == null || postv.equals("")) {
                BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "postm & postv is null.");
            }
            else {
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DAY_OF_YEAR, MAX_EXPIRE_DAYS_FOR_POSTBACK);
                // Stored value becomes postv;expiryMillis, for example abc saved at time T becomes
                // abc;T+604800000.
                postv += ";" + now.getTimeInMillis();

                postbackDB.putString(postm, postv);
                // The reserved key holds the latest postm name rather than a timestamped value, so
                // the purge loop skips it.
                postbackDB.putString(CURRENT_POSTBACK_METHOD, postm);

                BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "postm : " + postm + " / postv : " + postv);
            }

            // 오래된 포스트백 데이터 삭제함.
            Calendar today = Calendar.getInstance();
            Map<String, ?> saveData = postbackDB.getAll();
            Iterator keys = saveData.keySet().iterator();
            long eTime = 0;
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = (String) saveData.get(key);
                BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback key : " + key + " / " + value);

                if (!key.equals(CURRENT_POSTBACK_METHOD)) {
                    if (key != null && value != null) {
                        // Expiry is read from the text after the last semicolon, so a postv that
                        // itself contains semicolons still parses.
                        eTime = Long.parseLong(value.substring(value.lastIndexOf(";") + 1, value.length()));
                        String postValue = value.substring(0, value.lastIndexOf(";"));
                    }

                    if (today.getTimeInMillis() > eTime) {
                        postbackDB.remove(key);
                        BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.removePostbackItem : " + key);
                    }
                }
            }

            BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.parseUrl : " + postbackDB.getAll().toString());
        }
        catch (Exception e) {
            // Any failure is printed and swallowed, so callers never see an exception.
            e.printStackTrace();
        }
    }

    /**
     * 저장된 포스트백 데이터를 JSON OBJECT형태로 리턴한다.
     * @return
     */
    public JSONObject getPostbackJosn () {
        JSONObject json = new JSONObject();

        if (postbackDB == null) {
            return json;
        }

        Map<String, ?> map = postbackDB.getAll();

        if (map == null) {
            return json;
        }

        // With fewer than two entries the result stays empty. Otherwise every key, the
        // current-method key included, is copied with its stored value.
        if (map.size() > 1) {
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                try {
                    json.put( key, map.get(key) );
                } catch (JSONException e) {
                    // An entry that JSONObject rejects is skipped instead of failing the whole
                    // result.
                    continue;
                }
            }
        }

        return json;
    }
}
