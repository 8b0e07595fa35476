/*
 * Builds and sends the agent's HTTP calls through BaseLogClient's sendPost and sendGet, from one
 * singleton whose static fields hold the CheckInManager and the AgentGlobal store that the
 * package's listener classes read. Most calls start from buildAuthParams, which yields apiKey,
 * acKey, appId and a server base URL. They put the first three into request parameters, build a
 * JSON body by string concatenation with Gson, and pair the request with a success and an error
 * listener that finish the work. Sync runs in two stages: sync4ae per app, reserved by api key,
 * then sync4bfp per client, gated by prefsStore.tryAddPending; failures end in handleSyncFailure.
 */
package com.skt.o2o.agentlibV3.network;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.skt.o2o.agentlibV3.common.AgentGlobal;
import com.skt.o2o.agentlibV3.entity.LocCacheItem;
import com.skt.o2o.agentlibV3.entity.LogBeaconBattery;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.entity.Site;
import com.skt.o2o.agentlibV3.manager.CheckInManager;
import com.skt.o2o.agentlibV3.manager.NetworkState;
import com.skt.o2o.agentlibV3.spt.ServiceConstant;
import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester extends BaseLogClient {

    /**
     * The field is volatile so that threads skipping the synchronized block in getInstance see a
     * fully built instance.
     */
    private static volatile ApiRequester instance = null;
    private static boolean batteryInitialized = false;

    private static Gson gson = new Gson();
    private static Object lock = new Object();
    protected String tag3 = getClass().getSimpleName();

    /**
     * These are static so listener classes in this package can reach the data manager and
     * preference store without holding a reference. The constructor assigns both, so they stay
     * null until getInstance first runs.
     */
    static CheckInManager serviceManager;
    static AgentGlobal prefsStore;

    private Context context2;

    /**
     * Set to true just before sendBeaconBattery. It is cleared by BatteryListener, by
     * BatteryErrorListener, or by sendBeaconBattery's catch block when queuing throws, so at most
     * one battery upload is started at a time.
     */
    static boolean batteryReporting = false;

    private ApiRequester(Context contextArg, CheckInManager m) {
        super(contextArg);
        context2 = contextArg;
        serviceManager = m;
        prefsStore = AgentGlobal.getInstance((Context) null, (Handler) null);
    }

    /**
     * Only the first call's context and manager are used; later calls return the existing instance
     * and ignore their arguments.
     */
    public static ApiRequester getInstance(Context context, CheckInManager manager) {
        if (instance == null) {
            synchronized (ApiRequester.class) {
                if (instance == null) {
                    instance = new ApiRequester(context, manager);
                }
            }
        }

        return instance;
    }

    /**
     * Uploads all stored beacon battery readings, but only on Wi-Fi and only when no upload is
     * already in flight; either check failing returns before the database is queried.
     */
    public void reportBeaconBattery2() {

        if (!AgentUtil.isWifiConnected(context2)) {
            logger.logWarn(tag3, "reportBeaconBattery() ignored : no wifi");
            return;
        }

        if (batteryReporting) {
            logger.logWarn(tag3, "reportBeaconBattery() ignored : already doing");
            return;
        }

        Cursor c = serviceManager.dataManager.queryBeaconBattery();
        ArrayList<LogBeaconBattery> items = new ArrayList<LogBeaconBattery>();
        // lastTime ends as the updateTime of the last row read, in cursor order, and becomes the
        // cut-off that BatteryListener passes to deleteBeaconBatteryBefore. For example, rows with
        // times 1000, 2000 and 1500 give a cut-off of 1500, not 2000.
        long lastTime = 0;
        while (c.moveToNext()) {
            LogBeaconBattery s = new LogBeaconBattery();
            s.beaconMac = c.getString(c
                    .getColumnIndex("mac"));
            s.voltage = c
                    .getInt(c
                            .getColumnIndex("voltage"));
            lastTime = c
                    .getLong(c.getColumnIndex("updateTime"));
            s.collectDate = AgentUtil.formatDate(
                    new Date(lastTime),
                    "yyyy-MM-dd HH:mm:ss");
            items.add(s);
        }

        c.close();
        logger.logDebug(tag3, "reportBeaconBattery() list=" + items.size()
                + " lastTime=" + lastTime);

        // With an empty table nothing is sent and batteryReporting stays false.
        if (items.size() > 0) {
            batteryReporting = true;
            sendBeaconBattery(items, lastTime);
        }
    }

    public void requestLocCache(int mode) {
        // Mode 0 asks selectLocCacheItems for the one-time selection, and any other mode passes
        // false. A null list sends nothing.
        boolean once = (mode == 0) ? true : false;
        List<LocCacheItem> items = serviceManager.dataManager
                .selectLocCacheItems(once);
        if (items == null)
            return;
        sendLocCacheUpdate(mode, items);
    }

    public void sendLocCacheUpdate(int mode, List<LocCacheItem> items) {
        String[] keys = buildAuthParams(null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);

        String serverUrl = ServiceConstant.LocCacheServerUrl;

        // rtrvCnt comes first so every later fragment can begin with a comma. For mode 0 with no
        // operator code the body becomes {"rtrvCnt":0, "deviceId":..., "stat":[...],
        // "cacheList":[...]}.
        String jsonParams = "\"rtrvCnt\":" + mode;
        if (NetworkState.operatorCode != null) {
            jsonParams += (", \"network\":" + "\"" + NetworkState.operatorCode
                    + "\"");
        }
        jsonParams += (", \"deviceId\":" + "\"" + prefsStore.androidId + "\"");

        long[] stat = null;
        if (mode == 0) {
            // The stat array from selectStat(1) is added only for mode 0.
            stat = serviceManager.dataManager.selectStat(1);
            jsonParams += (", \"stat\":" + gson.toJson(stat));
        }
        String jsonBody = "{";
        try {
            jsonBody += (jsonParams + ", \"cacheList\":" + gson.toJson(items) + "}");
        } catch (Exception e) {
            logger.logDebug(tag3, "requestLocCacheUpdate() makeJson error=" + e);
            // If Gson throws, an empty JSON object is sent instead of a partial body.
            jsonBody = "{}";
        }

        logger.logInfo(tag3, "requestLocCacheUpdate() server=" + serverUrl
                + " body=" + jsonBody);

        try {
            Response.Listener<String> listener = new LocCacheUpdateSuccessListener(
                    this, mode);
            Response.ErrorListener errorListener = new LocCacheUpdateErrorListener(
                    this, mode);

            sendPost(serverUrl + "/api/v3/cacheRetrieve.fcgi", params,
                    jsonBody, listener, errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3, "requestLocCacheUpdate() exception:"
                    + e.getMessage());
            // Only a failure to queue the request posts 16 for mode 0 or 17 otherwise; server
            // errors go to LocCacheUpdateErrorListener instead.
            if (mode == 0) {
                CheckInManager.postMessage(16,
                        null);
            } else {
                CheckInManager.postMessage(17,
                        null);
            }
        }
    }

    /**
     * Sends one cache entry. jsonParams starts empty and each fragment begins with a comma, so the
     * cache object must open the body, giving {"cache":{...}, "deviceId":...}.
     */
    public void requestLocCacheInsert2(LocCacheItem cache) {
        String[] keys = buildAuthParams(null);


        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);

        String serverUrl = ServiceConstant.LocCacheServerUrl;

        String jsonParams = "";
        if (NetworkState.operatorCode != null) {
            jsonParams += (", \"network\":" + "\"" + NetworkState.operatorCode
                    + "\"");
        }
        jsonParams += (", \"deviceId\":" + "\"" + prefsStore.androidId + "\"");

        String jsonBody = "{";
        try {
            jsonBody += ("\"cache\":" + gson.toJson(cache) + jsonParams + "}");
        } catch (Exception e) {
            logger.logDebug(tag3, "requestLocCacheInsert() makeJson error=" + e);
            jsonBody = "{}";
        }

        logger.logInfo(tag3, "requestLocCacheInsert() server=" + serverUrl
                + " body=" + jsonBody);

        try {
            Response.Listener<String> listener = new LocCacheInsertSuccessListener(
                    this);
            Response.ErrorListener errorListener = new LocCacheInsertErrorListener(
                    this);

            sendPost(serverUrl + "/api/v3/cacheInsert.fcgi", params, jsonBody, listener, errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3, "requestLocCacheInsert() exception:" + e.getMessage());
        }
    }


    /**
     * Reads all stored events for the place, stamps each with the site's contractNo, and uploads
     * them through sendEventLogs. An unknown site or a null cursor returns before anything is
     * sent.
     */
    public void requestBulkLogging2(Place place) {
        logger.logDebug(tag3, "requestBulkLogging");

        Site s = prefsStore.getSite(place.clientId);
        if (s == null) {
            logger.logWarn(tag3, "requestBulkLogging() not found site");
            return;
        }
        Cursor c = serviceManager.dataManager.queryLogEventsByPlace(place.id);
        if (c == null) {
            return;
        }

        ArrayList<LogEventRecordV3> events = new ArrayList<LogEventRecordV3>();
        while (c.moveToNext()) {
            LogEventRecordV3 e = new LogEventRecordV3();

            e.appId = c.getString(c.getColumnIndex("appId"));
            e.fenceId = c.getString(c.getColumnIndex("fenceId"));
            e.placeId = c.getString(c.getColumnIndex("placeId"));
            e.eventId = c.getString(c.getColumnIndex("eventId"));
            e.logType = c.getString(c.getColumnIndex("logType"));
            e.status = c.getString(c.getColumnIndex("status"));
            e.stayTime = c.getInt(c.getColumnIndex("stayTime"));
            e.createDate = c.getString(c.getColumnIndex("createDate"));
            e.o2oclientId = c.getString(c.getColumnIndex("o2oclientId"));
            e.geofenceCheckinType = c.getInt(c.getColumnIndex("geofenceCheckinType"));
            e.seqNo = c.getLong(c.getColumnIndex("seqNo"));
            e.contractNo = s.contractNo;

            events.add(e);
        }

        c.close();

        // 전송할 로그가 있을 때만 전송한다.
        if (events.size() > 0)
            sendEventLogs(s.clientId, place.id, events);
    }

    /**
     * The log string is posted unchanged as the body, to the base URL in slot 3 of
     * buildAuthParams.
     */
    public void requestDebugLog2(String log) {

        logger.logInfo(tag3, "requestDebugLog()");
        String[] keys = buildAuthParams(null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);

        try {
            Response.Listener<String> listener = new DebugLogListener(this);
            Response.ErrorListener errorListener = new DebugLogErrorListener(this);

            sendPost(keys[3] + "/api/v3/debugLogging", params, log, listener,
                    errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3,
                    "Exception() "
                            + ((e != null) ? e.getMessage()
                            : ""));
        }
    }

    /**
     * Takes its keys and URL as arguments rather than from buildAuthParams, which lets
     * sendDefaultGcmRegId pass the default set. If a put throws, the body keeps only the fields
     * added before it.
     */
    public void sendGcmRegId2(String apiKey, String acKey, String appId,
                              String serverUrl, String gcmRegId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", apiKey);
        params.put("acKey", acKey);
        params.put("appId", appId);

        JSONObject data = new JSONObject();
        try {
            data.put("osType", 2);
            data.put("deviceId", prefsStore.androidId);
            data.put("token", gcmRegId);
        } catch (JSONException e) {
            logger.logDebug(tag3, "sendGcmRegId() makeJson error=" + e);
        }
        String jsonBody = null;

        try {
            jsonBody = data.toString();
        } catch (Exception e) {
            logger.logDebug(tag3, "sendGcmRegId() toString error=" + e);
            jsonBody = "{}";
        }

        logger.logDebug(tag3, "sendGcmRegId() appId=" + appId
                + " jsonBody=" + jsonBody);

        try {
            Response.Listener<String> listener = new GcmRegListener(this, appId);
            Response.ErrorListener errorListener = new GcmRegErrorListener(this);

            sendPost(serverUrl + "/api/v3/regToken", params, jsonBody, listener,
                    errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3, "sendGcmRegId exception:" + e.getMessage());
        }
    }

    /**
     * The client id selects the site's own app keys, and deviceId travels as a parameter rather
     * than in the body. Both listeners receive the event list and place id. reportBeaconBattery2
     * runs as soon as the log request is queued, not after its reply.
     */
    public void sendEventLogs(String clientId, String placeId,
                              List<LogEventRecordV3> events) {

        String[] keys = buildAuthParams(clientId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);
        params.put("deviceId", prefsStore.androidId);

        String jsonBody = "{";
        try {
            jsonBody += ("\"log\":" + gson.toJson(events) + "}");
        } catch (Exception e) {
            logger.logDebug(tag3, "requestBulkLogging() makeJson error=" + e);
            jsonBody = "{}";
        }

        logger.logDebug(tag3, "requestBulkLogging() jsonBody=" + jsonBody);

        try {
            Response.Listener<String> listener = new BulkLogListener(
                    this, events, placeId);
            Response.ErrorListener errorListener = new LogUploadErrorListener(
                    this, events, placeId);

            sendPost(keys[3] + "/api/v3/logs", params, jsonBody, listener,
                    errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3,
                    "Exception() "
                            + ((e != null) ? e.getMessage()
                            : ""));
        }

        // 로그 전송 후 비콘 배터리 레벨 정보 함께 전송
        reportBeaconBattery2();
    }

    /**
     * Expects batteryReporting to be already set by reportBeaconBattery2. lastTime travels to
     * BatteryListener as the delete cut-off, and the flag is reset here only when queuing throws.
     */
    public void sendBeaconBattery(ArrayList<LogBeaconBattery> items,
                                  long lastTime) {

        String[] keys = buildAuthParams(null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);

        String jsonBody = "{";
        try {
            jsonBody += ("\"battery\":" + gson.toJson(items) + "}");
        } catch (Exception e) {
            logger.logDebug(tag3, "reportBeaconBattery() makeJson error=" + e);
            jsonBody = "{}";
        }

        logger.logDebug(tag3, "reportBeaconBattery() jsonBody=" + jsonBody);

        try {
            Response.Listener<String> listener = new BatteryListener(this,
                    lastTime);
            Response.ErrorListener errorListener = new BatteryErrorListener(
                    this);

            sendPost(keys[3] + "/api/v3/battery", params, jsonBody, listener,
                    errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3, "reportBeaconBattery() exception:"
                    + e.getMessage());
            batteryReporting = false;
        }
    }

    /**
     * Registers the token under the default key set from fillDefaultKeys, regardless of which site
     * is configured.
     */
    public void sendDefaultGcmRegId(String regId) {
        String[] keys = new String[4];
        fillDefaultKeys(keys);

        sendGcmRegId2(keys[0], keys[1], keys[2], keys[3], regId);
    }

    /**
     * Sends a GET with the place id and device id as parameters; the reply is only logged by
     * SfInListener or SfInErrorListener.
     */
    public void sendSfIn(String placeId) {
        String[] keys = buildAuthParams(null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);
        params.put("deviceId", prefsStore.androidId);
        params.put("placeId", placeId);

        logger.logDebug(tag3, "sendSfIN() place=" + placeId);

        try {
            Response.Listener<String> listener = new SfInListener(this);
            Response.ErrorListener errorListener = new SfInErrorListener(this);

            sendGet(keys[3] + "/api/v3/sfin", params, listener,
                    errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3, "sendSfIN() exception:" + e.getMessage());
        }
    }

    /**
     * Same request shape as sendSfIn, against /api/v3/sfout with its own listener pair.
     */
    public void sendSfOut2(String placeId) {
        String[] keys = buildAuthParams(null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", keys[0]);
        params.put("acKey", keys[1]);
        params.put("appId", keys[2]);
        params.put("deviceId", prefsStore.androidId);
        params.put("placeId", placeId);

        logger.logDebug(tag3, "sendSfOut() place=" + placeId);
        try {
            Response.Listener<String> listener = new SendSfOutSuccessListener(
                    this);
            Response.ErrorListener errorListener = new SendSfOutErrorListener(
                    this);

            sendGet(keys[3] + "/api/v3/sfout", params, listener, errorListener);
        } catch (Exception e) {
            logger.logWarn(tag3, "sendSfOut() exception:" + e.getMessage());
        }
    }

    /**
     * Returns the number of sync4ae requests started. When byit is false and collectPlaceIds
     * returns 0, it returns 0 without opening the apps cursor. The collected place ids are
     * attached to every request this call sends.
     */
    public int requestSync4aeAll(boolean byit) {
        int count = 0;

        ArrayList<String> cids = new ArrayList<String>();
        ArrayList<String> places = new ArrayList<String>();
        if (!byit && prefsStore.collectPlaceIds(cids, places) == 0) {
            return count;
        }
        // byit: sync every app not updated within a day; otherwise only the collected clients.

        Cursor c = serviceManager.dataManager.queryApps();
        if (c == null || c.getCount() == 0) {

            if (c != null) {
                c.close();
            }
            logger.logInfo(tag3, "requestSync4ae App count:" + (c != null ? c.getCount() : 0));
            return count;
        }

        String api_key, ac_key, app_id, client_id, update_date_str;
        Date update_date;
        // now is read once, so every app is measured against the same instant.
        long now = System.currentTimeMillis();

        while (c.moveToNext()) {
            if (c != null) {
                api_key = c.getString(c.getColumnIndex("apiKey"));
                ac_key = c.getString(c.getColumnIndex("acKey"));
                app_id = c.getString(c.getColumnIndex("appsAppId"));
                client_id = c.getString(c
                        .getColumnIndex("o2oclientId"));
                update_date = new Date(c.getLong(c
                        .getColumnIndex("updateDate")));
                update_date_str = AgentUtil.formatDate(update_date,
                        "yyyyMMdd-HHmmss");

                if (byit) {
                    // 86400000 ms is one day. An app updated 23 hours ago is skipped and logs a
                    // remaining 3600000 ms, while one updated 25 hours ago is synced.
                    if (now - update_date.getTime() < 86400000L) {
                        logger.logInfo(tag3, "requestSync4ae (" + app_id
                                + ") remain : "
                                + (86400000L - (now - update_date
                                .getTime())));
                        continue;
                    }
                } else if (!cids.contains(client_id)) {
                    continue;
                }

                logger.logInfo(tag3, "requestSync4ae() app=" + app_id + " updateDate="
                        + update_date.getTime());

                // tryAddRequest reserves the api key, and only when it returns true is a request
                // started and counted. The reservation is given back through removeClient.
                if (prefsStore.tryAddRequest(api_key)) {
                    requestSync4ae2(api_key, ac_key, app_id, client_id,
                            update_date_str, places);
                    count++;
                }
            }

        }
        c.close();

        return count;
    }


    /**
     * The first argument is sent as apiKey and the second as ackey. The path ends with Build.MODEL
     * and the site update time of the com.skt.o2o.client entry in yyyyMMdd-HHmmss form, and a
     * failure to queue the request goes to handleSyncFailure.
     */
    void requestSync4rssi(String ackey, String appkey, String appid, String client_id)
    {
        Date date_syncForce = new Date(prefsStore.getSiteUpdateTime("com.skt.o2o.client"));
        String date_syncForceStr = AgentUtil.formatDate(date_syncForce, "yyyyMMdd-HHmmss");

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", ackey);
        params.put("appId", appid);
        params.put("ackey", appkey);

        try {
            Response.Listener<String> listener = new RssiSyncListener(this,
                    ackey, appkey, appid, client_id);
            Response.ErrorListener errorListener = new RssiSyncErrorListener(
                    this, client_id);
            String serverUrl = prefsStore.getSiteUrl("com.skt.o2o.client");
            logger.logInfo(
                    tag3,
                    serverUrl + "/api/v3/sync4rssi/" + "" + Build.MODEL
                            + "/" + date_syncForceStr);
            sendGet(serverUrl + "/api/v3/sync4rssi/" + "" + Build.MODEL
                            + "/" + date_syncForceStr, params, listener,
                    errorListener);

        } catch (Exception e) {
            logger.logWarn(tag3,
                    "Exception() " + ((e != null) ? e.getMessage() : ""));
            handleSyncFailure(client_id);
        }
    }

    private void requestSync4ae2(String api_key, String ac_key, String app_id,
                         String client_id, String update_date_str, ArrayList<String> places) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", api_key);
        params.put("appId", app_id);
        params.put("ackey", ac_key);
        params.put("deviceId", prefsStore.androidId);

        // Place ids are joined into one value, so [A, B] gives placeId "A, B"; an empty list omits
        // the parameter.
        if (places.size() > 0) {
            params.put("placeId", TextUtils.join(", ", places));
        }
        logger.logDebug(tag3, "appId=" + app_id
                + " deviceId="
                + prefsStore.androidId);

        try {
            Response.Listener<String> listener = new AeSyncListener(
                    this, api_key, ac_key, app_id, client_id, update_date_str);
            Response.ErrorListener errorListener = new SendSfOutRetryErrorListener(
                    this, api_key, ac_key, app_id, client_id, update_date_str);

            String serverUrl = prefsStore.getSiteUrl(client_id);
            // When no URL is known for the client, no request goes out and the api key reserved by
            // tryAddRequest is released here.
            if (serverUrl != null) {
                logger.logInfo(tag3, "requestSync4ae:" + serverUrl
                        + "/api/v3/sync4ae/" + update_date_str);
                sendGet(serverUrl + "/api/v3/sync4ae/"
                        + update_date_str, params, listener, errorListener);
            } else {
                removeClient(api_key);
            }

        } catch (Exception e) {
            logger.logWarn(
                    tag3,
                    "exception() "
                            + ((e != null) ? e.getMessage()
                            : ""));
            // The same cleanup as AeSyncListener's finally block: the key is released and sync4bfp
            // still follows when tryAddPending allows it.
            removeClient(api_key);
            if (prefsStore.tryAddPending(client_id))
                requestSync4bfp(api_key, ac_key, app_id, client_id, update_date_str);
        }
    }

    /**
     * Package-private so the listener classes can release a reserved api key.
     */
    final void removeClient(String api_key) {
        prefsStore.removeRequest(api_key);
    }

    /**
     * Fills all four slots that callers index, with the URL taken from the site entry keyed
     * com.skt.o2o.client.
     */
    private void fillDefaultKeys(String[] keys) {
        keys[0] = "YOUR_API_KEY";
        keys[1] = "YOUR_AC_KEY";
        keys[2] = "com.skt.o2o.client.O2OLib";
        keys[3] = prefsStore.getSiteUrl("com.skt.o2o.client");
    }

    // request 4bfp sync...
    final void requestSync4bfp(String api_key, String ac_key, String app_id,
                               String client_id, String update_date_str)
    {
        // This second sync stage is reached from AeSyncListener or from requestSync4ae2's catch
        // block, and sends no deviceId or placeId. A missing URL and a queuing exception both end
        // in handleSyncFailure, which releases the pending mark taken before the call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("apiKey", api_key);
        params.put("appId", app_id);
        params.put("ackey", ac_key);

        try {
            Response.Listener<String> listener = new DataSyncResponseListener(
                    this, api_key, ac_key, app_id, client_id, update_date_str);
            Response.ErrorListener errorListener = new FallbackErrorListener(
                    this, client_id);

            String serverUrl = prefsStore.getSiteUrl(client_id);
            if (serverUrl != null) {
                logger.logWarn(tag3, "requestSync4bfp:" + serverUrl
                        + "/api/v3/sync4bfp/" + update_date_str);
                sendGet(serverUrl + "/api/v3/sync4bfp/"
                        + update_date_str, params, listener, errorListener);
            } else {
                handleSyncFailure(client_id);
            }
        } catch (Exception e) {
            logger.logWarn(tag3,
                    "Exception() " + ((e != null) ? e.getMessage() : ""));
            handleSyncFailure(client_id);
        }
    }

    /**
     * Clears the client's pending mark so a later sync can be queued again, then posts message 4
     * with the client id to CheckInManager.
     */
    final void handleSyncFailure(String clientId) {
        prefsStore.removePending(clientId);
        CheckInManager.postMessage(4, clientId);
    }

    /**
     * Returns the array [apiKey, acKey, appId, serverUrl]. A null clientId falls back to the ASP
     * site id, and if that is also null or loadAppKeys returns false, the default keys fill every
     * slot. Slots 0 to 2 are otherwise left to loadAppKeys, and slot 3 comes from that client's
     * site URL.
     */
    private String[] buildAuthParams(String clientId) {
        String[] keys = new String[4];
        if (clientId == null) {
            clientId = prefsStore.getAspSiteId();
            if (clientId == null) {
                fillDefaultKeys(keys);
                return keys;
            }
        }

        if (!serviceManager.dataManager.loadAppKeys(clientId, keys)) {
            fillDefaultKeys(keys);
        } else {
            keys[3] = prefsStore.getSiteUrl(clientId);
        }
        return keys;
    }

}
