package kr.co.cyviro.insight.lib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of one page view: the page's own data (product, category, search terms, contents, the
 * session referrer), its goals and its revenue (orders). It goes to the tracking server with the
 * page: when a transaction is sent its goals and revenue go once, and when the page ends, the rest.
 */
public class BSMap {
    private final String path;
    private final long start = System.currentTimeMillis();
    private final JSONObject page = new JSONObject();
    private JSONObject goal = new JSONObject();
    private JSONObject revenue = new JSONObject();

    public BSMap(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean containsGoalData(String key) {
        return goal.has(key);
    }

    public synchronized boolean containsPageData(String key) {
        return page.has(key);
    }

    public synchronized boolean containsRevenueData(String key) {
        return revenue.has(key);
    }

    public synchronized Object getPageData(String key) {
        return page.opt(key);
    }

    public synchronized String getPageDataString(String key) {
        return page.has(key) ? String.valueOf(page.opt(key)) : null;
    }

    public synchronized BSMap putGoalData(String key, Object value) {
        return put(goal, key, value);
    }

    public synchronized BSMap putGoalDataArray(String key, String[] values) {
        return put(goal, key, array(values));
    }

    public synchronized BSMap putPageData(String key, Object value) {
        return put(page, key, value);
    }

    public synchronized BSMap putRevenueData(String key, Object value) {
        return put(revenue, key, value);
    }

    /** values: a String[] or an int[]. */
    public synchronized BSMap putRevenueDataArray(String key, Object values) {
        return put(revenue, key, array(values));
    }

    public synchronized BSMap putSessionReferrer(String referrer) {
        return put(page, "sref", referrer);
    }

    /** The page as sent now, with how long it has been open; its goals and revenue go out once. */
    public synchronized JSONObject take() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path).put("stay", System.currentTimeMillis() - start)
                    .put("data", new JSONObject(page.toString())).put("goal", goal).put("revenue", revenue);
        } catch (JSONException e) {
            BSDebugger.log("DEBUG_CYVIRO_PAGE", String.valueOf(e));
        }
        goal = new JSONObject();
        revenue = new JSONObject();
        return json;
    }

    private synchronized BSMap put(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            BSDebugger.log("DEBUG_CYVIRO_PAGE", key + ": " + e);
        }
        return this;
    }

    private static Object array(Object values) {
        try {
            return values == null ? null : new JSONArray(values);
        } catch (JSONException e) {
            return null;
        }
    }
}
