/*
 * Keeps the location agent's local database in step with server data and answers lookups on it,
 * through one shared instance built by getInstance. The sync methods take server JSON (sites,
 * apps, events, beacons, fences, places, RSSI criteria and the cell-location cache) and turn each
 * entry into an insert-or-replace, update or delete statement. They run these as string batches
 * through the BaseDatabaseManager execute helpers, with link-table statements placed before their
 * parent rows. Site and RSSI criteria state is also mirrored into the AgentGlobal cache, and
 * CheckInManager callbacks are told which sites, places or events changed. The select and count
 * methods rebuild entity objects (Place, Fence, Event, Settings2, LocCache) from cursors and close
 * those cursors, while the query* methods return open cursors.
 */
package com.skt.o2o.agentlibV3.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skt.o2o.agentlibV3.common.AgentGlobal;
import com.skt.o2o.agentlibV3.db.BaseDatabaseManager;
import com.skt.o2o.agentlibV3.entity.CacheOpTime;
import com.skt.o2o.agentlibV3.entity.CheckInOutCriteria;
import com.skt.o2o.agentlibV3.entity.Event;
import com.skt.o2o.agentlibV3.entity.EventApp;
import com.skt.o2o.agentlibV3.entity.EventPrecFence;
import com.skt.o2o.agentlibV3.entity.EventTimeRange;
import com.skt.o2o.agentlibV3.entity.Fence;
import com.skt.o2o.agentlibV3.entity.LastInPlace;
import com.skt.o2o.agentlibV3.entity.LocCache;
import com.skt.o2o.agentlibV3.entity.LocCacheItem;
import com.skt.o2o.agentlibV3.entity.LocationInfo;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.entity.Site;
import com.skt.o2o.agentlibV3.model.Range;
import com.skt.o2o.agentlibV3.model.Settings2;
import com.skt.o2o.agentlibV3.spt.ServiceConstant;
import com.skt.o2o.agentlibV3.util.AgentUtil;
import com.skt.o2o.client.db.RemoteVersionData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every statement built here runs through the inherited execute* helpers of BaseDatabaseManager.
 * Queries are assembled by string concatenation, and in the sync methods text that may contain a
 * single quote is passed through sqlText first.
 */
public class AgentDbManager extends BaseDatabaseManager {
	/**
	 * Singleton slot; volatile so that the double-checked locking in getInstance sees a fully
	 * constructed object from any thread.
	 */
	private static volatile AgentDbManager me = null;
    /**
     * Receives site, place and event change notices from the sync and cleanup methods. It is
     * static and assigned only when getInstance actually constructs the instance, so a callback
     * passed on any later call is ignored.
     */
    private static CheckInManager syncCallback = null;
    /**
     * AgentGlobal mirror of site and RSSI criteria state. Several writes here update it alongside
     * the tables, and the site-level fields of returned Place objects are read from it.
     */
    private AgentGlobal agentCommon = null;
    private Context context;

    /**
     * One shared Gson instance, used by insertLogEventJson to turn a JSON string into a
     * LogEventRecordV3.
     */
    private static Gson gson = new Gson();
    
    /**
     * Hardware id written for a synced beacon whose isFirst or beacon_hw_id field cannot be read
     * from the payload.
     */
    private final String defaultBeaconHwId = "DBH0";

    // -------------------------------------------------------------------------
    private AgentDbManager(Context context, String fullPathDbFile) {
        // Order matters here: agentCommon must be assigned before initDefaultSite runs, because
        // that call reaches addNewSite2 or updateSiteUrl, and both write to agentCommon. Since
        // initDefaultSite runs in the constructor, the default site row exists, or has its URL
        // refreshed, before the instance is first handed out.
        super(context, fullPathDbFile);
        this.context = context;
        // ---------------------------------------------------------------------
        this.agentCommon = AgentGlobal.getInstance(context, null);
        // ---------------------------------------------------------------------

        this.initDefaultSite();
    }

    // -------------------------------------------------------------------------
    public static AgentDbManager getInstance(Context context, String fullPathDbFile, CheckInManager callback) {
        // The unsynchronized null test keeps later calls lock-free, and the second test inside the
        // lock stops two racing first calls from building two instances. The context, database
        // path and callback only take effect on the call that constructs; every later call returns
        // the existing instance and ignores all three arguments.
        if (me == null) {
            synchronized (AgentDbManager.class) {
                if (me == null) {
                    syncCallback = callback;
                    me = new AgentDbManager(context, fullPathDbFile);
                }
            }
        }

        return me;
    }

    // =========================================================================
    // 	[private methods]
    // =========================================================================
    private void deleteEventLinksByClient(String o2oclientId) {
        // Removes the time-range, precedence-fence and linked place and fence rows of each event
        // owned by the client, finding them through a subselect on EVENT. The EVENT rows
        // themselves are left in place, so the subselect still resolves for each of the four
        // statements.
        executeQueryCipher("DELETE FROM EVENT_TIMERANGES WHERE event_id IN (" + "SELECT id FROM EVENT WHERE o2oclientId='" + o2oclientId + "')");
        executeQueryCipher("DELETE FROM EVENT_PRECFENCE WHERE event_id IN (" + "SELECT id FROM EVENT WHERE o2oclientId='" + o2oclientId + "')");
        executeQueryCipher("DELETE FROM EVENT_LINKEDPLACES WHERE event_id IN (" + "SELECT id FROM EVENT WHERE o2oclientId='" + o2oclientId + "')");
        executeQueryCipher("DELETE FROM EVENT_LINKEDFENCES WHERE event_id IN (" + "SELECT id FROM EVENT WHERE o2oclientId='" + o2oclientId + "')");
    }

    
    private void deleteBeaconRssiByClient(String o2oclientId) {

        // Must run while the client's BEACON rows still exist, because the beacon ids are found
        // through a subselect on BEACON filtered by client. clearClientDatabase therefore calls it
        // before deleting from BEACON.
        executeQueryCipher("DELETE FROM BEACON_RSSI WHERE beacon_id IN ("
                + "SELECT id FROM BEACON WHERE o2oclientId='" + o2oclientId + "')");
    }

    // shift is given in units of 1/100000 degree
    private double shiftCoordinate(double value, int shift) {
        // Example: value 37.5 with shift 500 gives 37.5 + 0.005 = 37.505, and shift -500 gives
        // 37.495. The shift is cast to double before dividing, so small shifts are not truncated
        // to zero by integer division.
        return value + ((double) shift / 100000);
    }

    private void readRssiOffsets(Cursor c, Place place) {
        // All six offsets start at 0, so a place row without these columns still gets a full set
        // of offsets.
        int rssiImmediateIn = 0, rssiImmediateOut = 0;
        int rssiNearIn = 0, rssiNearOut = 0;
        int rssiFarIn = 0, rssiFarOut = 0;

        // The reads are sequential inside one try. If reading a column throws, for example when
        // the cursor lacks it, the offsets already read keep their values, the rest stay 0, and
        // the exception is swallowed.
        try {
            rssiImmediateIn = c.getInt(c.getColumnIndex("rssiImmediateIn"));
            rssiImmediateOut = c.getInt(c.getColumnIndex("rssiImmediateOut"));
            rssiNearIn = c.getInt(c.getColumnIndex("rssiNearIn"));
            rssiNearOut = c.getInt(c.getColumnIndex("rssiNearOut"));
            rssiFarIn = c.getInt(c.getColumnIndex("rssiFarIn"));
            rssiFarOut = c.getInt(c.getColumnIndex("rssiFarOut"));
        } catch (Exception ex) {
        }

        // The offsets are written to the place even when every read failed, in which case all six
        // are 0.
        place.setRssiOffset(rssiImmediateIn, rssiImmediateOut,
                rssiNearIn, rssiNearOut, rssiFarIn, rssiFarOut);
    }

    private void addRssiCriteria2(String beaconHwId, int range, int measuredRssi,
                                  int rssiCheckIn, int rssiCheckOut) {
        // Accepts a criteria triple only when all three values are negative, as dBm RSSI readings
        // are. The first non-negative value is logged and the whole triple is dropped. Example:
        // (-59, -70, -80) is stored for the range, while (-59, 0, -80) is rejected at the check-in
        // test.
        if (measuredRssi >= 0) {
            logger.logDebug(TAG, "addRssiCriteria() invalid measuredRssi:" + measuredRssi);
        } else if (rssiCheckIn >= 0) {
            logger.logDebug(TAG, "addRssiCriteria() invalid rssiCheckIn:" + rssiCheckIn);
        } else if (rssiCheckOut >= 0) {
            logger.logDebug(TAG, "addRssiCriteria() invalid rssiCheckOut:" + rssiCheckOut);
        } else {
            // range is 0, 1 or 2 for the proximity, near and far tiers, as passed by syncRssi.
            agentCommon.putCriteria(beaconHwId, range, measuredRssi, rssiCheckIn, rssiCheckOut);
        }
    }

    private void addEventPrecFence(String eventId, String fenceId,
                                   int seqNo, List<String> qList) {
        // A null or empty fence id adds nothing, so a precedence pair that names only one fence
        // yields a single row.
        if (fenceId == null || fenceId.length() == 0) {
            return;
        }

        // Only appends the statement to qList. syncSiteAppEvent runs the list later as one batch,
        // after the event's old link rows have been queued for deletion.
        qList.add("INSERT INTO EVENT_PRECFENCE"
                + " (event_id, fenceId, seqNo)" + " VALUES ('"
                + eventId + "','" + fenceId + "'," + seqNo + "  )");
    }

    private void appendRange(StringBuffer q, String field, double min, double max) {
        // Appends an inclusive bound on field, ANDed onto whatever WHERE clause q already holds.
        // Example: field lat with min 37.495 and max 37.505 appends " and lat>=37.495 and
        // lat<=37.505".
        q.append(" and ");

        q.append(field).append(">=").append(min).append(" and ");
        q.append(field).append("<=").append(max);
    }

    private static String sqlText(String s) {
        // Doubles each single quote so the text can sit inside a quoted SQL literal: it's becomes
        // it''s. A null input stays null and is concatenated into the statement as the word null.
        return (s == null) ? null : s.replace("'", "''");
    }
    //↑ [private methods] =====================================================

    public int deleteLastFence(String fenceId) {
        // A null fence id clears the whole LAST_FENCE table; any other value deletes only that
        // fence's row. Returns the helper's result for the one statement that runs.
        int nQuery = 0;
        if (fenceId != null) {
            nQuery = executeQueryCipher("DELETE FROM LAST_FENCE WHERE id='" + fenceId + "'");
        } else {
            nQuery = executeQueryCipher("DELETE FROM LAST_FENCE");
        }

        return nQuery;
    }

    // -------------------------------------------------------------------------
    public int updateStat2(int statId, int v1, int v2, int v3, int v4, int v5, int v6) {
        // Adds each delta to the stored counter rather than overwriting it: with v1 stored as 5
        // and a v1 delta of 2, the row ends at 7. Only a row already created by makeStat2 is
        // affected; without one the update touches nothing.
        String q = "UPDATE STAT" + " SET v1=v1+" + v1 + ", v2=v2+" + v2
                + ", v3=v3+" + v3 + ", v4=v4+" + v4 + ", v5=v5+" + v5
                + ", v6=v6+" + v6 + " WHERE statId=" + statId;

        int nQuery = executeQueryCipher(q);
        logger.logDebug(TAG, "updateStat(" + statId + ", " + v1 + ", " + v2 + ", "
                + v3 + ", " + v4 + ", " + v5 + ") --> " + nQuery);
        return nQuery;
    }

    // -------------------------------------------------------------------------
    public int updateLocCacheHit2(int radioType, long cellId) {
        // Records a cache hit for the cell: it stamps lastAccTime with the current device time and
        // raises accCount by one, matching on the radioType and cellId pair.
        String query = "UPDATE LOC_CACHE SET "
                + " lastAccTime = " + System.currentTimeMillis() + ", "
                + " accCount = accCount + 1"
                + " WHERE radioType=" + radioType + " and"
                + "        cellId=" + cellId;

        int nQuery = executeQueryCipher(query);
        logger.logInfo(TAG, "updateLocCacheHit() : UPDATE " + nQuery + "건  성공");

        return nQuery;
    }

    // -------------------------------------------------------------------------
    public int insertLocCache2(int radioType, long cellId, double latitude, double longitude, long insertTime, int isValid) {
        // Under INSERT OR REPLACE, an insert that clashes with an existing key replaces that row.
        // A new entry starts with lastAccTime equal to insertTime and an accCount of 1.
        String query = "INSERT OR REPLACE INTO LOC_CACHE"
                + "(radioType, cellId, latitude, longitude,"
                + " insertTime, lastAccTime, accCount, isValid) VALUES " + "("
                + radioType + ", " + cellId + ", " + latitude + ", "
                + longitude + ", " + insertTime + ", " + insertTime + ", 1, "
                + isValid + ")";

        int nQuery = executeQueryCipher(query);
        if (nQuery > 0) {
            logger.logInfo(TAG, "insertLocCache(" + cellId + ") success");
        }

        return nQuery;
    }

    // -------------------------------------------------------------------------
    public int setLocCacheOpTime2(CacheOpTime opTime) {
        // The op-time table is written as a single row with id 1. This method replaces that row
        // with the four fields of opTime, and syncLocCacheAll and setLocCacheOffset2 write the
        // same row.
        String query = "INSERT OR REPLACE INTO LOC_CACHE_OP_TIME"
                + "(id, start, end, offset, syncTime)"
                + " VALUES (1, " + opTime.start + ", " + opTime.end + ", " + opTime.offset
                + ", " + opTime.syncTime + " )";

        int nQuery = executeQueryCipher(query);
        if (nQuery > 0) {
            logger.logInfo(TAG, "setLocCacheOpTime() success");
        }

        return nQuery;
    }

    public int countSiteByClient(String o2oclientId) {
        // Counts the matching SITE rows through the cursor's row count, and a null cursor counts
        // as 0. initDefaultSite uses the result to choose between creating and refreshing the
        // default site.
        int cnt = 0;
        String query = "SELECT siteUrl FROM SITE WHERE o2oclientId = '" + o2oclientId + "'";
        Cursor cursor = executeRawCipher(query);
        if (cursor == null) {
            cnt = 0;
        } else {
            cnt = cursor.getCount();
            cursor.close();
        }

        return cnt;
    }

    public int updatePlaceGeofenceId(String placeId, int geofenceId) {
        // Stores the geofence id assigned to the place. selectPlace and selectPlacesNear read it
        // back into TGeofeceId.
        String query = "UPDATE PLACE SET "
                + "TGeofenceId=" + geofenceId
                + " WHERE id ='" + placeId + "'";

        return executeQueryCipher(query);
    }

    public int updateSiteUrl(String o2oclientId, String siteUrl) {
        // The AgentGlobal copy is updated first and whether or not a SITE row exists, so the cache
        // can hold a URL for a client that has no row.
        agentCommon.setSiteUrl(o2oclientId, siteUrl);

        String query = "UPDATE SITE SET "
                + "siteUrl='" + siteUrl + "'"
                + " WHERE o2oclientId = '" + o2oclientId + "'";
        return executeQueryCipher(query);
    }

    // -------------------------------------------------------------------------
    public int addNewSite2(String o2oclientId, String siteType, String siteUrl, int isActive) {
        logger.logDebug(TAG, "addNewSite() o2oclientId:" + o2oclientId);

        // updateDate is new Date(0).getTime(), which is 0 (the epoch), so a new site carries no
        // sync time until syncRssi or syncBeaconFencePlace stamps one. The cached Site gets the
        // same 0L.
        ContentValues insertValues = new ContentValues();

        insertValues.put("o2oclientId", o2oclientId);
        insertValues.put("siteType", (String) AgentUtil.orDef(siteType, ""));
        insertValues.put("siteUrl", (String) AgentUtil.orDef(siteUrl, ""));
        insertValues.put("isActive", isActive);
        insertValues.put("updateDate", new Date(0).getTime());

        // The cache entry is added whatever the insert returned, so a failed insert still leaves
        // the site in AgentGlobal.
        int r = executeInsertCipher("SITE", insertValues);
        Site s = new Site(o2oclientId, (String) AgentUtil.orDef(siteType, ""), (String) AgentUtil.orDef(siteUrl, ""), 0L);
        agentCommon.putSite(s);

        return r;
    }

    // -------------------------------------------------------------------------
    public int addNewApp(String id, String apiKey, String acKey, String pkgName,
                         String o2oclientId, String appType, String appsAppId,
                         String name, String args, int isNoti) {
        logger.logInfo(TAG, "addNewApp=" + id + ", pkgName=" + pkgName);

        // Null text arguments go through AgentUtil.orDef with an empty-string default. A new app
        // starts active (isActive 1) with installNoti 0, which selectApps(true) picks up, and both
        // of its update dates start at 0.
        ContentValues insertValues = new ContentValues();
        insertValues.put("id", (String) AgentUtil.orDef(id, ""));
        insertValues.put("apiKey", (String) AgentUtil.orDef(apiKey, ""));
        insertValues.put("acKey", (String) AgentUtil.orDef(acKey, ""));
        insertValues.put("pkgName", (String) AgentUtil.orDef(pkgName, ""));
        insertValues.put("o2oclientId", (String) AgentUtil.orDef(o2oclientId, ""));
        insertValues.put("appType", (String) AgentUtil.orDef(appType, ""));
        insertValues.put("protocolVer", "");
        insertValues.put("appsAppid", (String) AgentUtil.orDef(appsAppId, ""));
        insertValues.put("name", (String) AgentUtil.orDef(name, ""));
        insertValues.put("updateDate", new Date(0).getTime());
        insertValues.put("bfpUpdateDate", new Date(0).getTime());
        insertValues.put("args", (String) AgentUtil.orDef(args, ""));
        insertValues.put("installNoti", 0);
        insertValues.put("isActive", 1);
        insertValues.put("isNoti", isNoti);

        return executeInsertCipher("APP", insertValues);
    }

    // -------------------------------------------------------------------------
    public long saveCheckInPlace(boolean update, String placeId, String o2oclientId, long checkInTime, int detectMode) {
        // With update false an insert is tried first. A -1 row id is taken as a failed insert, and
        // the method calls itself with update true so that the existing row for the place gets the
        // new time and mode. Only the insert path returns a real row id; the update path,
        // including that fallback, returns 0.
        long rowId = 0;

        if (update == false) {  // insert -------------------------
            ContentValues insertValues = new ContentValues();

            insertValues.put("placeId", (String) AgentUtil.orDef(placeId, ""));
            insertValues.put("timeOfCheckIn", checkInTime);
            insertValues.put("detectMode", detectMode);
            insertValues.put("o2oclientId", (String) AgentUtil.orDef(o2oclientId, ""));

            rowId = executeInsertCipherRaw("LAST_PLACE", insertValues);
            if (rowId == -1) {
                return saveCheckInPlace(true, placeId, o2oclientId, checkInTime, detectMode);
            } else {
                logger.logDebug(TAG, "saveCheckInPlace : rowId = " + rowId);
            }

        } else {  // update -------------------------
            // The update matches on placeId only, so every LAST_PLACE row with that place id is
            // rewritten.
            int nQuery = executeQueryCipher("UPDATE LAST_PLACE SET "
                    + "timeOfCheckIn=" + checkInTime
                    + ", detectMode=" + detectMode
                    + " WHERE placeId ='" + placeId + "' ");
            logger.logDebug(TAG, "saveCheckInPlace : update = " + nQuery);
        }
        return rowId;
    }

    // -------------------------------------------------------------------------
    public long saveCheckInFence(boolean update, String fenceId, String placeId, String o2oclientId, long checkInTime) {
        // Uses the same insert-then-update fallback as saveCheckInPlace, keyed on the fence id
        // column, and the update also moves the fence to the given place. Returns the insert's row
        // id, or 0 after an update.
        long rowId = 0;

        if (update == false) {  // insert -------------------------
            ContentValues insertValues = new ContentValues();

            insertValues.put("id", (String) AgentUtil.orDef(fenceId, ""));
            insertValues.put("placeId", (String) AgentUtil.orDef(placeId, ""));
            insertValues.put("timeOfCheckIn", checkInTime);
            insertValues.put("o2oclientId", (String) AgentUtil.orDef(o2oclientId, ""));

            rowId = executeInsertCipherRaw("LAST_FENCE", insertValues);
            if (rowId == -1) {
                return saveCheckInFence(true, fenceId, placeId, o2oclientId, checkInTime);
            }
        } else {  // update -------------------------
            int nQuery = executeQueryCipher("UPDATE LAST_FENCE SET "
                    + "timeOfCheckIn=" + checkInTime + ", placeId='" + placeId
                    + "' WHERE id='" + fenceId + "'");
            logger.logDebug(TAG, "saveCheckInFence : update=" + nQuery);
        }

        return rowId;
    }


    public Settings2 findBeacon(String uuid, int major, int minor) {
        // Several BEACON rows can match the uuid, major and minor triple. Ordering by updateDate
        // DESC puts the most recently synced row first, and only that row is read.
        String q = "SELECT * FROM BEACON WHERE 1=1 " + " AND uuid = '" + uuid + "'" + " AND major = " + major + " AND minor = " + minor + " ORDER BY updateDate DESC";
        Cursor c = executeRawCipher(q);
        Settings2 setting;
        int id, type, url, is_first, hw_type;
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
            return null;
        }

        // Settings2 is reused as a carrier: name holds the beacon id, type the place id, url the
        // fence id, token the hardware id, and enabled whether isFirst is non-zero.
        setting = new Settings2();
        id = c.getColumnIndex("id");
        type = c.getColumnIndex("placeId");
        url = c.getColumnIndex("fenceId");
        hw_type = c.getColumnIndex("beacon_hw_id");
        is_first = c.getColumnIndex("isFirst");

        c.moveToFirst();

        setting.name = c.getString(id);
        setting.type = c.getString(type);
        setting.url = c.getString(url);
        setting.token = c.getString(hw_type);
        setting.enabled = (c.getInt(is_first) != 0);

        c.close();

        return setting;
    }

    // -------------------------------------------------------------------------
    public ArrayList<String[]> selectApps(boolean installNotiOnly) {
        // Returns null, not an empty list, when nothing matches. Each element is a five-string
        // array in the fixed order id, o2oclientId, apiKey, acKey, pkgName.
        ArrayList<String[]> appInfoList = null;
        String query;

        // installNotiOnly restricts the result to apps whose installNoti column is 0.
        if (installNotiOnly) {
            query = "SELECT id, o2oclientId, apiKey, acKey, pkgName " +
                    "FROM APP WHERE installNoti = 0";
        } else {
            query = "SELECT id, o2oclientId, apiKey, acKey, pkgName " +
                    "FROM APP";
        }

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            appInfoList = new ArrayList<String[]>();
            while (c.moveToNext()) {
                appInfoList.add(new String[]{
                        c.getString(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("o2oclientId")),
                        c.getString(c.getColumnIndex("apiKey")),
                        c.getString(c.getColumnIndex("acKey")),
                        c.getString(c.getColumnIndex("pkgName"))
                });
            }
            c.close();
        }

        return appInfoList;
    }

    public void initDefaultSite() {

        // On the first run this adds the default client's site row with the configured server URL
        // and creates stat row 1 at zero. On later runs it only rewrites the stored URL to the
        // current ServiceConstant.O2OServerUrl, so a changed server URL takes effect whenever the
        // instance is next built.
        if (countSiteByClient("com.skt.o2o.client") <= 0) {

            addNewSite2("com.skt.o2o.client", "DfltSiteType", ServiceConstant.O2OServerUrl, 1);
            makeStat2(1);
        } else {

            updateSiteUrl("com.skt.o2o.client", ServiceConstant.O2OServerUrl);
        }

    }

    public void deleteExpiredLogEvents(int maxDays) {
        // The cutoff is a date string from AgentUtil.dateStringOffsetDays(-maxDays), and
        // createDate is compared to it as text, so both must use the same sortable format. Only
        // rows whose isDel is '1' are removed.
        String standardDate = AgentUtil.dateStringOffsetDays(-maxDays);
        logger.logDebug(TAG, "deleteExpireLogEvent = " + standardDate);
        String query = "DELETE FROM LOGEVENT WHERE "
                + "isDel = '1'" + " AND createDate" + " <= " + "'" + standardDate + "'";

        executeQueryCipher(query);
    }

    // -------------------------------------------------------------------------
    public void deleteBeaconBatteryBefore(long oldestUpdateTime) {
        // The cutoff is inclusive: rows stamped exactly at oldestUpdateTime are removed too.
        String query = "DELETE FROM BEACON_BATTERY WHERE "
                + "updateTime <= " + oldestUpdateTime;

        int nQuery = executeQueryCipher(query);
        logger.logDebug(TAG, "deleteBeaconBattery() updateTime=" + oldestUpdateTime +
                " cnt=" + nQuery);
    }

    // =========================================================================
    public void insertLogEvent(LogEventRecordV3 rec) {
        // A null record is rejected before any insert, and so is a record without a client id.
        // This covers a null record that Gson produced in insertLogEventJson.
        if (rec == null || rec.o2oclientId == null) {
            logger.logDebug(TAG, "inserLogEventV3() reject client=" +
                    (rec != null ? rec.o2oclientId : "null"));
            return;
        }
        logger.logDebug(TAG, "rec.clientId=" + rec.o2oclientId
                + " date=" + rec.createDate + " pkgName=" + rec.appId);

        // Each text field defaults to the empty string through AgentUtil.orDef, while stayTime,
        // geofenceCheckinType and seqNo are stored as given.
        ContentValues insertValues = new ContentValues();

        insertValues.put("fenceId", (String) AgentUtil.orDef(rec.fenceId, ""));
        insertValues.put("placeId", (String) AgentUtil.orDef(rec.placeId, ""));
        insertValues.put("eventId", (String) AgentUtil.orDef(rec.eventId, ""));
        insertValues.put("logType", (String) AgentUtil.orDef(rec.logType, ""));
        insertValues.put("status", (String) AgentUtil.orDef(rec.status, ""));
        insertValues.put("stayTime", rec.stayTime);
        insertValues.put("createDate", (String) AgentUtil.orDef(rec.createDate, ""));
        insertValues.put("o2oclientId", (String) AgentUtil.orDef(rec.o2oclientId, ""));
        insertValues.put("appId", (String) AgentUtil.orDef(rec.appId, ""));
        insertValues.put("geofenceCheckinType", rec.geofenceCheckinType);
        insertValues.put("seqNo", rec.seqNo);

        executeInsertCipher("LOGEVENT", insertValues);
    }

    // -------------------------------------------------------------------------
    public void insertBeaconBattery2(String mac, int voltage, long updateTime) {
        // Colons are stripped, so AA:BB:CC:DD:EE:FF is stored as AABBCCDDEEFF. Under INSERT OR
        // REPLACE, a later report that clashes with the stored key overwrites the earlier voltage.
        String mac2 = mac.replace(":", "");
        logger.logInfo(TAG, "insertBeaconBattery() mac=" + mac + " --> " + mac2);

        String query = "INSERT OR REPLACE INTO BEACON_BATTERY"
                + "(mac, voltage, updateTime) VALUES " + "('"
                + mac2 + "', " + voltage + ", " + updateTime + ")";

        int nQuery = executeQueryCipher(query);
        if (nQuery <= 0) {
            logger.logError(TAG, "insertBeaconBattery() fail mac=" + mac);
        }
    }

    // -------------------------------------------------------------------------
    public void checkAppReinstall2(String pkgName, long nRunTime) {
        // getAppUpdateTime returns 0 when the package has no APP row, so any positive nRunTime
        // then triggers deleteApp2. Example: a stored updateDate of 1000 and an nRunTime of 2000
        // delete the app and its remote-version row, after which clearClientDatabase drops any
        // client left without apps.
        long updateTime = getAppUpdateTime(pkgName);
        if (nRunTime > updateTime) {
            logger.logInfo(TAG, "checkAppReinstall(" + pkgName + ") installTime=" +
                    nRunTime + ", updateTime=" + updateTime);
            deleteApp2(pkgName);
        }
    }

    // -------------------------------------------------------------------------
    public void setPrecFenceCheckIn2(String fenceId, String placeId, long checkInTime) {
        // Matches on fenceId alone, so the check-in time and place are recorded for that fence in
        // every event's precedence list at once. selectEventPrecFences later returns only the rows
        // whose checkInTime is non-zero.
        String query = "UPDATE EVENT_PRECFENCE SET "
                + "checkInTime=" + checkInTime + ", placeId = '" + placeId
                + "' WHERE fenceId ='" + fenceId + "' ";

        int r = executeQueryCipher(query);
        if (r <= 0) {
            logger.logDebug(TAG, "setPrecFenceCheckIn() fail fenceId:" + fenceId);
        }
    }

    // -------------------------------------------------------------------------
    // ------------------------------------LogEvent-----------------------------
    public void markLogEventDeleted(String deviceId, String appId,
                                    String standardDate) {
        // Writes the appId argument into isDel for LOGEVENT rows whose placeId equals deviceId and
        // whose createDate sorts at or before standardDate as text. deleteExpiredLogEvents later
        // removes only the rows whose isDel is '1'.
        String query = "UPDATE LOGEVENT SET "

                + "isDel ='" + appId + "' WHERE placeId = '" + deviceId + "'" + " AND " + "createDate <= '" + standardDate + "'";
        executeQueryCipher(query);
    }


    public void setAppNoti(String pkgName, boolean isNoti) {
        // pkgName may carry a receiver suffix after the 8-character marker :%RACT%=. Example:
        // com.a:%RACT%=rcv gives index 5, package com.a and receiver rcv. The test is index > 0,
        // so a marker at position 0 falls through to the plain branch.
        int index = pkgName.indexOf(":%RACT%=");
        if (index > 0) {
            String pkg = pkgName.substring(0, index);
            String receiverInfo = pkgName.substring(index + 8);
            logger.logInfo(TAG, "pkg=" + pkg + " isNoti=" + isNoti + " receiverInfo=(" + receiverInfo + ")");
            // The literal text null, in any letter case, is stored as an empty receiver.
            if (receiverInfo.equalsIgnoreCase("null")) {
                receiverInfo = "";
            }

            // With a suffix, both isNoti and broadcastMsg are written; selectEventApp reads them
            // back as isNoti and receiverInfo.
            String q = "UPDATE APP SET "
                    + "isNoti='" + ((isNoti) ? 1 : 0) + "'"
                    + ", broadcastMsg='" + receiverInfo + "'" + " WHERE pkgName ='" + pkg + "'";
            executeQueryCipher(q);

        } else {
            logger.logInfo(TAG, "pkg=" + pkgName + " isNoti=" + isNoti);
            // Without a suffix, only isNoti changes and any stored broadcastMsg is kept.
            String q = "UPDATE APP SET "
                    + "isNoti ='" + ((isNoti) ? 1 : 0) + "' WHERE pkgName ='" + pkgName + "'";
            executeQueryCipher(q);
        }
    }


    public void syncRssi(JSONArray rssiList, String updateDate) {
        // The site timestamp is the server's updateDate, parsed by AgentUtil.parseTimeMillis, when
        // that string has more than one character; otherwise it is the current device time.
        long d = System.currentTimeMillis();
        if (updateDate != null && updateDate.length() > 1) {
            d = AgentUtil.parseTimeMillis(updateDate);
        }

        try {
            // Each entry applies only to this handset: an entry whose model_name differs from
            // Build.MODEL is skipped.
            for (int i = 0; i < rssiList.length(); i++) {
                JSONObject rssiObj = (JSONObject) rssiList.get(i);
                String model_name = rssiObj.getString("model_name");
                String beacon_hw_id = rssiObj.getString("beacon_hw_id");

                if (model_name == null || beacon_hw_id == null || !model_name.equals(Build.MODEL)) {
                    logger.logInfo(TAG, "sync4RssiV3() ignored model:" + model_name);
                    continue;
                }
                // Clearing first means that a tier missing from the entry, a near object for
                // instance, keeps no stale criteria from an earlier sync.
                agentCommon.clearCriteria(beacon_hw_id);

                JSONObject proximity = rssiObj.optJSONObject("proximity");
                JSONObject near = rssiObj.optJSONObject("near");
                JSONObject far = rssiObj.optJSONObject("far");

                if (proximity != null) {
                    addRssiCriteria2(beacon_hw_id, 0, proximity.getInt("rssi"), proximity.getInt("checkin_rssi"), proximity.getInt("checkout_rssi"));
                }
                if (near != null) {
                    addRssiCriteria2(beacon_hw_id, 1, near.getInt("rssi"), near.getInt("checkin_rssi"), near.getInt("checkout_rssi"));
                }
                if (far != null) {
                    addRssiCriteria2(beacon_hw_id, 2, far.getInt("rssi"), far.getInt("checkin_rssi"), far.getInt("checkout_rssi"));
                }

                // The rows are written from the cached criteria as they stand after
                // addRssiCriteria2 has validated them, so a rejected triple never reaches the RSSI
                // table.
                Collection<CheckInOutCriteria> rssiValues = agentCommon.getCriteriaValues(beacon_hw_id);
                // Slot 0 holds the delete, so the array is one larger than the criteria count.
                // Example: three accepted tiers give four statements, the delete first and then
                // three inserts.
                String[] queryList = new String[1 + rssiValues.size()];

                queryList[0] = "DELETE FROM RSSI WHERE beacon_hw_id = '" + beacon_hw_id + "'";    // update할 때 이걸로 reset
                int iQuery = 1;

                for (CheckInOutCriteria o : rssiValues) {
                    String query;
                    query = "INSERT INTO RSSI" + "(beacon_hw_id, measuredpower, checkin, checkout, phoneModel, updateDate, isActive) VALUES (" + "'" + beacon_hw_id + "',"
                            + o.measuredPower + "," + o.rssiCheckIn + ","
                            + o.rssiCheckOut + "," + "'" + Build.MODEL + "'," + "'"
                            + new Date().getTime() + "'" + ", 1 " + ")";
                    logger.logDebug(TAG, "query=" + query);

                    queryList[iQuery] = query;
                    iQuery++;
                }
                // iQuery is reused to hold the batch result for the log line.
                iQuery = executeQueryCipher(queryList);
                logger.logDebug(TAG, "RSSI:" + queryList.length + " 건 퀴리중, " + iQuery + "건  성공");

            }

            // ------------ Site Table Update Time ------------
            String siteUpdate = "UPDATE SITE SET updateDate ='" + d + "' WHERE o2oclientId='com.skt.o2o.client'";
            // Both the SITE row and the AgentGlobal copy get the same time d. This point is
            // reached only when no JSONException left the loop.
            executeQueryCipher(siteUpdate);
            agentCommon.setSiteUpdateTime("com.skt.o2o.client", d);
            // ------------ /Site Table Update Time ------------

        } catch (JSONException e) {
            // A JSONException anywhere, such as a missing rssi key, stops processing of the
            // remaining entries, and the site time is then not updated.
            logger.logDebug(TAG, e.getMessage());
        }
    }

    // ====================================================================================================
    // =									LOCATION CACHE
    // ====================================================================================================
    public void syncLocCacheAll(JSONObject objcache) {
        //
        // objcache ==>
        // { "cacheOpTime":{ "start":2, "end":5, "offset":6 }, "cacheList":[ {
        // "cellId":111, "radioType":1, "lat":36.10, "lon":126.10,
        // "insertTime":1492832878323, "isValid":1 }, ... }
        //
        if (objcache == null) return;

        try {
            // Full resync in three steps: mark every row -1, set each listed cell to 1 (valid) or
            // 0 (invalid), then delete the rows still below 0. Example: local cells A, B and C
            // with a list holding A as valid and B as invalid leave A at 1 and B at 0, and delete
            // C. A listed cell with no local row is not created, because only UPDATE statements
            // are issued.
            JSONArray cache = objcache.optJSONArray("cacheList");
            String updateAllUnvalid = "UPDATE LOC_CACHE SET isValid = -1";
            executeQueryCipher(updateAllUnvalid);

            if (cache != null && cache.length() > 0) {
                String[] cacheList = new String[cache.length()];

                for (int i = 0; i < cache.length(); i++) {
                    JSONObject sData = (JSONObject) cache.get(i);
                    logger.logInfo(TAG, "sync4locCacheAll() cache[" + i + "] : " + sData);

                    // Any non-zero isValid counts as valid. lat, lon and insertTime are written as
                    // raw text, so they must be numeric in the JSON.
                    if (sData.getInt("isValid") != 0) {
                        cacheList[i] = "UPDATE LOC_CACHE SET "
                                + " latitude=" + sData.getString("lat") + ", "
                                + " longitude=" + sData.getString("lon") + ", "
                                + " insertTime=" + sData.getString("insertTime") + ", "
                                + " isValid=1 "
                                + " WHERE radioType=" + sData.getInt("radioType")
                                + " and        cellId=" + sData.getLong("cellId");

                    } else {
                        cacheList[i] = "UPDATE LOC_CACHE SET "
                                + " isValid=0 "
                                + " WHERE radioType=" + sData.getInt("radioType")
                                + " and        cellId=" + sData.getLong("cellId");
                    }
                }

                // If building any statement throws, control jumps to the outer catch before this
                // batch and before the delete. Every row is then left at -1 until a later full
                // sync completes.
                int result = executeQueryCipher(cacheList);
                logger.logInfo(TAG, "sync4locCacheAll() : UPDATE " + cacheList.length + " 건 퀴리중, " + result + "건  성공");
            }

            // 유효하지 않은 데이터를 지운다.
            int removePassCach = executeQueryCipher("DELETE FROM LOC_CACHE WHERE isValid < 0");
            logger.logInfo(TAG, "sync4locCacheAll() : DELETE " + removePassCach + "건  성공");

            try {
                // getJSONObject throws when cacheOpTime is absent, and the inner catch stops that
                // from undoing the cache work already done.
                JSONObject cacheOpTime = objcache.getJSONObject("cacheOpTime");

                if (cacheOpTime != null) {
                    // syncTime comes from this device's clock at sync time, not from the server.
                    long cacheSyncTime = System.currentTimeMillis();
                    int cacheStart = cacheOpTime.getInt("start");
                    int cacheEnd = cacheOpTime.getInt("end");
                    int cacheOffset = cacheOpTime.getInt("offset");

                    String query = "INSERT OR REPLACE INTO LOC_CACHE_OP_TIME" + "(id, start, end, offset, syncTime)"
                            + " VALUES (" + 1 + ", " + cacheStart + ", " + cacheEnd + ", " + cacheOffset
                            + ", " + cacheSyncTime + " )";

                    int nQuery = executeQueryCipher(query);
                    logger.logInfo(TAG, "sync4locCacheAll() cacheOpTime update(" + "start=" + cacheStart + ", " + "end="
                            + cacheEnd + ", " + "offset=" + cacheOffset + ") " + nQuery);
                }
            } catch (JSONException e) {
                logger.logError(TAG, "sync4locCacheAll() cacheOpTime exception:"
                        + e.getMessage());
            }
        } catch (JSONException e) {
            logger.logError(TAG, "sync4locCacheAll() exception:" + e.getMessage());
        }

    }

    // -------------------------------------------------------------------------
    public void syncSiteAppEvent(JSONObject info, String pkgName,
                                 String o2oclientId, String updateDate) {
        // nTime is the server's updateDate when one with more than one character is given,
        // otherwise now. It is stamped into every synced event and, at the end, into the calling
        // app's updateDate.
        long nTime = System.currentTimeMillis();
        if (updateDate != null && updateDate.length() > 1) {
            nTime = AgentUtil.parseTimeMillis(updateDate);
        }

        try {
            // The three arrays are optional and are handled in the order site, app, event. The app
            // section can fill in o2oclientId, which the event section then passes to its
            // callback.
            JSONArray siteArray = info.optJSONArray("project");
            JSONArray appArray = info.optJSONArray("o2oapp");
            JSONArray eventArray = info.optJSONArray("o2oevent");

            // SITE
            if (siteArray != null && siteArray.length() > 0) {
                logger.logDebug(TAG, "sync4aeV3 projectArray =" + siteArray);

                String[] insert = new String[siteArray.length()];
                Site[] sites = new Site[siteArray.length()];

                for (int i = 0; i < siteArray.length(); i++) {
                    JSONObject sData = (JSONObject) siteArray.get(i);

                    // Each site is rebuilt from the JSON. A missing key throws JSONException,
                    // which aborts the rest of the sync, including the app update-time stamp.
                    sites[i] = new Site();
                    sites[i].clientId = sData.getString("id");
                    sites[i].opStatus = sData.getInt("opStatus");
                    sites[i].gfRecogType = sData.getInt("gfRecogType");
                    sites[i].bleControl = sData.getInt("bleControl");
                    sites[i].bleOpSTime = sData.getString("bleOpSTime");
                    sites[i].bleOpETime = sData.getString("bleOpETime");
                    sites[i].gfMarketing = sData.getInt("gfMarketing");
                    sites[i].sfMarketing = sData.getInt("sfMarketing");
                    sites[i].mfMarketing = sData.getInt("mfMarketing");
                    sites[i].contractNo = sData.getString("contractNo");
                    sites[i].isActive = sData.getInt("isActive");

                    insert[i] = "UPDATE SITE SET"
                            + " opStatus = " + sites[i].opStatus
                            + ", gfRecogType = " + sites[i].gfRecogType
                            + ", bleControl = " + sites[i].bleControl
                            + ", bleOpSTime = '" + sites[i].bleOpSTime + "'"
                            + ", bleOpETime = '" + sites[i].bleOpETime + "'"
                            + ", gfMarketing = " + sites[i].gfMarketing
                            + ", sfMarketing = " + sites[i].sfMarketing
                            + ", mfMarketing = " + sites[i].mfMarketing
                            + ", contractNo = '" + sites[i].contractNo + "'"
                            + ", isActive = " + sites[i].isActive
                            + " WHERE o2oclientId = '" + sites[i].clientId + "'";

                    logger.logDebug(TAG, "SITE:" + insert[i]);

                    // The callback fires while the loop is still building statements, so it
                    // receives the new site values before the SITE rows are written.
                    syncCallback.onSiteChanged(sites[i]);
                }
                int result = executeQueryCipher(insert);
                logger.logInfo(TAG, "SITE:" + insert.length + " 건 퀴리중, " + result + "건  성공");

                // AgentGlobal receives the same Site objects after the batch runs.
                agentCommon.updateSites(sites);
            }

            // APP
            if (appArray != null && appArray.length() > 0) {
                logger.logDebug(TAG, "sync4aeV3 app=" + appArray);

                String[] insert = new String[appArray.length()];
                // When the caller passed no client id, the first active app's o2oclientId is
                // adopted and later handed to the event callback.
                String syncClientId = o2oclientId;

                for (int i = 0; i < appArray.length(); i++) {
                    JSONObject sData = (JSONObject) appArray.get(i);

                    // An active app is updated in place by id, with pkgName set to appsAppId; an
                    // inactive one is deleted. The UPDATE never inserts, so an app missing locally
                    // stays missing.
                    if (sData.getInt("isActive") != 0) {
                        if (syncClientId == null) {
                            syncClientId = sData.getString("o2oclientId");
                        }

                        insert[i] = "UPDATE APP SET"
                                + " pkgName = " + "'" + sData.getString("appsAppId") + "'"
                                + ",o2oclientId = '" + sData.getString("o2oclientId") + "'"
                                + ",appsAppId = '" + sData.getString("appsAppId") + "'"
                                + ",name = '" + sqlText(sData.getString("name")) + "'"
                                + ",isActive = " + sData.getInt("isActive")
                                + " WHERE id = '" + sData.getString("id") + "'";

                    } else {
                        logger.logDebug(TAG, "sync4aeV3 app=" + sData.getString("id") + " --> DELETE");
                        insert[i] = "DELETE FROM APP"
                                + " WHERE ID = '" + sData.getString("id") + "'";
                    }

                }

                int result = executeQueryCipher(insert);
                logger.logInfo(TAG, "APP:" + insert.length + " 건 퀴리중, " + result + "건  성공");

                o2oclientId = syncClientId;
            }

            // EVENT
            if (eventArray != null && eventArray.length() > 0) {
                logger.logDebug(TAG, "sync4aeV3 eventArraySize=" + eventArray.length());

                String[] insert = new String[eventArray.length()];
                // elist gathers the link-table statements for all events; they run as one batch
                // before the EVENT statements in insert.
                List<String> elist = new ArrayList<String>();

                List<String> activeList = new ArrayList<String>();
                List<String> inactiveList = new ArrayList<String>();

                for (int i = 0; i < eventArray.length(); i++) {
                    JSONObject sData = (JSONObject) eventArray.get(i);
                    logger.logDebug(TAG, "sync4aeV3 event(" + i + ") = " + sData);

                    String key = sData.getString("id");

                    if (sData.getInt("isActive") != 0) {  //update
                        activeList.add(key);

                        JSONArray weekDay = sData.optJSONArray("weekday");
                        JSONArray linkedAppId = sData.optJSONArray("linkedAppId");
                        JSONArray timeRange = sData.optJSONArray("timeRange");
                        JSONArray precFence = sData.optJSONArray("precedenceFence");
                        JSONArray linkedFence = sData.optJSONArray("linkedFences");
                        JSONArray linkedPlace = sData.optJSONArray("linkedPlaces");

                        // The weekday and linkedAppId arrays are flattened to comma-separated
                        // text, and a missing array becomes an empty string.
                        String weekDayString = (weekDay != null) ? weekDay.join(",") : "";
                        String linkedAppIdString = (linkedAppId != null) ? linkedAppId.join(",") : "";
                        int precFenceCnt = (precFence != null) ? precFence.length() : 0;

                        // Each active event's old links are queued for deletion ahead of its new
                        // links, so running elist in order leaves only the fresh set.
                        elist.add("DELETE FROM EVENT_TIMERANGES" + " WHERE event_id='" + key + "'");
                        elist.add("DELETE FROM EVENT_PRECFENCE" + " WHERE event_id='" + key + "'");
                        elist.add("DELETE FROM EVENT_LINKEDPLACES" + " WHERE event_id='" + key + "'");
                        elist.add("DELETE FROM EVENT_LINKEDFENCES" + " WHERE event_id='" + key + "'");

                        // INSERT OR REPLACE rewrites the event row, but the COALESCE subselect
                        // copies the current preEventSendTime into it, or '0' for a new event, so
                        // the resend timing survives a resync. precedenceFenceCnt counts pairs,
                        // not rows.
                        insert[i] = "INSERT OR REPLACE INTO EVENT"
                                + "(id, name, description, runType, status,"
                                + " eventSendCondition, eventResendCondition,"
                                + " stayDurationMinute, resendWaitDurationMinute,"
                                + " fromDate, toDate, WeekDay,"
                                + " systemNotification, customContentsImageUrl,"
                                + " customContentsText, customContentsMetadata,"
                                + " linkedAppExclusive, linkedAppId,"
                                + " precedenceFenceCnt, updateDate, preEventSendTime,isActive"
                                + " ) VALUES ('"
                                + sqlText(key) + "','"
                                + sqlText(sData.getString("name")) + "','"
                                + sqlText(sData.getString("description")) + "','"
                                + sqlText(sData.getString("runType")) + "','"
                                + sqlText(sData.getString("status")) + "','"
                                + sqlText(sData.getString("eventSendCondition")) + "','"
                                + sqlText(sData.getString("eventResendCondition")) + "', "

                                + sData.getInt("stayDurationMinute") + ", "
                                + sData.getInt("resendWaitDurationMinute") + ",'"
                                + sqlText(sData.getString("fromDate")) + "','"
                                + sqlText(sData.getString("toDate")) + "','"
                                + sqlText(weekDayString) + "','"

                                + sqlText(sData.getString("systemNotification")) + "','"
                                + sqlText(sData.getString("customContentsImageUrl")) + "','"
                                + sqlText(sData.getString("customContentsText")) + "','"
                                + sqlText(sData.getString("customContentsMetadata")) + "', "

                                + sData.getInt("linkedAppExclusive") + ",'"
                                + sqlText(linkedAppIdString) + "',"
                                + precFenceCnt + ",'"
                                + nTime + "'"
                                + ",COALESCE((SELECT preEventSendTime FROM EVENT" + " WHERE id = '"
                                + sqlText(key) + "'), '0'), "
                                + sData.getInt("isActive") + ")";

                        if (timeRange != null) {
                            for (int k = 0; k < timeRange.length(); k++) {
                                JSONObject time = (JSONObject) timeRange.get(k);

                                elist.add("INSERT INTO EVENT_TIMERANGES" + " (event_id, from_time, to_time)"
                                        + " VALUES ('" + key + "','" + time.getString("fromTime") + "','"
                                        + time.getString("toTime") + "'  )");
                            }
                        }

                        if (precFence != null) {
                            // f1 and f2 of one pair share a seqNo, which counts pairs from 1.
                            // Example: pairs (A, B) and (C, empty) yield rows A/1, B/1 and C/2.
                            // seqNo rises before the try, so a pair that fails to parse still uses
                            // up its number.
                            int seqNo = 0;
                            for (int k = 0; k < precFence.length(); k++) {
                                seqNo++;
                                try {
                                    JSONObject f = (JSONObject) precFence.get(k);

                                    addEventPrecFence(key, f.getString("f1"), seqNo, elist);
                                    addEventPrecFence(key, f.getString("f2"), seqNo, elist);

                                } catch (Exception ex) {
                                    logger.logError(TAG, "sync4aeV3 precFence exception:" + ex);
                                }
                            }
                        }

                        // A linked fence that is not a String makes the cast throw; the catch logs
                        // it and skips only that entry.
                        if (linkedFence != null) {
                            for (int k = 0; k < linkedFence.length(); k++) {
                                try {
                                    elist.add("INSERT INTO EVENT_LINKEDFENCES"
                                            + " (event_id, fenceId) VALUES ('"
                                            + key + "','"
                                            + (String) linkedFence.get(k) + "'  )");
                                } catch (Exception ex) {
                                    logger.logError(TAG, "sync4aeV3 EVENT_LINKEDFENCES exception:" + ex);
                                }
                            }
                        }

                        if (linkedPlace != null) {
                            for (int k = 0; k < linkedPlace.length(); k++) {
                                try {
                                    elist.add("INSERT INTO EVENT_LINKEDPLACES"
                                            + " (event_id, placeId) VALUES ('"
                                            + key + "','"
                                            + (String) linkedPlace.get(k) + "'  )");
                                } catch (Exception ex) {
                                    logger.logError(TAG, "sync4aeV3 EVENT_LINKEDPLACES exception:" + ex);
                                }
                            }
                        }

                    } else {
                        // An inactive event is deleted together with all four kinds of link rows.
                        inactiveList.add(key);

                        insert[i] = "DELETE FROM EVENT"
                                + " WHERE ID = '" + key + "'";

                        elist.add("DELETE FROM EVENT_TIMERANGES" + " WHERE event_id='" + key + "'");
                        elist.add("DELETE FROM EVENT_PRECFENCE" + " WHERE event_id='" + key + "'");
                        elist.add("DELETE FROM EVENT_LINKEDPLACES" + " WHERE event_id='" + key + "'");
                        elist.add("DELETE FROM EVENT_LINKEDFENCES" + " WHERE event_id='" + key + "'");
                    }
                }

                // The link statements run as one batch before the event batch.
                int listUpdate = executeQueryCipher(elist.toArray(new String[elist.size()]));
                logger.logInfo(TAG, "LINK:" + elist.size() + " 건 퀴리중, " + listUpdate + "건  성공");

                int eventUpdate = executeQueryCipher(insert);
                logger.logInfo(TAG, "EVENT:" + insert.length + " 건 퀴리중, " + eventUpdate + "건  성공");

                // The callback receives the active and inactive event ids only when a client id is
                // known, either passed in or taken from the app section.
                if (o2oclientId != null) {
                    syncCallback.onSiteDataIgnored(o2oclientId, activeList, inactiveList);
                }
            }

            // ------------- APP update Time ------------
            String q = "UPDATE APP SET "
                    + "updateDate = '" + nTime + "' WHERE pkgName = '" + pkgName + "'";
            // Stamps nTime on the calling app's row, found by pkgName. This is skipped if a
            // JSONException escaped earlier.
            int queryResult = executeQueryCipher(q);
            logger.logInfo(TAG, "APP:" + q + " -> " + queryResult + "건  성공");
            // ------------- /APP update Time ------------
        } catch (JSONException e) {
            logger.logError(TAG, "sync4aeV3() exception:" + e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    public boolean loadAppKeys(String o2oclientId, String[] keys) {
        // keys must hold at least three slots; they receive the apiKey, acKey and pkgName of the
        // first matching row. Returns false, leaving keys untouched, when no APP row has that
        // client id.
        boolean result = true;

        String query = "SELECT apiKey, acKey, pkgName" + " FROM APP WHERE "
                + "o2oclientId='" + o2oclientId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            result = false;
        } else {
            if (c.moveToNext()) {
                keys[0] = c.getString(c.getColumnIndex("apiKey"));
                keys[1] = c.getString(c.getColumnIndex("acKey"));
                keys[2] = c.getString(c.getColumnIndex("pkgName"));
            }
            c.close();
        }

        return result;
    }

    // -------------------------------------------------------------------------
    public Place[] selectPlacesNear(String o2oclientId, double clientLat, double clientLon, int nGeofenceBoundary) {
        // Candidates are found with a square bounding box around the client position, not a
        // distance test. Example: a boundary of 500 around (37.5, 127.0) keeps centers between
        // 37.495 and 37.505 in latitude and between 126.995 and 127.005 in longitude. A null
        // client id drops the client filter, and the method returns null when nothing matches.
        Place[] rTable = null;

        StringBuffer q = new StringBuffer();

        if (o2oclientId == null) {
            q.append("SELECT * FROM PLACE WHERE 1=1");
        } else {
            q.append("SELECT * FROM PLACE WHERE o2oclientId='" + o2oclientId + "'");
        }

        appendRange(q, "geofenceCenterLatitude",
                shiftCoordinate(clientLat, -nGeofenceBoundary),
                shiftCoordinate(clientLat, nGeofenceBoundary));
        appendRange(q, "geofenceCenterLongitude",
                shiftCoordinate(clientLon, -nGeofenceBoundary),
                shiftCoordinate(clientLon, nGeofenceBoundary));

        Cursor c = executeRawCipher(q.toString());
        if (c == null || c.getCount() == 0) {
            logger.logError(TAG, "TPlace_Select:" + q);
            if (c != null) c.close();
        } else {  // success
            logger.logInfo(TAG, "TPlace_Select:" + q + " count="
                    + c.getCount());

            int cNum = c.getCount();
            rTable = new Place[cNum];

            int cId = c.getColumnIndex("id");
            int cName = c.getColumnIndex("name");
            int cClientId = c.getColumnIndex("o2oclientId");
            int cLatitude = c.getColumnIndex("geofenceCenterLatitude");
            int cLongitude = c.getColumnIndex("geofenceCenterLongitude");
            int cRadius = c.getColumnIndex("geofenceRadius");
            int cGeofenceId = c.getColumnIndex("TGeofenceId");

            // Site-level settings are looked up once, for the argument client, and copied into
            // every returned place; they are not taken from each row's own o2oclientId.
            int accType = agentCommon.getRecogType(o2oclientId);
            int bleControl = agentCommon.getBleControl(o2oclientId);
            Site mySite = agentCommon.getSite(o2oclientId);

            c.moveToFirst();
            for (int idx = 0; idx < cNum; idx++) {
                rTable[idx] = new Place();

                rTable[idx].id = c.getString(cId);
                rTable[idx].name = c.getString(cName);
                rTable[idx].clientId = c.getString(cClientId);
                rTable[idx].latitude = c.getDouble(cLatitude);
                rTable[idx].longitude = c.getDouble(cLongitude);
                rTable[idx].radius = c.getInt(cRadius);
                rTable[idx].TGeofeceId = c.getInt(cGeofenceId);
                rTable[idx].accType = accType;
                rTable[idx].bleControl = bleControl;
                // countFencesInPlace issues one extra query for each place.
                rTable[idx].fenceCnt = this.countFencesInPlace(rTable[idx].id);

                rTable[idx].site = mySite;

                readRssiOffsets(c, rTable[idx]);
                c.moveToNext();
            }

            c.close();
        }

        return rTable;
    }

    // -------------------------------------------------------------------------
    public int makeStat2(int statId) {
        // Creates the counter row with all six values at 0. updateStat2 only adds to an existing
        // row, so this must run first for a given statId.
        String query = "INSERT INTO STAT"
                + "(statId, v1, v2, v3, v4, v5, v6) " + "VALUES (" + statId
                + ", 0, 0, 0, 0, 0, 0)";

        int nQuery = executeQueryCipher(query);

        if (nQuery > 0) {
            logger.logInfo(TAG, "makeStat(" + statId + ") success");
        }

        return nQuery;
    }

    // -------------------------------------------------------------------------
    public int syncLocCache(JSONObject objcache) {
        // A partial update, unlike syncLocCacheAll: only valid entries are written, entries with
        // isValid 0 are skipped, and nothing is marked or deleted. Returns -1 for a null object, 0
        // for a missing or empty list, and otherwise the batch result; a JSONException leaves the
        // result at 0.
        int cacheUpdated = 0;

        if (objcache == null) {
            cacheUpdated = -1;

        } else {
            try {
                JSONArray cache = objcache.optJSONArray("cacheList");

                if (cache == null || cache.length() <= 0) {
                    cacheUpdated = 0;
                } else {
                    logger.logInfo(TAG, "sync4locCache() cacheList :" + cache);

                    List<String> cacheList = new ArrayList<String>();

                    for (int i = 0; i < cache.length(); i++) {
                        JSONObject sData = (JSONObject) cache.get(i);

                        // Only listed cells that already exist locally change, because these are
                        // UPDATE statements.
                        if (sData.getInt("isValid") != 0) {

                            cacheList.add("UPDATE LOC_CACHE SET "
                                    + " latitude=" + sData.getString("lat") + ", "
                                    + " longitude=" + sData.getString("lon") + ", "
                                    + " insertTime=" + sData.getString("insertTime") + ", "
                                    + " isValid=1 "
                                    + " WHERE radioType=" + sData.getInt("radioType")
                                    + " and        cellId=" + sData.getLong("cellId"));

                        }
                    }

                    cacheUpdated = executeQueryCipher(cacheList.toArray(new String[cacheList.size()]));

                    logger.logInfo(TAG, "sync4locCache() : UPDATE " + cacheList.size() + " 건 퀴리중, " + cacheUpdated + "건  성공");
                }
            } catch (JSONException e) {
                logger.logError(TAG, "sync4locCache() exception:" + e.getMessage());
            }
        }

        return cacheUpdated;
    }


    public String getSiteUpdateDate(String o2oclientId) {
        // Formats the stored millisecond time as yyyyMMdd-HHmmss text, or returns null when the
        // client has no site row. A site added by addNewSite2 and never synced yields the
        // formatted epoch, since its time is 0.
        String updateDate = null;

        String q = "SELECT updateDate FROM SITE WHERE "
                + "o2oclientId = '" + o2oclientId + "'";

        Cursor c = executeRawCipher(q);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            c.moveToFirst();
            Date d = new Date(c.getLong(c.getColumnIndex("updateDate")));
            updateDate = AgentUtil.formatDate(d, "yyyyMMdd-HHmmss");
            c.close();
        }

        return updateDate;
    }

    public List<LocCacheItem> selectLocCacheItems(boolean includeInvalid) {
        // Always returns a list, empty when nothing matches. includeInvalid true selects rows with
        // isValid >= 0 (both 0 and 1); false selects only isValid 0. Rows marked -1 are never
        // returned.
        List<LocCacheItem> cacheList = new ArrayList<LocCacheItem>();
        String q = (includeInvalid)
                ? "SELECT * FROM LOC_CACHE WHERE isValid >= 0 ORDER BY insertTime"
                : "SELECT * FROM LOC_CACHE WHERE isValid = 0 ORDER BY insertTime";

        Cursor c = executeRawCipher(q);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cRadioType = c.getColumnIndex("radioType");
            int cCellId = c.getColumnIndex("cellId");
            int cLatitude = c.getColumnIndex("latitude");
            int cLongitude = c.getColumnIndex("longitude");
            int cInsertTime = c.getColumnIndex("insertTime");
            int cLastAccTime = c.getColumnIndex("lastAccTime");
            int cAccCount = c.getColumnIndex("accCount");
            int cIsValid = c.getColumnIndex("isValid");

            while (c.moveToNext()) {
                int radioType = c.getInt(cRadioType);
                long cellId = c.getLong(cCellId);
                double latitude = c.getDouble(cLatitude);
                double longitude = c.getDouble(cLongitude);
                long insertTime = c.getLong(cInsertTime);
                long lastAccTime = c.getLong(cLastAccTime);
                int accCount = c.getInt(cAccCount);
                int isValid = c.getInt(cIsValid);

                LocCacheItem item = new LocCacheItem(radioType, cellId, latitude, longitude,
                        insertTime, lastAccTime, accCount, isValid);
                cacheList.add(item);
            }
            c.close();
        }

        return cacheList;
    }

    public void loadSiteInfo() {
        logger.logDebug(TAG, "loadSiteInfo");
        // The AgentGlobal site cache is cleared before reloading, so a site deleted from the table
        // also leaves the cache. With no rows the cache stays empty and updateSites is not called.
        agentCommon.clearSites();

        String query = "SELECT * FROM SITE";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            while (c.moveToNext()) {
                Site s = new Site();

                s.clientId = c.getString(c.getColumnIndex("o2oclientId"));
                s.url = c.getString(c.getColumnIndex("siteUrl"));
                s.siteType = c.getString(c.getColumnIndex("siteType"));
                s.updateTime = c.getLong(c.getColumnIndex("updateDate"));
                s.opStatus = c.getInt(c.getColumnIndex("opStatus"));
                s.gfRecogType = c.getInt(c.getColumnIndex("gfRecogType"));
                s.bleControl = c.getInt(c.getColumnIndex("bleControl"));
                s.bleOpSTime = c.getString(c.getColumnIndex("bleOpSTime"));
                s.bleOpETime = c.getString(c.getColumnIndex("bleOpETime"));
                s.gfMarketing = c.getInt(c.getColumnIndex("gfMarketing"));
                s.sfMarketing = c.getInt(c.getColumnIndex("sfMarketing"));
                s.mfMarketing = c.getInt(c.getColumnIndex("mfMarketing"));
                s.contractNo = c.getString(c.getColumnIndex("contractNo"));
                s.isActive = c.getInt(c.getColumnIndex("isActive"));

                agentCommon.putSite(s);
            }
            c.close();

            // Called once, after all rows are put, with null instead of an array.
            agentCommon.updateSites(null);
        }
    }

    public void updateEventPreSendTime(String eventId, long time) {
        // Stored as quoted text. The COALESCE in syncSiteAppEvent carries this value across event
        // resyncs, and selectEvent reads it back with getLong.
        String query = "UPDATE EVENT SET "
                + "preEventSendTime ='" + time + "' WHERE id='" + eventId + "'";

        executeQueryCipher(query);
    }


    // -------------------------------------------------------------------------
    public void updateSiteContract(String contractNo, String gcmRegId) {
        // Always targets the default client's site row. clearClientDatabase calls this with empty
        // strings once no other client has apps left.
        String q = "UPDATE SITE SET"
                + " contractNo='" + contractNo + "',"
                + "gcmRegId='" + gcmRegId + "'  WHERE o2oclientId = 'com.skt.o2o.client'";

        executeQueryCipher(q);
    }

    // -------------------------------------------------------------------------
    public void updateAppInstallNoti2(String pkgName, boolean isNoti) {
        int nQuery;
        // The library's own package name has no APP row: its flag lives on the default client's
        // SITE row, where selectSiteGcmInfo reports it. Any other package updates APP by pkgName.
        if (pkgName.equals("com.skt.o2o.client.O2OLib")) {
            String query = "UPDATE SITE SET " +
                    "installNoti =" + ((isNoti) ? 1 : 0)
                    + " WHERE o2oclientId ='" + "com.skt.o2o.client" + "'";

            nQuery = executeQueryCipher(query);
        } else {
            String query = "UPDATE APP SET " +
                    "installNoti =" + ((isNoti) ? 1 : 0)
                    + " WHERE pkgName ='" + pkgName + "'";

            nQuery = executeQueryCipher(query);
        }

        logger.logDebug(TAG, "updateAppInstallNoti() pkg=" + pkgName +
                " isNoti=" + isNoti + " cnt=" + nQuery);
    }

    // ------------------------------------Beacon-Fence-Place-------------------
    public void syncBeaconFencePlace(JSONObject bfpObj, String pkgName, String o2oclientId, String updateDate) {
        // A null object ends the beacon, fence and place sync: the callback gets null change
        // lists, and neither SITE nor the cache is restamped.
        if (bfpObj == null) {   // 더이상의 BFP가 없음을 의미함.
            syncCallback.onSiteUpdated(o2oclientId, null, null);
            return;
        }

        // nTime becomes the updateDate of FENCE and PLACE rows and of the site; BEACON rows are
        // stamped with the current device time instead.
        long nTime = System.currentTimeMillis();
        if (updateDate != null && updateDate.length() > 1) {
            // 서버에서 보내준 updateDate를 바로사용함.
            nTime = AgentUtil.parseTimeMillis(updateDate);
        }
        try {
            JSONArray beaconArray = bfpObj.optJSONArray("beacon");
            JSONArray fenceArray = bfpObj.optJSONArray("fence");
            JSONArray placeArray = bfpObj.optJSONArray("place");

            // BEACON -----------------------------------------------------------------------------
            if (beaconArray != null && beaconArray.length() > 0) {
                logger.logInfo(TAG, "sync4bfpV3() BEACON :" + beaconArray);

                String[] insert = new String[beaconArray.length()];
                List<String> elist = new ArrayList<String>();   // BEACON RSSI

                for (int i = 0; i < beaconArray.length(); i++) {
                    JSONObject sData = (JSONObject) beaconArray.get(i);

                    // Each beacon's old RSSI ranges are queued for deletion first, so an active
                    // beacon ends up with only the ranges in this payload.
                    elist.add("DELETE FROM BEACON_RSSI" + " WHERE beacon_id='" + sData.getString("id") + "'");

                    if (sData.getInt("isActive") != 0) {
                        int is_first;
                        String hw_type;
                        try {
                            // Both fallbacks apply together: if isFirst reads but beacon_hw_id is
                            // missing, isFirst is still reset to 0 and the hardware id becomes
                            // defaultBeaconHwId.
                            is_first = sData.getInt("isFirst");
                            hw_type = sData.getString("beacon_hw_id");
                        } catch (JSONException e) {
                            is_first = 0;
                            hw_type = defaultBeaconHwId;
                        }

                        // major, minor and tx are written unquoted. The client id comes from the
                        // entry's o2oclient field rather than the method argument, whereas FENCE
                        // and PLACE use the argument.
                        insert[i] = "INSERT OR REPLACE INTO BEACON"
                                + "(id, name, mac, uuid, major, minor, tx, fenceId, placeId, o2oclientId, beacon_hw_id, updateDate, isFirst, isActive"
                                + " )" + " VALUES ('" + sqlText(sData.getString("id")) + "','"
                                + sqlText(sData.getString("name")) + "','"
                                + sqlText(sData.getString("mac")) + "','"
                                + sqlText(sData.getString("uuid")) + "',"
                                + sData.getString("major") + ","
                                + sData.getString("minor") + ","
                                + sData.getString("tx") + ",'"
                                + sqlText(sData.getString("fenceId")) + "','"
                                + sqlText(sData.getString("placeId")) + "','"
                                + sqlText(sData.getString("o2oclient")) + "','"

                                + sqlText(hw_type) + "','"
                                + new Date().getTime() + "',"
                                + is_first + ","
                                + sData.getInt("isActive") + ")";

                        JSONArray beaconRssi = sData.optJSONArray("beaconRssi");
                        if (beaconRssi != null) {
                            for (int k = 0; k < beaconRssi.length(); k++) {
                                JSONObject rssi = (JSONObject) beaconRssi.get(k);

                                // Each range row carries the model, lowRssi (lr) and highRssi
                                // (hr); selectBeaconRssi looks it up by beacon id and model.
                                elist.add("INSERT INTO BEACON_RSSI" + " (beacon_id, mac, model, lowRssi, highRssi)"
                                        + " VALUES ('" + sData.getString("id") + "','"
                                        + sData.getString("mac") + "','"
                                        + rssi.getString("m") + "',"
                                        + rssi.getInt("lr") + "," + rssi.getInt("hr") + "  )");

                            }
                        }
                    } else {
                        insert[i] = "DELETE FROM BEACON"
                                + " WHERE ID = '" + sData.getString("id") + "'";

                        elist.add("DELETE FROM BEACON_RSSI" + " WHERE beacon_id='" + sData.getString("id") + "'");
                    }
                }

                // The RSSI link statements run before the BEACON batch.
                int listUpdate = executeQueryCipher(
                        elist.toArray(new String[elist.size()]));
                logger.logInfo(TAG, "BEACON RSSI:" + elist.size() + " 건 퀴리중, "
                        + listUpdate + "건  성공");

                int result = executeQueryCipher(insert);
                logger.logInfo(TAG, "BEACON:" + insert.length + " 건 퀴리중, "
                        + result + "건  성공");
            }

            //FENCE------------------------------------------------------------------------------
            if (fenceArray != null && fenceArray.length() > 0) {
                logger.logInfo(TAG, "sync4bfpV3() FENCE :" + fenceArray);

                String[] insert = new String[fenceArray.length()];

                for (int i = 0; i < fenceArray.length(); i++) {
                    JSONObject sData = (JSONObject) fenceArray.get(i);

                    // Fence rows take the client id from the method argument; an inactive fence is
                    // deleted by id.
                    if (sData.getInt("isActive") != 0) {
                        insert[i] = "INSERT OR REPLACE INTO FENCE"
                                + "(id, name, placeId, o2oclientId, fenceType, isBoundary, updateDate, isActive )"
                                + " VALUES ('" + sqlText(sData.getString("id")) + "','"
                                + sqlText(sData.getString("name")) + "','"
                                + sqlText(sData.getString("placeId")) + "','"
                                + o2oclientId + "',"
                                + sData.getInt("fenceType") + ","
                                + sData.getInt("isBoundary") + ",'" + nTime + "',"
                                + sData.getInt("isActive") + ")";
                    } else {
                        insert[i] = "DELETE FROM FENCE" + " WHERE ID = '"
                                + sData.getString("id") + "'";
                    }
                }

                int result = executeQueryCipher(insert);
                logger.logInfo(TAG, "FENCE:" + insert.length + " 건 퀴리중, "
                        + result + "건  성공");
            }

            //PLACE----------------------------------------------------------------------
            if (placeArray != null && placeArray.length() > 0) {
                logger.logInfo(TAG, "sync4bfpV3() PLACE :" + placeArray);

                List<String> conPlceId = new ArrayList<String>();  // 변경사항이 있는 장소들 별도로 저장함.
                List<String> delPlceId = new ArrayList<String>();  // 삭제된 장소들 별도로 저장함.

                String[] insert = new String[placeArray.length()];

                for (int i = 0; i < placeArray.length(); i++) {
                    JSONObject sData = (JSONObject) placeArray.get(i);

                    String key = sData.getString("id");

                    if (sData.getInt("isActive") != 0) {
                        conPlceId.add(key);

                        // The offsets default to 0. A missing key stops the reads at that point,
                        // so offsets read before it keep their values and later ones stay 0;
                        // readRssiOffsets applies the same rule when reading them back.
                        int rssiImmediateIn = 0;
                        int rssiImmediateOut = 0;
                        int rssiNearIn = 0;
                        int rssiNearOut = 0;
                        int rssiFarIn = 0;
                        int rssiFarOut = 0;

                        try {
                            rssiImmediateIn = sData.getInt("rssiImmediateIn");
                            rssiImmediateOut = sData.getInt("rssiImmediateOut");
                            rssiNearIn = sData.getInt("rssiNearIn");
                            rssiNearOut = sData.getInt("rssiNearOut");
                            rssiFarIn = sData.getInt("rssiFarIn");
                            rssiFarOut = sData.getInt("rssiFarOut");
                        } catch (JSONException e) {
                            logger.logError(TAG, "sync4bfpV3() PLACE JSONException:" + e);
                        }


                        // INSERT OR REPLACE rewrites the whole row. TGeofenceId, set by
                        // updatePlaceGeofenceId, is not in this column list, so after a resync it
                        // holds the column default.
                        insert[i] = "INSERT OR REPLACE INTO PLACE"
                                + "(id, name, o2oclientId, geofenceCenterLatitude, geofenceCenterLongitude,"
                                + " geofenceRadius, major,  updateDate, isActive,"
                                + " rssiImmediateIn, rssiImmediateOut, rssiNearIn, rssiNearOut, rssiFarIn, rssiFarOut"
                                + ")" + " VALUES ('" + sqlText(key) + "','"
                                + sqlText(sData.getString("name")) + "','"
                                + o2oclientId + "',"
                                + sData.getDouble("geofenceCenterLatitude") + ","
                                + sData.getDouble("geofenceCenterLongitude") + ","
                                + sData.getInt("geofenceRadius") + ","
                                + sData.getInt("major") + ",'" + nTime + "',"
                                + sData.getInt("isActive") + ","

                                + rssiImmediateIn + "," + rssiImmediateOut + ","
                                + rssiNearIn + "," + rssiNearOut + ","
                                + rssiFarIn + "," + rssiFarOut
                                + ")";
                    } else {
                        delPlceId.add(key);

                        insert[i] = "DELETE FROM PLACE"
                                + " WHERE ID = '" + key + "'";
                    }
                }

                int result = executeQueryCipher(insert);
                logger.logInfo(TAG, "PLACE:" + insert.length + " 건 퀴리중, "
                        + result + "건  성공");

                // The callback gets the active and the deleted place ids, and only when the
                // payload contained places.
                syncCallback.onSiteUpdated(o2oclientId, conPlceId, delPlceId);
            }

            // ------------ Site Table Update Time ------------
            String siteUpdate = "UPDATE SITE SET "
                    + "updateDate ='" + nTime + "' WHERE o2oclientId='" + o2oclientId + "'";
            // Reached only when no JSONException escaped; the site row and its cached copy get the
            // same nTime.
            executeQueryCipher(siteUpdate);
            agentCommon.setSiteUpdateTime(o2oclientId, nTime);
            logger.logInfo(TAG, "sync4bfpV3() " + siteUpdate);

            // ------------ /Site Table Update Time ------------

        } catch (JSONException e) {
            logger.logError(TAG, "sync4bfpV3() exception:" + e.getMessage());
        }
    }

    public int countAppByApiKey(String apiKey) {
        int cnt = 0;

        // Returns the number of apps with this apiKey; the first row's id is read only for the log
        // line.
        String query = "SELECT * FROM APP WHERE apiKey = '" + apiKey + "'";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            cnt = c.getCount();

            String id = "";
            if (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
            }
            c.close();

            logger.logDebug(TAG, "isExistApiKey() " +
                    "cnt=" + cnt + ", id=(" + id + ")");
        }

        return cnt;
    }

    public void deleteLogEventsByPlace(String placeId, String standardDate) {
        // The cutoff is strict (<) and compared as text, and the delete does not depend on isDel.
        String query = "DELETE FROM LOGEVENT WHERE placeId = '" + placeId + "'"
                + " AND createDate < '" + standardDate + "'";

        executeQueryCipher(query);
    }

    // -------------------------------------------------------------------------
    public long[] selectStat(int statId) {
        // Returns seven longs: the statId itself followed by v1 to v6. Returns null when makeStat2
        // has not created the row.
        long[] stat = null;

        String query = "SELECT v1, v2, v3, v4, v5, v6" + " FROM STAT WHERE "
                + "statId=" + statId;

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            c.moveToFirst();
            stat = new long[]{
                    statId,
                    c.getLong(c.getColumnIndex("v1")),
                    c.getLong(c.getColumnIndex("v2")),
                    c.getLong(c.getColumnIndex("v3")),
                    c.getLong(c.getColumnIndex("v4")),
                    c.getLong(c.getColumnIndex("v5")),
                    c.getLong(c.getColumnIndex("v6"))
            };

            c.close();
        }

        return stat;
    }

    // -------------------------------------------------------------------------
    public String[] selectSiteGcmInfo() {
        // Returns gcmRegId, then "1" or "0", then contractNo, all for the default client; any
        // positive installNoti maps to "1". Returns null when the row is missing.
        String[] siteInfo = null;

        String query = "SELECT gcmRegId, installNoti, contractNo"
                + " FROM SITE WHERE o2oclientId = 'com.skt.o2o.client'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            siteInfo = new String[3];
            c.moveToFirst();
            siteInfo[0] = c.getString(c.getColumnIndex("gcmRegId"));
            siteInfo[1] = (c.getInt(c.getColumnIndex("installNoti")) > 0) ? "1" : "0";
            siteInfo[2] = c.getString(c.getColumnIndex("contractNo"));
            c.close();
        }

        return siteInfo;
    }

    public int setLocCacheOffset2(int offset) {
        // Upsert in two steps: INSERT OR IGNORE creates row 1 if it is absent, leaving start and
        // end to the column defaults, and the UPDATE then sets offset and syncTime in either case.
        // The return value reflects the UPDATE only.
        long now = System.currentTimeMillis();
        executeQueryCipher("INSERT OR IGNORE INTO " + "LOC_CACHE_OP_TIME"
                + " (id, offset, syncTime)" + " VALUES (" + 1 + ", " + offset
                + ", " + now + " )");
        String query = "UPDATE LOC_CACHE_OP_TIME SET offset=" + offset
                + ", syncTime=" + now + " WHERE id=1";
        int nQuery = executeQueryCipher(query);
        if (nQuery > 0) {
            logger.logInfo(TAG, "setLocCacheOffset() success");
        }

        return nQuery;
    }

    public Cursor queryApps() {
        String selectQuery = "SELECT * FROM APP";

        // The cursor is returned open, so the caller must close it.
        return executeRawCipher(selectQuery);
    }

    public Range selectBeaconRssi(String beaconId, String model) {
        Range[] rTable;

        // Only the first matching row is read, even though the array is sized to the row count.
        // The row's model becomes the Range label, lowRssi its start and highRssi its end. Returns
        // null when there is no row for the beacon and model.
        String q = "SELECT * FROM BEACON_RSSI WHERE 1=1 " + " AND beacon_id = '" + beaconId + "'"
                + " AND model = '" + model + "'";
        Cursor c = executeRawCipher(q);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
            return null;
        }

        rTable = new Range[c.getCount()];

        c.moveToFirst();
        rTable[0] = new Range();

        rTable[0].label = c.getString(c.getColumnIndex("model"));
        rTable[0].start = c.getInt(c.getColumnIndex("lowRssi"));
        rTable[0].end = c.getInt(c.getColumnIndex("highRssi"));

        c.close();

        return rTable[0];
    }

    // -------------------------------------------------------------------------
    public String getAppUpdateDateByApiKey(String apiKey) {
        // Formats the first matching app's updateDate as yyyyMMdd-HHmmss, or returns null when no
        // app has the key.
        String updateDate = null;

        String query = "SELECT updateDate FROM APP"
                + " WHERE apiKey = '" + apiKey + "'";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            c.moveToFirst();
            Date d = new Date(c.getLong(c.getColumnIndex("updateDate")));
            updateDate = AgentUtil.formatDate(d, "yyyyMMdd-HHmmss");
            c.close();
        }

        return updateDate;
    }

    public long getAppUpdateTime(String pkgName) {
        // A result of 0 means the package has no APP row, and checkAppReinstall2 relies on that.
        long updateTime = 0;

        String select = "SELECT updateDate FROM APP "
                + "WHERE pkgName = '" + pkgName + "'";

        Cursor c = executeRawCipher(select);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            c.moveToFirst();
            updateTime = c.getLong(c.getColumnIndex("updateDate"));
            c.close();
        }

        return updateTime;
    }

    public Cursor queryAppPkgNames() {
        String selectQuery = "SELECT pkgName FROM APP";

        // The cursor is returned open, so the caller must close it.
        return executeRawCipher(selectQuery);
    }

    public String getAppPkgJson() {
        // Builds a JSON array with one object per APP row, each holding only pkgName. Returns null
        // when the table is empty.
        String pkgName = null;

        String query = "SELECT * FROM APP";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            JSONArray e = new JSONArray();
            while (c.moveToNext()) {
                JSONObject b;
                pkgName = c.getString(c.getColumnIndex("pkgName"));
                String o2oclient = c.getString(c.getColumnIndex("o2oclientId"));

                int recogType = agentCommon.getRecogType(o2oclient);
                if (recogType == 1) {
                }

                try {
                    b = new JSONObject();
                    b.put("pkgName", pkgName);
                    e.put(b);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            c.close();

            return e.toString();
        }
        return null;
    }


    public String getAppJsonByApiKey(String apiKey) {

        // Lists every app that shares the apiKey as objects holding id and o2oclientId; returns
        // null when there are none.
        String json = null;

        String query = "SELECT * FROM APP WHERE apiKey = '" + apiKey + "'";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            JSONArray e = new JSONArray();
            while (c.moveToNext()) {
                JSONObject b;
                String appId = c.getString(c.getColumnIndex("id"));
                String o2oclient = c.getString(c.getColumnIndex("o2oclientId"));

                try {
                    b = new JSONObject();
                    b.put("id", appId);
                    b.put("o2oclientId", o2oclient);
                    e.put(b);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            c.close();

            json = e.toString();
        }

        return json;
    }

    public Cursor queryAppsByClient(String o2oclientId) {

        // With no client id, GROUP BY returns one APP row per client; otherwise every app of that
        // client. The cursor is returned open.
        Cursor r = null;
        if (o2oclientId == null) {
            String selectQuery = "SELECT * FROM APP GROUP BY o2oclientId";
            r = executeRawCipher(selectQuery);
        } else {
            String selectQuery = "SELECT * FROM APP" + " WHERE o2oclientId='" + o2oclientId + "'";
            r = executeRawCipher(selectQuery);
        }
        return r;
    }

    public String getPlacesJson() {
        // Values are read with getString, so the coordinates and radius appear as JSON strings.
        // Returns null when PLACE is empty.
        String query = "SELECT * FROM PLACE";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            JSONArray e = new JSONArray();
            while (c.moveToNext()) {
                JSONObject b;
                String placeName = c.getString(c.getColumnIndex("name"));
                String latitude = c.getString(c.getColumnIndex("geofenceCenterLatitude"));
                String longtude = c.getString(c.getColumnIndex("geofenceCenterLongitude"));
                String boundary = c.getString(c.getColumnIndex("geofenceRadius"));

                try {
                    b = new JSONObject();
                    b.put("name", placeName);
                    b.put("geofenceCenterLatitude", latitude);
                    b.put("geofenceCenterLongitude", longtude);
                    b.put("geofenceRadius", boundary);
                    e.put(b);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            c.close();

            return e.toString();
        }
        return null;
    }

    public Cursor queryLogEventsByPlace(String placeId) {
        // Rows are ordered by createDate compared as text. The cursor is returned open, so the
        // caller must close it.
        String selectQuery = "SELECT * FROM LOGEVENT"
                + " WHERE placeId = '" + placeId + "'"
                + " ORDER BY createDate";

        return executeRawCipher(selectQuery);
    }

    // -------------------------------------------------------------------------
    public void clearClientDatabase() {
        // Removes each client other than the default one that has no APP rows left, together with
        // its data; the default client is never a candidate.
        ArrayList<String> clientList = new ArrayList<String>();

        String query = "SELECT o2oclientId FROM SITE";
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex("o2oclientId"));
                if (!id.equals("com.skt.o2o.client")) {
                    clientList.add(id);
                }
            }
            c.close();

            int remained = 0;
            for (int i = 0; i < clientList.size(); i++) {
                String o2oclientId = clientList.get(i);

                // appCount stays 0 when the count query returns nothing, and that counts as having
                // no apps.
                int appCount = 0;
                String query2 = "SELECT COUNT(*) AS CNT FROM APP" + " WHERE "
                        + "o2oclientId = '" + o2oclientId + "'";
                Cursor c2 = executeRawCipher(query2);
                if (c2 == null || c2.getCount() == 0) {
                    if (c2 != null) c2.close();
                } else {
                    if (c2.moveToNext()) {
                        appCount = c2.getInt(c2.getColumnIndex("CNT"));
                    }
                    c2.close();
                }

                if (appCount <= 0) {
                    logger.logInfo(TAG, "clearClientDataBase() clientId:" + o2oclientId);
                    // 클라이언트 하위 디비 부터 삭제
                    this.deleteBeaconRssiByClient(o2oclientId);
                    this.deleteEventLinksByClient(o2oclientId);

                    // The parent tables are cleared only after the two link deletes above, which
                    // locate their rows through BEACON and EVENT.
                    executeQueryCipher("DELETE FROM SITE WHERE o2oclientId='" + o2oclientId + "'");
                    executeQueryCipher("DELETE FROM PLACE WHERE o2oclientId='" + o2oclientId + "'");
                    executeQueryCipher("DELETE FROM FENCE WHERE o2oclientId='" + o2oclientId + "'");
                    executeQueryCipher("DELETE FROM BEACON WHERE o2oclientId='" + o2oclientId + "'");
                    executeQueryCipher("DELETE FROM LAST_PLACE WHERE o2oclientId='" + o2oclientId + "'");
                    executeQueryCipher("DELETE FROM LAST_FENCE WHERE o2oclientId='" + o2oclientId + "'");
                    executeQueryCipher("DELETE FROM LOGEVENT WHERE o2oclientId='" + o2oclientId + "'");

                    // The callback hears about each removed client after its rows are gone.
                    syncCallback.onSiteRemoved2(o2oclientId);
                } else {
                    remained++;
                }
            }

            // remained counts non-default clients that still have apps; at 0 the contract,
            // registration id and library installNoti are reset. Example: client X with no apps
            // and client Y with two give remained 1, so nothing is reset. This branch is not
            // reached at all when SITE has no rows.
            if (remained == 0) {
                logger.logInfo(TAG, "init gcm");
                updateSiteContract("", "");

                updateAppInstallNoti2("com.skt.o2o.client.O2OLib", false);
            }
        }
    }

    public HashMap<String, LastInPlace> getLastInPlaces() {
        // Always returns a map, empty when there are no rows. If a place has several rows, the
        // first one the cursor returns wins, and no ORDER BY fixes which one that is.
        String query = "SELECT autoIncId, placeId, timeOfCheckIn, detectMode FROM LAST_PLACE WHERE 1=1 ";

        HashMap<String, LastInPlace> map = new HashMap<String, LastInPlace>();
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();

        } else {
            while (c.moveToNext()) {
                LastInPlace lastPlace = new LastInPlace();
                lastPlace.autoId = c.getLong(c.getColumnIndex("autoIncId"));
                lastPlace.placeId = c.getString(c.getColumnIndex("placeId"));
                lastPlace.checkInTime = c.getLong(c.getColumnIndex("timeOfCheckIn"));
                lastPlace.detectMode = c.getInt(c.getColumnIndex("detectMode"));

                if (!map.containsKey(lastPlace.placeId)) {
                    logger.logInfo(TAG, "getSaveCheckInPlace() add " + lastPlace.placeId);
                    map.put(lastPlace.placeId, lastPlace);
                }
            }
            c.close();
        }

        return map;
    }

    // -------------------------------------------------------------------------
    public void insertLogEventJson(String json) {

        // The anonymous TypeToken subclass captures the LogEventRecordV3 type for Gson. A JSON
        // null yields a null record, which insertLogEvent rejects.
        Type type = new TypeToken<LogEventRecordV3>() {
        }.getType();
        logger.logDebug(TAG, "inserLogEvent() jsonType=" + type);

        LogEventRecordV3 log = gson.fromJson(json, type);
        insertLogEvent(log);
    }

    // -------------------------------------------------------------------------
    public List<RemoteVersionData> getRemoteVersions() {
        // Reads REMOTE_VER through executeRaw rather than the cipher variant used elsewhere, and
        // deleteApp2 likewise uses executeQuery for this table. Rows come highest remoteVer first,
        // oldest updateDate first among equal versions. Returns null, not an empty list, when the
        // table is empty.
        List<RemoteVersionData> r = new ArrayList<RemoteVersionData>();
        String selectQuery = String.format("SELECT * FROM %s ", "REMOTE_VER");
        selectQuery += "ORDER BY remoteVer DESC, updateDate ASC";

        Cursor c = executeRaw(selectQuery);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
            r = null;
        } else {
            while (c.moveToNext()) {
                RemoteVersionData rd = new RemoteVersionData();
                rd.remoteVersion = c.getInt(c.getColumnIndex("remoteVer"));
                rd.pkgName = c.getString(c.getColumnIndex("pkgName"));
                rd.updateDate = c.getLong(c.getColumnIndex("updateDate"));
                r.add(rd);
            }
            c.close();
        }
        return r;
    }

    // -------------------------------------------------------------------------
    public void deleteApp2(String pkgName) {
        // After the app and its remote-version row are removed, clearClientDatabase drops any
        // client this left without apps.
        logger.logDebug(TAG, "deleteApp() pkgName=" + pkgName);
        executeQueryCipher("DELETE FROM APP WHERE pkgName='" + pkgName + "'");
        executeQuery("DELETE FROM REMOTE_VER WHERE pkgName='" + pkgName + "'");
        clearClientDatabase();
    }

    // -------------------------------------------------------------------------
    public Cursor queryBeaconBattery() {
        // The cursor is returned open, oldest report first, and the caller must close it.
        String query = "SELECT * FROM BEACON_BATTERY"
                + " ORDER BY updateTime";
        return executeRawCipher(query);
    }


    public Place selectPlace(String placeId) {
        // Reads one place by id and fills the same fields as selectPlacesNear, except that the
        // site settings come from the row's own client. Returns null when the place is not found.
        Place place = null;
        String query = "SELECT * FROM PLACE WHERE id='" + placeId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cId = c.getColumnIndex("id");
            int cName = c.getColumnIndex("name");
            c.getColumnIndex("pkgName");
            int cClientId = c.getColumnIndex("o2oclientId");
            int cLatitude = c.getColumnIndex("geofenceCenterLatitude");
            int cLongitude = c.getColumnIndex("geofenceCenterLongitude");
            int cRadius = c.getColumnIndex("geofenceRadius");
            int cGeofenceId = c.getColumnIndex("TGeofenceId");

            c.moveToFirst();
            place = new Place();
            place.id = c.getString(cId);
            place.name = c.getString(cName);
            place.clientId = c.getString(cClientId);
            place.latitude = c.getDouble(cLatitude);
            place.longitude = c.getDouble(cLongitude);
            place.radius = c.getInt(cRadius);
            place.TGeofeceId = c.getInt(cGeofenceId);

            place.accType = agentCommon.getRecogType(place.clientId);
            place.bleControl = agentCommon.getBleControl(place.clientId);

            place.fenceCnt = this.countFencesInPlace(place.id);
            place.site = agentCommon.getSite(place.clientId);

            this.readRssiOffsets(c, place);
            c.close();
        }
        return place;
    }

    public LocCache selectLocCache() {
        // Only cells with isValid > 0 are loaded, ordered by insertTime, so firstTime is the
        // earliest insert and lastTime the latest. With no rows the freshly constructed LocCache
        // is returned unchanged.
        LocCache locCache = new LocCache();

        String q = "SELECT * FROM LOC_CACHE WHERE isValid > 0 ORDER BY insertTime";

        Cursor c = executeRawCipher(q);
        if (c == null || c.getCount() == 0) {
            if (c != null) {
                c.close();
            }
        } else {
            int i = 0;
            while (c.moveToNext()) {
                int radioType = c.getInt(c.getColumnIndex("radioType"));
                long cellId = c.getLong(c.getColumnIndex("cellId"));
                double lat = c.getDouble(c.getColumnIndex("latitude"));
                double lon = c.getDouble(c.getColumnIndex("longitude"));
                long insertTime = c.getLong(c.getColumnIndex("insertTime"));

                if (i++ == 0) {
                    locCache.firstTime = insertTime;
                }

                locCache.lastTime = insertTime;
                locCache.put(radioType, cellId, new LocationInfo(lat, lon));
            }

            c.close();
        }

        return locCache;
    }

    public List<Fence> selectFencesByPlace(String placeId) {
        // Only the client, id, name and placeId are filled; the type, boundary and precedence
        // flags are left unset, unlike in selectFence. Returns null when the place has no fences.
        List<Fence> list = null;
        String query = "SELECT * FROM FENCE WHERE 1=1 " + " AND placeId = '" + placeId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            list = new ArrayList<Fence>();

            int cClientId = c.getColumnIndex("o2oclientId");
            int cId = c.getColumnIndex("id");
            int cName = c.getColumnIndex("name");
            int cPlaceId = c.getColumnIndex("placeId");

            int count = c.getCount();
            c.moveToFirst();

            for (int i = 0; i < count; ++i) {
                Fence fence = new Fence();
                fence.clientId = c.getString(cClientId);
                fence.id = c.getString(cId);
                fence.name = c.getString(cName);
                fence.placeId = c.getString(cPlaceId);

                list.add(fence);
                c.moveToNext();
            }

            c.close();
        }

        return list;
    }

    public CacheOpTime getLocCacheOpTime2() {
        // Always returns an object; when the table is empty its fields keep CacheOpTime's initial
        // values. The writers in this class keep only row id 1, so one row is read.
        CacheOpTime op = new CacheOpTime();
        String opTimeQuery =
                "SELECT start, end, offset, syncTime FROM LOC_CACHE_OP_TIME";

        Cursor c = executeRawCipher(opTimeQuery);
        if (c == null || c.getCount() == 0) {
            logger.logDebug(TAG, "getLocCacheOpTime() fail");
            if (c != null) c.close();
        } else {
            c.moveToFirst();
            op.start = c.getInt(c.getColumnIndex("start"));
            op.end = c.getInt(c.getColumnIndex("end"));
            op.offset = c.getInt(c.getColumnIndex("offset"));
            op.syncTime = c.getLong(c.getColumnIndex("syncTime"));
            c.close();
        }

        return op;
    }

    public Fence selectFence(String fenceId) {
        Fence fence = null;
        // Returns null when no fence has the id.
        String query = "SELECT * FROM FENCE WHERE 1=1 " + " AND id = '" + fenceId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            fence = new Fence();
            int cClientId = c.getColumnIndex("o2oclientId");
            int cId = c.getColumnIndex("id");
            int cName = c.getColumnIndex("name");
            int cPlaceId = c.getColumnIndex("placeId");
            int cType = c.getColumnIndex("fenceType");
            int cIsBoundary = c.getColumnIndex("isBoundary");

            c.moveToFirst();
            fence.clientId = c.getString(cClientId);
            fence.id = c.getString(cId);
            fence.name = c.getString(cName);
            fence.placeId = c.getString(cPlaceId);
            // stored type 2 is kept as 2, every other type becomes 3
            fence.fenceType = (c.getInt(cType) == 2) ? 2 : 3;
            // Any non-zero isBoundary counts as true.
            fence.isBoundary = (c.getInt(cIsBoundary) != 0);
            c.close();

            // Runs a second query after the cursor is closed; the flag is true when any event
            // lists this fence as a precedence fence.
            fence.isPrecFence = this.hasPrecFence(fenceId);

        }
        return fence;
    }

    public int countFencesInPlace(String placeId) {
        // Returns 0 for an empty or null cursor. selectPlace and selectPlacesNear store the result
        // as fenceCnt.
        int cnt = 0;
        String query = "SELECT COUNT(*) AS CNT FROM FENCE WHERE placeId = '" + placeId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            if (c.moveToNext()) {
                cnt = c.getInt(c.getColumnIndex("CNT"));
            }
            c.close();
        }

        return cnt;
    }

    public List<Settings2> selectBeaconsByFence(String fenceId) {
        // Settings2 fields here: type holds placeId, url fenceId, value the mac, token the
        // hardware id, and enabled isFirst != 0; unlike in findBeacon, name is not set. Returns
        // null when the fence has no beacons.
        String query = "SELECT * FROM BEACON WHERE 1=1 " + " AND fenceId = '" + fenceId + "'";
        List<Settings2> list = null;
        Cursor c = executeRawCipher(query);

        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            list = new ArrayList<Settings2>();
            Settings2 setting;

            int cPlaceId = c.getColumnIndex("placeId");
            int cFenceId = c.getColumnIndex("fenceId");
            int cMac = c.getColumnIndex("mac");
            int cHwtype = c.getColumnIndex("beacon_hw_id");
            int cIsFrist = c.getColumnIndex("isFirst");

            int count = c.getCount();
            c.moveToFirst();

            for (int i = 0; i < count; ++i) {
                setting = new Settings2();
                setting.type = c.getString(cPlaceId);
                setting.url = c.getString(cFenceId);
                setting.value = c.getString(cMac);
                setting.token = c.getString(cHwtype);
                setting.enabled = (c.getInt(cIsFrist) != 0);

                list.add(setting);
                c.moveToNext();
            }

            c.close();
        }

        return list;
    }

    public int countBeaconsByFence(String fenceId) {
        // Returns 0 when the count query yields no row.
        int counts = 0;

        String query = "SELECT COUNT(*) AS CNT FROM BEACON WHERE fenceId = '" + fenceId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            if (c.moveToNext())
                counts = c.getInt(c.getColumnIndex("CNT"));

            c.close();
        }

        return counts;
    }


    public Event selectEvent(String id) {
        // Any exception while reading the columns, including one thrown by AgentUtil.parseDate,
        // makes the whole result null rather than a partly filled event.
        Event event = null;
        String query = "SELECT * FROM EVENT WHERE id = '" + id + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cId = c.getColumnIndex("id");
            int cEventSendCondition = c.getColumnIndex("eventSendCondition");
            int cEventResendCondition = c.getColumnIndex("EventResendCondition");
            int cRunType = c.getColumnIndex("runType");
            int cStatus = c.getColumnIndex("status");
            int cImgUrl = c.getColumnIndex("customContentsImageUrl");
            int cText = c.getColumnIndex("customContentsText");
            int cMetaData = c.getColumnIndex("customContentsMetadata");
            int cNoti = c.getColumnIndex("systemNotification");
            int cWeekDay = c.getColumnIndex("WeekDay");
            int cFromDate = c.getColumnIndex("FromDate");
            int cToDate = c.getColumnIndex("ToDate");
            int cStayDuration = c.getColumnIndex("stayDurationMinute");
            int cWaitDuration = c.getColumnIndex("ResendWaitDurationMinute");
            int cName = c.getColumnIndex("name");
            int cUpdateDate = c.getColumnIndex("updateDate");
            int cPreEventSendTime = c.getColumnIndex("preEventSendTime");
            int cLinkedAppExclusive = c.getColumnIndex("linkedAppExclusive");
            int cLinkedAppId = c.getColumnIndex("linkedAppId");
            int cPrecFenceCnt = c.getColumnIndex("precedenceFenceCnt");

            c.moveToFirst();

            try {
                event = new Event();
                event.id = c.getString(cId);
                event.sendCondition = c.getString(cEventSendCondition);
                event.resendCondition = c.getString(cEventResendCondition);
                event.runType = c.getString(cRunType);
                event.status = c.getString(cStatus);
                event.imgUrl = c.getString(cImgUrl);
                event.text = c.getString(cText);
                event.metaData = c.getString(cMetaData);
                event.notification = c.getString(cNoti);
                event.weekDay = c.getString(cWeekDay);

                // syncSiteAppEvent stores fromDate and toDate as text, and they are parsed here
                // with the yyyy-MM-dd HH:mm:ss pattern.
                event.fromDate = AgentUtil.parseDate(
                        c.getString(cFromDate), "yyyy-MM-dd HH:mm:ss");
                event.toDate = AgentUtil.parseDate(
                        c.getString(cToDate), "yyyy-MM-dd HH:mm:ss");

                event.stayDuration = c.getInt(cStayDuration);
                event.waitDuration = c.getInt(cWaitDuration);
                event.name = c.getString(cName);
                event.updateDate = c.getLong(cUpdateDate);
                event.preEventSendTime = c.getLong(cPreEventSendTime);

                event.linkedAppExclusive = c.getInt(cLinkedAppExclusive);
                event.linkedAppId = c.getString(cLinkedAppId);

                event.precFenceCnt = c.getInt(cPrecFenceCnt);
            } catch (Exception ex) {
                logger.logError(TAG, "TEvent1_Select() illegal event:" + ex);
                event = null;
            }
            c.close();
        }

        return event;
    }

    public EventPrecFence[] selectEventPrecFences(String eventId) {
        // The array is sized to all rows, but only rows with a non-zero checkInTime fill it, in
        // seqNo order from index 0, and the remaining slots stay null. Example: three rows with
        // check-in times 0, 500 and 800 give the fences for 500 and 800, then null. Returns null
        // when the event has no precedence rows.
        EventPrecFence[] fence = null;
        int i, j;

        String query = "SELECT fenceId, seqNo, checkInTime "
                + "FROM EVENT_PRECFENCE WHERE event_id='" + eventId + "'"
                + " ORDER BY seqNo";

        Cursor c = executeRawCipher(query);

        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            fence = new EventPrecFence[c.getCount()];
            c.moveToFirst();

            for (i = 0, j = 0; i < c.getCount(); i++) {
                // Comparing the boxed Long with 0 unboxes it, so this is a numeric test.
                Long checkIn = c.getLong(c.getColumnIndex("checkInTime"));
                if (checkIn != 0) {
                    fence[j] = new EventPrecFence();
                    fence[j].fenceId = c.getString(c.getColumnIndex("fenceId"));
                    fence[j].seqNo = c.getInt(c.getColumnIndex("seqNo"));
                    fence[j].checkInTime = checkIn;
                    j++;
                }
                c.moveToNext();
            }

            c.close();
        }

        return fence;
    }

    public boolean hasPrecFence(String fenceId) {
        // Also false when the count query returns no row.
        boolean result = false;

        String query = "SELECT COUNT(*) AS CNT FROM EVENT_PRECFENCE WHERE fenceId = '" + fenceId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int counts = 0;
            if (c.moveToNext())
                counts = c.getInt(c.getColumnIndex("CNT"));
            c.close();

            if (counts > 0)
                result = true;
        }

        return result;
    }

    public void clearPrecFenceCheckIn(String eventId) {
        // Resets checkInTime to 0 on rows whose placeId equals the argument, which
        // setPrecFenceCheckIn2 records, so selectEventPrecFences stops returning them.
        String query = "UPDATE EVENT_PRECFENCE" + " SET "
                + "checkInTime=0"
                + " WHERE placeId = '" + eventId + "' ";

        int nQuery = executeQueryCipher(query);
        logger.logDebug(TAG, "clearPrecFenceInfoInPlace() eventId:" + eventId +
                " --> " + nQuery);
    }

    public String[] selectEventIdsByPlace(String placeId) {
        // Returns the ids of the events linked to the place in cursor order, or null when there
        // are none.
        String[] events = null;

        String query = "SELECT event_id" + " FROM EVENT_LINKEDPLACES WHERE 1=1 " + " AND placeId = '" + placeId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cNum = c.getCount();
            events = new String[cNum];
            int cEventId = c.getColumnIndex("event_id");

            c.moveToFirst();
            for (int i = 0; i < cNum; i++) {
                events[i] = c.getString(cEventId);
                c.moveToNext();
            }

            c.close();
        }

        return events;
    }

    public String[] selectEventIdsByFence(String fenceId) {
        // Returns the ids of the events linked to the fence in cursor order, or null when there
        // are none.
        String[] events = null;
        String query = "SELECT event_id" + " FROM EVENT_LINKEDFENCES WHERE 1=1 " + " AND fenceId = '" + fenceId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cNum = c.getCount();
            events = new String[cNum];
            int cEventId = c.getColumnIndex("event_id");

            c.moveToFirst();
            for (int i = 0; i < cNum; i++) {
                events[i] = c.getString(cEventId);
                c.moveToNext();
            }

            c.close();
        }

        return events;
    }

    public EventTimeRange[] selectEventTimeRanges(String eventId) {
        // Times are parsed as plain integers, so 0930 becomes 930. If parsing fails the range is
        // still returned: a bad fromTime leaves both values 0, and a bad toTime keeps fromTime and
        // leaves toTime 0.
        EventTimeRange[] ranges = null;
        String query = "SELECT * FROM EVENT_TIMERANGES WHERE 1=1 " + " AND event_id = '" + eventId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cNum = c.getCount();
            ranges = new EventTimeRange[cNum];

            int cEventId = c.getColumnIndex("event_id");
            int cFromTime = c.getColumnIndex("from_time");
            int cToTime = c.getColumnIndex("to_time");

            c.moveToFirst();
            for (int i = 0; i < cNum; i++) {
                String fromText = c.getString(cFromTime);
                String toText = c.getString(cToTime);

                int cFrom = 0;
                int cTo = 0;

                try {
                    cFrom = Integer.parseInt(fromText);
                    cTo = Integer.parseInt(toText);

                } catch (Exception ex) {
                    logger.logError(TAG, "TEventTimeRanges_Select() exception:"
                            + ex + " from=" + fromText + ", to=" + toText);
                }

                ranges[i] = new EventTimeRange();
                ranges[i].eventId = c.getString(cEventId);
                ranges[i].fromTime = cFrom;
                ranges[i].toTime = cTo;
                c.moveToNext();
            }

            c.close();
        }

        return ranges;
    }

    public EventApp selectEventApp(String appId) {
        // Never returns null. An app with no APP row comes back with only its id set and isExist
        // at the EventApp default, while a found row sets isExist to true.
        EventApp app = new EventApp(appId);

        String query = "SELECT isNoti, broadcastMsg, pkgName FROM" + " APP WHERE id='" + appId + "'";

        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            logger.logDebug(TAG, "TEventApp_Select() fail:" + appId);
            if (c != null) {
                c.close();
            }
        } else {
            int cIsNoti = c.getColumnIndex("isNoti");
            int cBroadcastMsg = c.getColumnIndex("broadcastMsg");
            int cPkgName = c.getColumnIndex("pkgName");

            c.moveToFirst();
            app.isExist = true;
            app.isNoti = c.getInt(cIsNoti);
            app.receiverInfo = c.getString(cBroadcastMsg);
            app.pkgName = c.getString(cPkgName);
            c.close();
        }

        return app;
    }

    public HashMap<String, Long> getLastFences(String placeId) {
        // Returns null when the place has no saved fences, unlike getLastInPlaces, which returns
        // an empty map. If a fence id repeats, the first row wins.
        String query = "SELECT id, timeOfCheckIn" + " FROM LAST_FENCE WHERE placeId='" + placeId + "'";

        HashMap<String, Long> map = null;
        Cursor c = executeRawCipher(query);
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
        } else {
            int cAutoFenceId = c.getColumnIndex("id");
            int cTimeOfCheckIn = c.getColumnIndex("timeOfCheckIn");

            map = new HashMap<String, Long>();

            while (c.moveToNext()) {
                String fenceId = c.getString(cAutoFenceId);
                long checkInTime = c.getLong(cTimeOfCheckIn);
                if (!map.containsKey(fenceId)) {
                    logger.logInfo(TAG, "getSaveCheckInFence() add " + fenceId);
                    map.put(fenceId, checkInTime);
                }
            }

            c.close();
        }

        return map;
    }

    public void clearLastCheckIn(String placeId) {
        // Clears both the place's saved check-in and every saved fence check-in under that place.
        executeQueryCipher("DELETE FROM LAST_PLACE WHERE placeId='" + placeId + "'");
        executeQueryCipher("DELETE FROM LAST_FENCE WHERE placeId='" + placeId + "'");
    }
}
