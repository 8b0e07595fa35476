/*
 * Coordinates a background location agent: it loads settings and wires up the database, network,
 * scanner, sensor, location, fence and site components, then turns broadcasts and component
 * callbacks into work on one message thread. A periodic tick drives the loop: it reschedules the
 * alarm, starts a location request and, once per hour slot, re-checks push registration and
 * triggers a sync. Place and fence entry and exit callbacks record log events, report in and out
 * status to the server, and adjust a running count that starts or stops the micro-fence BLE scan
 * and motion sensor. A counted partial wake lock keeps the CPU awake while requests are in flight.
 * initManager must succeed before any other method, because every component reference is null
 * until then.
 */
package com.skt.o2o.agentlibV3.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentGlobal;
import com.skt.o2o.agentlibV3.entity.BeaconData;
import com.skt.o2o.agentlibV3.entity.CheckInData;
import com.skt.o2o.agentlibV3.entity.CheckInFenceData;
import com.skt.o2o.agentlibV3.entity.Fence;
import com.skt.o2o.agentlibV3.entity.LocCacheItem;
import com.skt.o2o.agentlibV3.entity.LocationInfo;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.entity.ScannedBeacon;
import com.skt.o2o.agentlibV3.entity.SettorSetData;
import com.skt.o2o.agentlibV3.entity.Site;
import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.log.LogSender;
import com.skt.o2o.agentlibV3.model.Settings2;
import com.skt.o2o.agentlibV3.network.ApiRequester;
import com.skt.o2o.agentlibV3.sensor.ShakeSensorManager;
import com.skt.o2o.agentlibV3.service.AlarmReceiver;
import com.skt.o2o.agentlibV3.service.GcmBroadcastReceiver;
import com.skt.o2o.agentlibV3.spt.ServiceConstant;
import com.skt.o2o.agentlibV3.state.FenceState;
import com.skt.o2o.agentlibV3.util.AgentUtil;
import com.skt.o2o.agentlibV3.util.DeviceInfo;
import com.skt.o2o.client.db.RemoteVersionData;

import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Singleton that implements the agent callbacks; construction stores only the context and handler,
 * and initManager fills in every other component.
 */
public class CheckInManager implements AgentCallback {

    /**
     * Assigned in initManager before loadSetting2 runs, because loadSetting2 logs through it.
     */
    static AppLogger logger;

    public AgentDbManager dataManager;

    public ShakeSensorManager sensorManager;

    private BleBeaconScanner scanManager;

    public ApiRequester networkManager;

    private LogSender remoteLogger;

    private AgentGlobal placeStore = null;

    private ReceiverRegistrar receiverRegistrar = null;

    private EventManager fenceManager = null;

    private FenceDetector fenceDetector = null;

    private LocationManager2 locationManager;

    private SiteManager siteManager = null;

    private NetworkState timer;

    private Context context;

    private String serverUrl = null;

    private String remoteDebugUrl = null;

    /**
     * Derived in generateDeviceKey and passed to the database manager, so it must be set before
     * that manager is created.
     */
    private static String deviceKey = null;

    private static boolean notificationTest = false;

    /**
     * Read from CACHE_OFFSET in the ini file; -1 means unset, and initManager applies it only when
     * positive.
     */
    public static int cacheOffset = -1;

    public static boolean sensorEnabled = true;

    /**
     * Set on each tick as day-of-month times 100 plus hour, so 14:xx on the 15th gives 1514.
     */
    public static int timeSlot;

    public static int minute;

    public static String packageName = "";

    Handler uiHandler = null;

    private static volatile CheckInManager instance = null;

    private static Gson gson = new Gson();

    /**
     * -1 means not yet initialised, 0 means another package owns the shared registry, and 1 means
     * fully initialised; later initManager calls return the stored value.
     */
    private static int initState = -1;

    /**
     * Set to 1 by startScan and to 2 by onStatusChanged.
     */
    private int requestState = 0;

    private boolean forceHps = false;

    /**
     * Sequence numbers for cache requests start at 1; checkScanTimes passes 0 for its own periodic
     * request.
     */
    private int requestSeq = 1;

    /**
     * -1 means no geo request is in flight; onStatusChanged sets it and onLocationResult clears
     * it.
     */
    private int geoRequestType = -1;

    /**
     * Created only when the timer has a Wi-Fi manager; when it is null, onStatusChanged skips the
     * Wi-Fi scan and goes straight to the cache lookup.
     */
    private Runnable geoTimeoutTask = null;

    private ActionReceiver actionReceiver = null;

    private int lastTimeSlot = -1;

    /**
     * Running totals of active micro fences and BLE-controlled places, adjusted by deltas in
     * controlMicroFenceScan2.
     */
    private int fenceCount = 0;
    private int bleCount = 0;
    /**
     * Number of ticks handled so far; zero marks the first tick, which loads places and seeds the
     * fence counts.
     */
    private int tickCount = 0;

    public static MessageHandler messageHandler = null;

    /**
     * Thread of the handler's looper, recorded so that postMessage can reject posts made before
     * init or to a different handler.
     */
    private static Thread messageThread = null;

    private PowerManager powerManager = null;

    PowerManager.WakeLock wakeLock = null;

    /**
     * Nesting depth of addWakeLock calls not yet matched by releaseWakeLock, guarded by
     * synchronizing on the context.
     */
    private int wakeLockCount = 0;

    private Runnable wakeLockTimeout = null;

    GoogleCloudMessaging gcm = null;

    private InstanceHolder locationGetter = null;

    /**
     * Turns system broadcasts into handler messages so that all reactions run on the message
     * thread: tick becomes 1, Bluetooth state 5, connectivity 13 and shutdown 20.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            logger.logDebug("WizTurnManager", ">>> ReceiverOfWizTurnManager : " + action);

            // The alarm action is accepted but produces no message here.
            if (action.equals("com.skt.o2o.wizturnagent.action.ALARM_SERVICE")) {
            } else if (action.equals("android.intent.action.TIME_TICK")) {
                Message msg = new Message();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The Bluetooth state is carried as the message object; case 5 starts or stops the
                // scanner only for the ON and OFF states.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                Message msg = new Message();
                msg.what = 5;
                msg.obj = state;
                messageHandler.sendMessage(msg);
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Message msg = new Message();
                msg.what = 13;
                msg.obj = null;
                messageHandler.sendMessage(msg);
            } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
                Log.d("WizTurnManager", "############### SHUTDOWN ###################");
                Message msg = new Message();
                msg.what = 20;
                // A threshold of 1 makes restartService pass true to siteManager.stop.
                msg.obj = 1;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Cancels the pending Wi-Fi timeout, then tries to resolve the position from the local cache;
     * a zero result sends a network cache request with the next sequence number.
     */
    final void requestGeoRetry() {

        uiHandler.removeCallbacks(geoTimeoutTask);

        if (timer.locateFromCache(geoRequestType) == 0) {

            networkManager.requestLocCache(requestSeq++);

        }

    }

    /**
     * Decides whether push registration must be redone: no stored info, an id of one character or
     * less, or a stored package other than this app all start the background registration task
     * while holding a wake lock.
     */
    private void registerGcm() {

        String[] gcmInfo = dataManager.selectSiteGcmInfo();

        if (gcmInfo == null || gcmInfo[0] == null || gcmInfo[0].length() <= 1 || gcmInfo[2] == null || !gcmInfo[2].equals(context.getPackageName())) {

            addWakeLock();

            logger.logDebug("WizTurnManager", "registerInBackground() start");

            new GcmRegisterTask(this).execute(null, null, null);

        } else {
            logger.logDebug("WizTurnManager", "registerInBackground() gcm registered");

            // Already registered: the stored id is re-sent to the server, with the second field
            // equal to "1" passed as the isThis flag.
            sendAppInfos(gcmInfo[0], gcmInfo[1].equals("1"));
        }
    }


    /**
     * Queues work onto the message thread with no delay and returns 0, or -1 when there is no
     * handler yet, the handler's looper thread is not the one recorded at init, or the queue
     * refuses the message.
     */
    public static int postMessage(int what, Object object) {

        Message message = new Message();

        message.what = what;

        message.obj = object;

        if (messageHandler == null || messageHandler.getLooper().getThread() != messageThread ) {

            Log.e("WizTurnManager", "reqLocationGet() sendMessageDelayed() ignored");

            return -1;

        } else if (!messageHandler.sendMessageDelayed(message, 0 )) {

            Log.e("WizTurnManager", "reqLocationGet() sendMessageDelayed() fail");

            return -1;

        }

        return 0;
    }


    /**
     * Double-checked locking on a volatile field; once the instance exists, later calls ignore
     * their arguments and return it unchanged.
     */
    public static CheckInManager getInstance(final Context con, Handler handler) {

        if (instance == null) {

            synchronized (CheckInManager.class) {

                if (instance == null) {

                    instance = new CheckInManager(con, handler);

                }

            }

        }

        return instance;
    }


    private CheckInManager(Context con, Handler hdr) {

        context = con;

        uiHandler = hdr;

        packageName = new String(context.getPackageName());

    }

    /**
     * Applies deltas to the fence and BLE counts and starts or stops the micro-fence scan and
     * motion sensor on the zero boundary. Example from zero counts: (2,1) sets bleCount to 1,
     * starts the scan with BLE on and the sensor, then fenceCount becomes 2; a later (-2,-1) gives
     * a sum of 0, so it stops the scan and resets both counts to 0.
     */
    private void controlMicroFenceScan2(int fence, int ble) {

        logger.logDebug("WizTurnManager", "controlMicroFenceScan() fence=" + fence + "(" + fenceCount + ") ble=" + ble + "(" + bleCount + ")");

        if ((fenceCount + fence) > 0) {

            // bleCount is updated before the start call so that the scan mode reflects this call's
            // BLE delta.
            bleCount += ble;

            if (fenceCount == 0) {

                scanManager.mfenceScanStart2(bleCount > 0);

                if (!sensorManager.isActive()) sensorManager.start();

            }

            fenceCount += fence;

        } else {

            if (fenceCount > 0) {

                scanManager.mfenceScanStop2(bleCount > 0);

                if (sensorManager.isActive()) sensorManager.stop();

            }

            // When the result is zero or below, both counts are reset, and the BLE delta of this
            // call is discarded.
            fenceCount = bleCount = 0;

        }

    }

    /**
     * Reports a place exit based on the status bits: 0 means no contract and bit 8 clear means
     * already out. With noBeacon set, the exit is also blocked when bit 4 is set or bit 2 is
     * clear. Example: sf=10 with noBeacon passes both checks and reports out, while sf=12 returns
     * early.
     */
    private void doStoreOut2(Place place, boolean noBeacon) {

        if (place == null) {

            logger.logError("WizTurnManager", "doStoreOut() no place:");

        } else {

            int sf = place.getSfMeetSts();

            if (sf == 0) {

                logger.logDebug("WizTurnManager", "doStoreOut() no sf contrace :" + place.name);

            } else {

                if ((sf & 8) == 0) {

                    logger.logDebug("WizTurnManager", "doStoreOut() already out :" + place.name);

                } else {

                    if (noBeacon) {

                        if ((sf & 4) != 0) {

                            logger.logDebug("WizTurnManager", "doStoreOut() store in sts :" + place.name);

                            return;

                        }

                        if ((sf & 2) == 0) {

                            logger.logDebug("WizTurnManager", "doStoreOut() no meet sf :" + place.name);

                            return;

                        }

                    }

                    // Bit 8 is cleared before the server call, so a repeated exit for the same
                    // place stops at the "already out" branch.
                    place.setSfMeetSts(8, false);

                    if (notificationTest) {

                        sendNotification("Place : " + (place != null ? place.name : "null") + " Out");

                    }

                    networkManager.sendSfOut2(place.id);

                }

            }

        }

    }

    /**
     * Builds a check log record for a fence; the sequence number is stored only on checkin, and
     * the stay time only on checkout when a checkin time was recorded.
     */
    private void logFenceEvent(String status, Fence fence) {

        LogEventRecordV3 logEvent = new LogEventRecordV3();

        logEvent.createDate = AgentUtil.currentDate();

        logEvent.logType = "check";

        logEvent.status = status;

        logEvent.o2oclientId = fence.clientId;

        logEvent.fenceId = fence.id;

        logEvent.placeId = fence.placeId;

        if (status.equals("checkin")) {

            logEvent.seqNo = fence.seqNo;

        } else if (status.equals("checkout") && fence.timeOfCheckIn > 0) {

            long diff = fence.timeOfCheckOut - fence.timeOfCheckIn;

            // stay time in seconds, rounded up
            logEvent.stayTime = (int) ((diff / 1000) + ((diff % 1000) > 0 ? 1 : 0));

        }

        dataManager.insertLogEvent(logEvent);

    }

    /**
     * Same record for a whole place, also carrying the detect mode; the stay time on checkout is
     * rounded up to whole seconds, so 2500 ms gives 2 + 1 = 3.
     */
    private void logPlaceEvent(String status, Place store) {

        LogEventRecordV3 logEvent = new LogEventRecordV3();

        logEvent.createDate = AgentUtil.currentDate();

        logEvent.logType = "check";

        logEvent.status = status;

        logEvent.o2oclientId = store.clientId;

        logEvent.placeId = store.id;

        logEvent.geofenceCheckinType = store.detectMode;

        if (status.equals("checkout")) {

            long diff = store.timeOfCheckOut - store.timeOfCheckIn;

            logEvent.stayTime = (int) ((diff / 1000) + ((diff % 1000) > 0 ? 1 : 0));

        }

        dataManager.insertLogEvent(logEvent);

    }

    /**
     * When the id does not belong to this app, the default id is sent first; then each stored app
     * row (fields 2 to 4) is sent along with the site URL found from its field 1.
     */
    private void sendAppInfos(String gcmId, boolean isThis)
    {
        if (!isThis) {

            networkManager.sendDefaultGcmRegId(gcmId);

        }

        ArrayList<String[]> apps = dataManager.selectApps(isThis);

        if (apps == null || apps.size() == 0) {

            return;
        }

        for (int i = 0; i < apps.size(); i++) {

            String[] appInfo = apps.get(i);

            String url = placeStore.getSiteUrl(appInfo[1]);

            networkManager.sendGcmRegId2(appInfo[2], appInfo[3], appInfo[4], url, gcmId);

        }

    }

    /**
     * Handles message 16: stores every cache entry from the JSON and has the timer resync; a null
     * object does nothing.
     */
    private void applyJsonSetting(JSONObject jSon) {

        if (jSon != null) {

            dataManager.syncLocCacheAll(jSon);

            timer.syncLocCache();

        }
    }

    /**
     * Type-3 fences are always logged. On entry, logging is skipped when the place already has bit
     * 8 set and the fence is not sfDir 1. On exit, only sfDir 2 fences are logged.
     */
    private boolean shouldLogFence(Fence fence, boolean in) {

        if (fence.fenceType == 3) {

            return true;

        }

        if (in) {

            Place place = placeStore.getPlace(fence.placeId);

            int sf = place.getSfMeetSts();

            if ((sf & 8) != 0 && fence.sfDir != 1) {

                return false;

            }

        } else {

            if (fence.sfDir != 2) {

                return false;

            }

        }

        return true;

    }


    /**
     * Short label used only in test notifications: BF or MF for type 3, SF-IN, SF-OUT or SF-OUT-N
     * for type 2, otherwise UF.
     */
    private String getFenceTypeName(Fence fence) {

        String result = "UF";

        if (fence.fenceType == 3) {

            result = fence.isBoundary ? "BF" : "MF";

        } else if (fence.fenceType == 2) {

            result = fence.sfDir == 1 ? "SF-IN" : fence.sfDir == 2 ? "SF-OUT" : "SF-OUT-N";

        }

        return result;
    }


    /**
     * Handles message 17: every branch ends by requesting a network location, and only when the
     * sync reports changed entries is the timer cache reloaded first.
     */
    private void handleServerResponse(JSONObject jSon) {

        if (jSon == null) {

            timer.requestNetworkLocation(geoRequestType);

        } else if (dataManager.syncLocCache(jSon) > 0){

            timer.reloadLocCache2();

            timer.requestNetworkLocation(geoRequestType);

        } else {

            timer.requestNetworkLocation(geoRequestType);

        }

    }

    private void onLocationUpdated2(LocationInfo info) {

        siteManager.onLocationChanged(info);

        networkManager.requestSync4aeAll(false);

    }

    /**
     * Builds a partial wake lock, which keeps the CPU running with the screen off; the timeout
     * task exists only when the lock does, so addWakeLock schedules it only in that case.
     */
    private void initWakeLock() {

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {

            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WizTurnManager");

            if (wakeLock != null) {

                wakeLockTimeout = new WakeLockTimeoutTask(this);

            }

        }
    }

    /**
     * Reloads places and feeds their totals in as deltas; on the first tick the counts start at
     * zero, so this sets their starting values.
     */
    private void refreshFenceScan() {

        siteManager.loadPlaces();

        int[] stats = placeStore.getFenceStats();

        controlMicroFenceScan2(stats[0], stats[1]);

    }

    private void checkScanTimes() {

        // timeSlot % 100 is the hour, so 1514 tests hour 14 against the BLE window.
        if (placeStore.isInBleWindow(CheckInManager.timeSlot % 100)) {

            scanManager.placeScanStart2(false);

        }

        // The key is timeSlot * 100 + minute, so 14:30 on the 15th gives 151430; when syncing is
        // not due by that key, a sequence-0 cache request is sent.
        if (!timer.shouldSyncCache(CheckInManager.timeSlot * 100 + CheckInManager.minute)) {

            networkManager.requestLocCache(0);

        }

    }

    private void onTimeTick() {

        // Nothing in this method releases this hold; the releases happen in the location and
        // disconnect callbacks.
        addWakeLock();

        scheduleAlarm(getGeofenceInterval());

        // Post-increment, so only the very first tick loads places.
        if (tickCount++ == 0) {

            refreshFenceScan();

        }

        checkScanTimes();

        // startScan runs as a separate message after this tick returns, because it is queued on
        // the same thread.
        postMessage(2, null);

        // timeSlot changes once per hour, so GCM registration, the cache offset adjustment and the
        // forced sync (message 7) run at most once per hour slot.
        if (lastTimeSlot != timeSlot ) {

            lastTimeSlot = CheckInManager.timeSlot;

            registerGcm();

            timer.adjustCacheOffset2();

            postMessage(7, null);

        }

    }

    @Override
    public void onReset() {

        // Syncs only when at least one place is in range.
        if (placeStore.placesInRange.size() > 0) {

            networkManager.requestSync4aeAll(false);

        }

    }

    @Override
    public void onStatusChanged(int requestType) {

        // A non-negative geoRequestType means a request is already in flight; it is cleared only
        // in onLocationResult.
        if (geoRequestType >= 0) {

            logger.logDebug("WizTurnManager", "reqGeoLocation already doing");

        } else {

            addWakeLock();

            requestState = 2;

            geoRequestType = requestType;

            if (geoTimeoutTask == null) {

                if (timer.locateFromCache(geoRequestType) == 0) {

                    networkManager.requestLocCache(requestSeq++);

                }

            } else {

                // With forceHps the scan is given time 0 instead of the current time.
                long time = forceHps ? 0 : System.currentTimeMillis();

                // A negative scan result falls back to the cache at once; otherwise the timeout
                // task runs after 10 seconds unless it is cancelled.
                if (timer.requestWifiScan(time) < 0) {

                    requestGeoRetry();

                } else {

                    uiHandler.postDelayed(geoTimeoutTask, 10 * 1000);

                }
            }

        }

    }

    /**
     * Ignored before init, when the registrar is null.
     */
    public void scheduleAlarm(long interval) {

        if (receiverRegistrar != null)
            receiverRegistrar.scheduleAlarm(interval);
    }

    @Override
    public void onFenceEntered(Fence fence) {

        logger.logInfo("WizTurnManager", "onDetectedFence:" + fence.name + "/" + fence.status.toString());

        // Each status is forwarded to the event manager with code 0 for in, 1 for out and 2 for
        // dwell; dwell is not written to the log.
        if (fence.status == FenceState.entered) {

            if (notificationTest) {

                sendNotification(getFenceTypeName(fence) + ":In " + fence.name);

            }

            if (shouldLogFence(fence, true)) {

                logger.logInfo("WizTurnManager", "onDetectedFence() in:" + fence.name + " logging");

                logFenceEvent("checkin", fence);

            }

            fenceManager.onFenceEvent(fence, 0);

        } else if (fence.status == FenceState.exited) {

            if (notificationTest) {

                sendNotification(getFenceTypeName(fence) + ":Out " + fence.name);

            }

            if (shouldLogFence(fence, false)) {

                logger.logInfo("WizTurnManager", "onDetectedFence() out:" + fence.name + " logging");

                logFenceEvent("checkout", fence);

            }

            fenceManager.onFenceEvent(fence, 1);

        } else if (fence.status == FenceState.dwell) {

            fenceManager.onFenceEvent(fence, 2);

        }

    }

    @Override
    public void onCacheUpdated(LocCacheItem locEvent) {

        networkManager.requestLocCacheInsert2(locEvent);

    }

    @Override
    public void onLocationUpdated(LocationInfo info) {

        // A position with both coordinates at zero counts as no fix, and only the wake lock hold
        // is released.
        if (info != null && (info.latitude != 0 || info.longitude != 0)) {

            logger.logInfo("WizTurnManager", "CURRENT LOCATION LAT=" + info.latitude + ", LON=" + info.longitude);

            onLocationUpdated2(info);

            // With forceHps and a positive sequence number, the hold is kept and another geo
            // request is started in place of a release.
            if (!forceHps || info.seqNo <= 0) {

                releaseWakeLock();

            } else {

                onStatusChanged(0);

            }

        } else {

            releaseWakeLock();

        }

    }

    /**
     * Mirror of doStoreOut2 for entry: it returns on no contract or bit 8 already set; otherwise
     * it sets bit 8 and reports the place in.
     */
    @Override
    public void onPlaceEntered(Place store) {

        if (store == null) {

            logger.logError("WizTurnManager", "onStoreIn() no place");

        } else {

            int sf = store.getSfMeetSts();

            if (sf == 0) {

                logger.logDebug("WizTurnManager", "onStoreIn() no sf contrace:" + store.name);

            } else {

                if ((sf & 8) != 0) {

                    logger.logDebug("WizTurnManager", "onStoreIn() already in:" + store.name);

                } else {

                    store.setSfMeetSts(8, true);

                    if (notificationTest) {
                        sendNotification("Place : " + (store != null ? store.name : "null") + " In");
                    }

                    networkManager.sendSfIn(store.id);

                }

            }

        }

    }

    /**
     * A full site refresh happens only when a known site's recognition type changes; a site not
     * yet stored is ignored.
     */
    public void onSiteChanged(Site site) {

        Site old = placeStore.getSite(site.clientId);

        if (old != null && old.gfRecogType != site.gfRecogType) {

            siteManager.refreshSite(site.clientId);

        }

    }

    @Override
    public void onError(String code) {

        if (notificationTest) {
            sendNotification("Event : " + code);
        }

    }

    /**
     * Needs a stored push id; when none is present, nothing is sent.
     */
    public void registerAppInfo(String o2oclientId, String gcmId, String appKey, String modId, String packageName) {

        logger.logDebug("WizTurnManager", "registeAppInfo() clientId=" + o2oclientId + " appId=" + gcmId + " pkgName=" + packageName);

        String[] gcmInfo = dataManager.selectSiteGcmInfo();

        if (gcmInfo == null || gcmInfo[0] == null || gcmInfo[0].length() < 1) {

            logger.logDebug("WizTurnManager", "registeAppInfo() no gcmId");

        } else {

            String url = placeStore.getSiteUrl(o2oclientId);

            networkManager.sendGcmRegId2(appKey, modId, packageName, url, gcmInfo[0]);

        }

    }

    public void onSiteUpdated(String o2oclientId, List<String> siteList, List<String> uuidList) {

        // Refreshes only sites whose recognition type is 1.
        if (placeStore.getRecogType(o2oclientId) == 1)
            siteManager.refreshSite(o2oclientId);

    }


    public void onSiteDataIgnored(String o2oclientId, List<String> siteList, List<String> uuidList) {


    }

    /**
     * Sums the fence and BLE deltas for the batch: entries add, exits subtract. Example: one entry
     * with fenceCnt 3 and bleControl 1 plus one exit with fenceCnt 2 and bleControl 1 gives
     * controlMicroFenceScan2(1, 0).
     */
    @Override
    public void onPlacesUpdated(ArrayList<Place> stores) {

        logger.logDebug("WizTurnManager", "onDetectedPlaces() :" + stores.size());

        int bles = 0;
        int fences = 0;

        int outCount = 0;
        int inCount = 0;

        for (int i = 0; i < stores.size(); i++) {

            Place store = stores.get(i);

            if (store.status == FenceState.entered ) {

                if (notificationTest) {

                    sendNotification("Geofence[" + i + "] : " + store.name + " Check-In");

                }

                logPlaceEvent("checkin", store);

                fenceManager.onPlaceEvent(store, 0);

                bles += store.bleControl;

                fences += store.fenceCnt;

                inCount++;

            } else if (store.status == FenceState.exited) {

                if (notificationTest) {

                    sendNotification("Geofence[" + i + "] : " + store.name + " Check-Out");

                }

                logPlaceEvent("checkout", store);

                // The exit path also reports the place out, frees its fences and uploads the logs
                // gathered for it.
                doStoreOut2(store, false);

                fenceManager.onPlaceEvent(store, 1);

                bles -= store.bleControl;

                fences -= store.fenceCnt;

                fenceDetector.freeFencesOfPlace(store.id);

                notifyPlaceUpdate(store);

                outCount++;

            } else if (store.status == FenceState.dwell) {

                fenceManager.onPlaceEvent(store, 2);

            }

            logger.logInfo("WizTurnManager", "onDetectedPlaces name:" + store.name + "/" + store.getStatus().toString());

        }

        // Scan counts and log cleanup are touched only when the batch held at least one entry or
        // exit; a batch with only dwell events changes neither.
        if (inCount + outCount > 0) {

            if (outCount > 0) {

                dataManager.deleteExpiredLogEvents(86400);

            }

            controlMicroFenceScan2(fences, bles);

        }

    }

    /**
     * Places whose beacons are no longer seen go through the noBeacon exit path, which respects
     * bits 4 and 2.
     */
    @Override
    public void onPlacesLeft(ArrayList<Place> places) {

        for (int i = 0; i < places.size(); i++) {

            Place place = places.get(i);

            logger.logError("WizTurnManager", "onNotFoundBeaconInPlace procNoBle --> " + place.id);

            if (notificationTest) {

                sendNotification("NoBLE");

            }

            doStoreOut2(place, true);

            fenceManager.castBleNotFoundEvent2(place);

        }

    }

    /**
     * Movement changes reach the scanner (message 15) only while the sensor setting is on.
     */
    @Override
    public void onStateChanged(boolean move) {

        if (sensorEnabled) {

            postMessage(15, move);

        }

    }

    /**
     * At most one log sender exists at a time: enabling creates one only when none is held, and
     * disabling flags it stopped and drops the reference.
     */
    public void setRemoteLogging(boolean enable) {

        AppLogger.setMemoryLogEnabled(enable);

        if (enable) {

            logger.logInfo("WizTurnManager", "setRemoteLogging");

            if (remoteLogger == null) {

                remoteLogger = new LogSender(this, context);

                remoteLogger.start();

            }

        } else if (remoteLogger != null) {

            remoteLogger.setStopped(true);

            remoteLogger = null;

        }

    }

    @Override
    public void onFinished() {

        logger.logError("WizTurnManager", "onNotAvailableOfLocationInfoGetterByGPlay");

    }

    @Override
    public void onProgress(int stage) {

        logger.logWithDiv(3, "onNotAvailableOfLocationInfoGetterByGoogle");

    }

    /**
     * Handles message 3: clearing geoRequestType is what lets the next onStatusChanged start a new
     * geo request.
     */
    public void onLocationResult(LocationInfo locInfo) {

        geoRequestType = -1;

        locationManager.acknowledgeLocation(locInfo);

        releaseWakeLock();

    }

    /**
     * Paired with onDisconnected to hold the wake lock for the time a connection stays open.
     */
    @Override
    public void onConnected() {

        logger.logVerbose("WizTurnManager", "addBusyCnt()");

        addWakeLock();

    }

    @Override
    public void onDisconnected() {

        logger.logVerbose("WizTurnManager", "delBusyCnt()");

        releaseWakeLock();

    }

    /**
     * Stops the site manager, fence detector, location updates and scanner, then the receivers and
     * remote logging; a positive threshold is passed to siteManager.stop as true.
     */
    public void restartService(int threshold) {

        siteManager.stop(threshold > 0);

        fenceDetector.stop();

        locationManager.stopLocationUpdates();

        scanManager.forceStop2(true);

        unregisterReceivers();

        setRemoteLogging(false);

    }

    public void onSiteRemoved2(String clientId) {

        logger.logInfo("WizTurnManager", "onSiteRemoved()");

        placeStore.removePlace(clientId);

        if (siteManager != null) {

            siteManager.refreshSite(clientId);

        }

    }

    /**
     * The registrar is given the minute value together with the current poll interval.
     */
    public void setFenceScanTime(int min) {

        if (receiverRegistrar != null)
            receiverRegistrar.rescheduleAlarm(min, placeStore.pollIntervalMs);

    }

    /**
     * Handles message 4: any buffered JSON logs are drained and uploaded before the site manager
     * is told that the update finished.
     */
    public void onDeltaUpdateCompleted(String o2oclientId) {

        logger.logInfo("WizTurnManager", "onDeltaUpdateCompleted : " + o2oclientId);

        String jsonLog = logger.drainJsonLogs();

        if (jsonLog != null && jsonLog.length() > 0) {

            networkManager.requestDebugLog2(jsonLog);

        }

        siteManager.onDeltaUpdated(o2oclientId);

    }

    /**
     * Created with the no-argument Handler constructor inside initManager, so it runs on the
     * looper of the thread that called initManager, and every case runs one at a time on that
     * thread.
     */
    private class MessageHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {

            String pkgName;

            switch (msg.what) {

                case 1:
                    // From API 23, where permissions are granted at runtime, missing storage
                    // permission shuts the service down in place of running the tick.
                    if (Build.VERSION.SDK_INT > 22 && (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                        logger.logError("WizTurnManager", "############### NOT ALLOWED PERMISSION");
                        restartService(0);
                        AlarmReceiver.completeWakefulIntent((Intent) msg.obj);
                        break;
                    }
                    Calendar cal = Calendar.getInstance();
                    // Example: the 15th at 14:30 gives timeSlot 1514 and minute 30.
                    timeSlot = cal.get(Calendar.DATE) * 100 + cal.get(Calendar.HOUR_OF_DAY);
                    minute = cal.get(Calendar.MINUTE);
                    if (AppLogger.isLogFlagActive()) {
                        logger.logInfo("WizTurnManager", ">>>>>>>>>> TIME_TICK H=" + timeSlot + " M=" + minute);
                    }
                    onTimeTick();
                    AlarmReceiver.completeWakefulIntent((Intent) msg.obj);
                    break;

                case 2:
                    startScan();
                    break;

                case 3:
                    onLocationResult((LocationInfo) msg.obj);
                    break;

                case 4:
                    onDeltaUpdateCompleted((String) msg.obj);
                    break;

                case 5:
                    // Only the OFF and ON states act; the intermediate states are ignored.
                    switch ((Integer) msg.obj) {

                        case BluetoothAdapter.STATE_OFF:

                            scanManager.forceStop2(false);

                            break;

                        case BluetoothAdapter.STATE_ON:

                            scanManager.forceStart2();

                            break;

                        default:

                            break;

                    }

                    break;

                case 6:
                    addWakeLock();

                    Intent intent = (Intent) msg.obj;

                    releaseWakeLock();

                    break;

                case 7:

                    requestSync();

                    break;

                case 8:

                    // A non-null id is saved against this package and sent to the servers; the
                    // wake lock hold is released either way.
                    if (msg.obj != null) {

                        String gid = (String) msg.obj;

                        dataManager.updateSiteContract(context.getPackageName(), gid);

                        sendAppInfos(gid, false);

                    }

                    releaseWakeLock();

                    break;

                case 9:

                    Intent msgIntent = (Intent) msg.obj;

                    Bundle extras = msgIntent.getExtras();

                    fenceManager.procImmEvent(extras);

                    // Fence events come from the push message extras, after which the wakeful
                    // intent is completed.
                    GcmBroadcastReceiver.completeWakefulIntent(msgIntent);

                    break;

                case 10:

                    ((Runnable) msg.obj).run();

                    break;

                case 11:

                    ((Runnable) msg.obj).run();

                    break;

                case 12:

                    ((Runnable) msg.obj).run();

                    break;

                case 13:

                    if (AgentUtil.isNetworkAvailable(context)) {

                        logger.logDebug("WizTurnManager", "Network State Change : +++++");

                        networkManager.reportBeaconBattery2();

                    } else {

                        logger.logDebug("WizTurnManager", "Network State Change : ----");

                    }

                    break;

                case 14:

                    pkgName = (String) msg.obj;

                    logger.logInfo("WizTurnManager", "APP_DELETE : " + pkgName);

                    dataManager.deleteApp2(pkgName);

                    break;

                case 15:

                    logger.logDebug("WizTurnManager", "Sensor State Change :" + (Boolean) msg.obj);

                    scanManager.setMoveDetected2((Boolean) msg.obj);

                    break;

                case 16:

                    applyJsonSetting((JSONObject) msg.obj);

                    break;

                case 17:

                    handleServerResponse((JSONObject) msg.obj);

                    break;

                case 18:

                    ((Runnable) msg.obj).run();

                    break;

                case 19:

                    requestGeoRetry();

                    break;

                case 20:

                    // Without an object the threshold is 0, which makes restartService pass false
                    // to siteManager.stop.
                    int threshold = 0;

                    if (msg.obj != null) {

                        threshold = (Integer) msg.obj;

                    }

                    restartService(threshold);

                    break;

                default:

                    logger.logDebug("WizTurnManager", "HandlerOfWizTurnManager : " + msg.what);

                    break;

            }

        }
    }

    /**
     * Runs once under the class lock; the order matters: the logger is created before
     * loadSetting2, and the device key before the database manager. When this package does not own
     * the registry, it stops with state 0 and no other component is created.
     */
    public int initManager() {

        synchronized (CheckInManager.class) {

            if (initState > -1) {

                return initState;

            }

            logger = AppLogger.getInstance(context);

            logger.logInfo("WizTurnManager", "initManger");

            loadSetting2();

            generateDeviceKey();

            Log.e("WizTurnManager", "initManger 1");

            DeviceInfo.init(context);

            placeStore = AgentGlobal.getInstance(context, uiHandler);

            dataManager = AgentDbManager.getInstance(context, deviceKey, this);

            Log.e("WizTurnManager", "initManger 2");

            if (checkUsedPkg2() == 0) {

                initState = 0;

                return initState;

            }

            Log.e("WizTurnManager", "initManger 3");

            networkManager = ApiRequester.getInstance(context, this);

            sensorManager = ShakeSensorManager.getInstance(context, this);

            scanManager = BleBeaconScanner.getInstance(context, this);

            timer = NetworkState.getInstance(context, this);

            locationManager = LocationManager2.getInstance(context, this);

            fenceManager = EventManager.getInstance(context, this);

            fenceDetector = FenceDetector.getInstance(context, this);

            siteManager = SiteManager.getInstance(context, this);

            Log.e("WizTurnManager", "initManger 4");

            receiverRegistrar = ReceiverRegistrar.getInstance(context);

            // Must be created on a thread with a looper; its thread is then recorded for
            // postMessage.
            messageHandler = new MessageHandler();

            messageThread = messageHandler.getLooper().getThread();

            actionReceiver = new ActionReceiver();

            gcm = GoogleCloudMessaging.getInstance(context);

            dataManager.loadSiteInfo();

            Log.e("WizTurnManager", "initManger 5");

            serverUrl = placeStore.getSiteUrl("com.skt.o2o.client");

            // When the ini file gave no remote debug URL, the main server URL is used.
            if (remoteDebugUrl == null) {

                remoteDebugUrl = serverUrl;

            }

            initWakeLock();

            if (cacheOffset > 0) dataManager.setLocCacheOffset2(cacheOffset);

            if (timer.wifiManager != null) {

                geoTimeoutTask = new GeoTimeoutTask(this);

            }

            Log.e("WizTurnManager", "initManger 6");

            initState = 1;

            return initState;
        }
    }

    public void sendNotification(String string) {

        logger.logInfo("WizTurnManager", "sendNotification:" + string);

        logger.broadcastNotification(string);

    }

    /**
     * Each call acquires the lock once more; the first level also schedules the 5-second timeout
     * task.
     */
    private void addWakeLock() {

        logger.logDebug("WizTurnManager", "addWakeLock = " + Thread.currentThread().getId() + " cnt=" + wakeLockCount);

        synchronized (context) {

            if (wakeLockCount++ == 0 && wakeLockTimeout != null) {

                uiHandler.postDelayed(wakeLockTimeout, 5 * 1000);

            }

            if (wakeLock != null) {
                wakeLock.acquire();
            }

        }

    }

    /**
     * Releases one acquire if the lock is held and lowers the count, cancelling the timeout task
     * when the count reaches zero; the count never goes below zero.
     */
    private void releaseWakeLock() {

        synchronized (context) {

            logger.logDebug("WizTurnManager", "delWakeLock = " + Thread.currentThread().getId() + " cnt=" + wakeLockCount);

            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            if (wakeLockCount > 0 && --wakeLockCount == 0) {

                if (wakeLockTimeout != null) {

                    uiHandler.removeCallbacks(wakeLockTimeout);

                }

            }

        }

    }

    /**
     * The receiver is registered only when the registrar exists, that is, after init.
     */
    public void registerReceivers() {

        if (receiverRegistrar != null) {

            IntentFilter filter = new IntentFilter();

            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            filter.addAction("com.skt.o2o.wizturnagent.action.ALARM_SERVICE");

            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            filter.addAction(Intent.ACTION_SHUTDOWN);

            context.registerReceiver(actionReceiver, filter);

            receiverRegistrar.start();

        }

    }

    public void unregisterReceivers() {

        if (receiverRegistrar != null) {

            if (receiverRegistrar.isRegistered()) {

                context.unregisterReceiver(actionReceiver);

            }

            receiverRegistrar.cancelAlarm();

            receiverRegistrar.stop();

        }

    }

    /**
     * Removes stored packages that are no longer installed and returns 0 unless this app is the
     * first installed one in list order. Example: with [a uninstalled, b, c], a is deleted and
     * only b continues. The owner then deletes every other package the cursor lists that is not
     * active.
     */
    private int checkUsedPkg2() {

        List<RemoteVersionData> packages = dataManager.getRemoteVersions();

        int count = packages != null ? packages.size() : 0;

        if (count == 0) {

            logger.logError("WizTurnManager", "checkUsedPkg()  getRemoteVersion() --> 0");

            return 0;

        }

        String cachedPkg = null;

        for (int i = 0; i < count; i++) {

            RemoteVersionData appInfo = packages.get(i);

            if (!AgentUtil.isPackageInstalled(context, appInfo.pkgName)) {

                logger.logInfo("WizTurnManager", "checkUsedPkg() deleteApp1 --> " + appInfo.pkgName);

                dataManager.deleteApp2(appInfo.pkgName);

            } else {

                // Keeps the first installed name; later installed packages do not replace it.
                cachedPkg = cachedPkg == null ? appInfo.pkgName : cachedPkg;

            }

        }

        // only the first installed package manages the shared registry
        if (cachedPkg == null || !cachedPkg.equals(packageName)) {

            return 0;

        }

        Cursor cursor = dataManager.queryAppPkgNames();

        if (cursor != null) {

            String curPkg;

            while (cursor.moveToNext()) {

                curPkg = cursor.getString(cursor.getColumnIndex("pkgName"));

                if (!curPkg.equals(packageName) && AgentUtil.isPackageActive(context, curPkg) == false) {

                    logger.logInfo("WizTurnManager", "checkUsedPkg() deleteApp2 --> " + curPkg);

                    dataManager.deleteApp2(curPkg);

                }

            }

            cursor.close();

        }

        logger.logInfo("WizTurnManager", "checkUsedPkg() done");

        return 1;
    }

    private void startScan() {

        requestState = 1;

        locationManager.requestLocation(tickCount);

    }

    /**
     * Holds the wake lock just for the forced sync call.
     */
    private void requestSync() {

        addWakeLock();

        networkManager.requestSync4aeAll(true);

        releaseWakeLock();

    }

    /**
     * Poll interval in milliseconds, also used to reschedule the alarm on each tick.
     */
    public int getGeofenceInterval() {

        return placeStore.pollIntervalMs;

    }

    // Derives the device key from a SHA-256 hash of the Android ID
    private void generateDeviceKey() {

        String androidId = "com.skt.o2o.client" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String tmpId;

        try {

            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(androidId.getBytes(), 0, androidId.getBytes().length);

            byte[] data = digest.digest();

            byte[] idBuff = new byte[8];

            // The last byte of the prefixed id, masked with 3, picks a start index from 0 to 3;
            // stepping by 4 eight times reaches at most index 31, which stays inside the 32-byte
            // digest. Example: start 2 takes bytes 2, 6, and so on up to 30.
            int idx = ((int) androidId.getBytes()[androidId.getBytes().length - 1]) & 0x0003;

            for (int i = 0; i < 8; i++, idx += 4) {

                idBuff[i] = data[idx];

                // Each picked byte is bitwise inverted before being turned into a string.
                idBuff[i] = (byte) (~idBuff[i]);

            }

            tmpId = AgentUtil.bytesToString(idBuff);

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

            // Without SHA-256, the prefixed raw id is used as the key.
            tmpId = androidId;

        }

        deviceKey = new String(tmpId);

    }


    /**
     * Writes only the console log and notification flags to shared preferences; loadSetting2 reads
     * the ini file, not these preferences.
     */
    private void saveSetting() {

        SharedPreferences.Editor editor = context.getSharedPreferences("wizCheckInSetting", Context.MODE_PRIVATE).edit();

        boolean consoleLogEnabled = AppLogger.isConsoleLogEnabled();

        editor.putBoolean("LogCat", consoleLogEnabled);

        editor.putBoolean("isNotificationTest", notificationTest);

        editor.commit();
    }


    /**
     * Reads optional keys from an ini file under the app's files directory; a missing or
     * unreadable file returns early and keeps every default. LogCat and Notification can only turn
     * a flag on, while MoveSensor sets the flag either way.
     */
    private void loadSetting2() {

        String item;

        Properties properties = new Properties();

        if (properties == null) {

            Log.d("WizTurnManager", "loadSetting() Properties() null");

            return;
        }

        FileInputStream propertiesFis = null;

        try {

            propertiesFis = new FileInputStream(context.getFilesDir() + "/wizCheckinLib/wizCheckInLib.ini");

            if (propertiesFis == null) return;

            properties.load(propertiesFis);

        } catch (Exception e) {

            Log.d("WizTurnManager", "loadSetting() " + e);

            return;

        } finally {

            if (propertiesFis != null) {

                try {

                    propertiesFis.close();

                } catch (Exception e) {

                    Log.d("WizTurnManager", "loadSetting() " + e);

                }

            }

        }

        item = properties.getProperty("LogCat");

        if (item != null) {

            Log.d("WizTurnManager", "loadSetting() LogCat = " + item);

            if (item.equalsIgnoreCase("1")) {

                AppLogger.setConsoleLogEnabled(true);

            }
        }

        item = properties.getProperty("LogLevel");

        if (item != null) {

            Log.d("WizTurnManager", "loadSetting() LogLevel = " + item);

            try {

                AppLogger.setLoggingLevel2( Integer.parseInt(item) );

            } catch (NumberFormatException e) {

                Log.d("WizTurnManager", "loadSetting() " + e);

            }
        }

        item = properties.getProperty("Notification");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() Notification = " + item);

            if (item.equalsIgnoreCase("1")) {

                notificationTest = true;

            }

        }

        item = properties.getProperty("RemoteDebugUrl");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() RemoteDebugUrl = " + item);

            // A value must be longer than one character to be used, and using it also starts
            // remote logging.
            if (item.length() > 1) {

                remoteDebugUrl = item;

                setRemoteLogging(true);

            }

        }

        item = properties.getProperty("MoveSensor");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() MoveSensor = " + item);

            if (item.equalsIgnoreCase("1")) {

                sensorEnabled = true;

            } else {

                sensorEnabled = false;

            }

        }

        item = properties.getProperty("ForceHps");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() ForceHps = " + item);

            if (item.equalsIgnoreCase("1")) {

                forceHps = true;

            }
        }


        item = properties.getProperty("URL");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() URL = " + item);

            // URL and CACHE_URL replace the static server addresses for the whole process.
            ServiceConstant.O2OServerUrl = new String(item);

        }

        item = properties.getProperty("CACHE_URL");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() CACHE_URL = " + item);

            ServiceConstant.LocCacheServerUrl = new String(item);
        }

        item = properties.getProperty("CACHE_OFFSET");

        if (item != null) {

            logger.logDebug("WizTurnManager", "loadSetting() CACHE_OFFSET = " + item);

            try {

                // Stored here and applied to the database only later in initManager, and only when
                // positive.
                cacheOffset = Integer.parseInt(item);

            } catch (NumberFormatException e) {

                Log.d("WizTurnManager", "loadSetting() " + e);

            }

        }

    }

    /**
     * Converts milliseconds to seconds, reporting each interval as scan plus sleep time. Example:
     * ENTER_DELAY_MS 2000 and BEACON_DELAY_MS 3000 give inIntervalTime 5.0 and inScanTime 2.0.
     */
    public String getSettingsJson() {

        SettorSetData settings = new SettorSetData();

        settings.geofence_interval = (placeStore.pollIntervalMs / 1000);

        settings.inIntervalTime = (BleBeaconScanner.ENTER_DELAY_MS + BleBeaconScanner.BEACON_DELAY_MS) / 1000f;

        settings.inScanTime = BleBeaconScanner.ENTER_DELAY_MS / 1000f;

        settings.outIntervalTime = (BleBeaconScanner.SHORT_SCAN_MS + BleBeaconScanner.LONG_SCAN_MS) / 1000f;

        settings.outScanTime = BleBeaconScanner.SHORT_SCAN_MS / 1000f;

        settings.checkinoutTime = BleBeaconScanner.MAX_SCAN_MS / 1000f;

        settings.sensorData = ShakeSensorManager.getThresholds();

        settings.algKind = fenceDetector.getNativeMode();

        settings.firstRssiRange = placeStore.checkInRetries;

        settings.upRssiRange = placeStore.checkOutRetries;

        settings.downRssiRange = placeStore.placeBatchSize;

        settings.isLogcat = AppLogger.isConsoleLogEnabled();

        settings.isRemoteDebug = AppLogger.isMemoryLogEnabled();

        settings.isViewLog = AppLogger.isJsonLogEnabled();

        settings.logLevel = AppLogger.getLoggingLevel();

        settings.isSensor = sensorEnabled;

        settings.isNotification = notificationTest;

        settings.remoteDebugUrl = remoteDebugUrl;

        settings.O2OServerUrl = serverUrl;

        logger.logError("WizTurnManager", settings.isSensor + "/" + sensorEnabled);

        return gson.toJson(settings);

    }

    // 원격 로그 서버 주소
    public String getRemoteDebugUrl() {

        return remoteDebugUrl;

    }

    /**
     * Inverse of getSettingsJson: each sleep time is rebuilt as interval minus scan, so
     * inIntervalTime 5 and inScanTime 2 give BEACON_DELAY_MS 3000.
     */
    public void applySettings(String json) {

        Type set = new SettingsTypeToken(this).getType();

        SettorSetData settings = (SettorSetData) gson.fromJson(json, set);

        int schedule = placeStore.pollIntervalMs;

        placeStore.pollIntervalMs = (int) (settings.geofence_interval * 1000);

        // The alarm is rescheduled only when the poll interval actually changed.
        if (schedule != placeStore.pollIntervalMs) {

            setFenceScanTime(1000);

        }

        BleBeaconScanner.ENTER_DELAY_MS = (int) (settings.inScanTime * 1000);

        BleBeaconScanner.BEACON_DELAY_MS = (int) ((settings.inIntervalTime - settings.inScanTime) * 1000);

        BleBeaconScanner.SHORT_SCAN_MS = (int) (settings.outScanTime * 1000);

        BleBeaconScanner.LONG_SCAN_MS = (int) ((settings.outIntervalTime - settings.outScanTime) * 1000);

        BleBeaconScanner.MAX_SCAN_MS = (int) (settings.checkinoutTime * 1000);

        ShakeSensorManager.setThresholds(settings.sensorData);

        fenceDetector.setNativeMode(settings.algKind);

        placeStore.checkInRetries = settings.firstRssiRange;

        placeStore.checkOutRetries = settings.upRssiRange;

        placeStore.placeBatchSize = settings.downRssiRange;

        AppLogger.setConsoleLogEnabled(settings.isLogcat);

        remoteDebugUrl = settings.remoteDebugUrl;

        // A changed URL is kept in memory either way, and written to the database only when it is
        // not empty.
        if (!settings.O2OServerUrl.equals(serverUrl)) {

            serverUrl = settings.O2OServerUrl;

            if (serverUrl.length() > 0) {

                dataManager.updateSiteUrl("com.skt.o2o.client", serverUrl);

            }

        }

        setRemoteLogging(settings.isRemoteDebug);

        sensorEnabled = settings.isSensor;

        notificationTest = settings.isNotification;

        AppLogger.setJsonLogEnabled(settings.isViewLog);

        AppLogger.setLoggingLevel2(settings.logLevel);

        // With the sensor off, the scanner is told that movement is detected.
        if (!sensorEnabled) {

            scanManager.setMoveDetected2(true);

        }

        // Only the console log and notification flags are persisted; the other values last only
        // for the life of the process.
        saveSetting();

        logger.logDebug("WizTurnManager", "setSetting() MFENCE_SCAN_TIME=" + BleBeaconScanner.ENTER_DELAY_MS);

        logger.logDebug("WizTurnManager", "setSetting() MFENCE_SLEEP_TIME=" + BleBeaconScanner.BEACON_DELAY_MS);

        logger.logDebug("WizTurnManager", "setSetting() PLACE_SCAN_TIME=" + BleBeaconScanner.SHORT_SCAN_MS);

        logger.logDebug("WizTurnManager", "setSetting() PLACE_SLEEP_TIME=" + BleBeaconScanner.LONG_SCAN_MS);

        logger.logDebug("WizTurnManager", "setSetting() NO_BLE_TIME=" + BleBeaconScanner.MAX_SCAN_MS);

        logger.logDebug("WizTurnManager", "setSetting() mO2OServerUrl=" + serverUrl);

    }

    /**
     * Sends the bulk log for the place, then uploads any buffered JSON logs that are not empty.
     */
    public void notifyPlaceUpdate(Place store) {

        networkManager.requestBulkLogging2(store);

        String jsonLog = logger.drainJsonLogs();

        if (jsonLog != null && jsonLog.length() > 0) {

            networkManager.requestDebugLog2(jsonLog);

        }

    }



    /**
     * Runs only while JSON logging is on; a null beacon list is broadcast as an empty one,
     * followed by the check-in data.
     */
    public void sendBeaconLog() {

        if (AppLogger.isJsonLogEnabled()) {

            ArrayList<ScannedBeacon> beaconArr = fenceDetector.getBeacons();

            if (beaconArr == null) {

                beaconArr = new ArrayList<ScannedBeacon>();

            }

            BeaconData beaconData = new BeaconData(beaconArr, new ArrayList<Settings2>());

            logger.broadcastBeacon(beaconData);

            sendCheckInLog();

        }

    }


    /**
     * For each place from getOutsidePlaces, gathers its fences and each fence's beacons into one
     * broadcast; nothing is broadcast when there are no places.
     */
    public void sendCheckInLog() {

        Place place;

        List<CheckInData> checkInDataArr = new ArrayList<CheckInData>();

        ArrayList<Place> stores = placeStore.getOutsidePlaces();

        if (stores != null && stores.size() > 0) {

            for (int i = 0; i < stores.size(); i++) {

                place = stores.get(i);

                List<CheckInFenceData> checkInFences = new ArrayList<CheckInFenceData>();

                List<Fence> fences = dataManager.selectFencesByPlace(place.id);

                if (fences != null && fences.size() > 0) {

                    for (int j = 0; j < fences.size() ; j++) {

                        Fence fence = fences.get(j);

                        List<Settings2> beacons = dataManager.selectBeaconsByFence(fence.id);

                        checkInFences.add(new CheckInFenceData(fence, beacons));

                    }

                }

                checkInDataArr.add(new CheckInData(place, checkInFences));

            }

            logger.broadcastCheckIn(checkInDataArr);

        }

    }

}
