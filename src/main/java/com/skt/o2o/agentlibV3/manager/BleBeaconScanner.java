/*
 * Runs Bluetooth LE scans in timed windows and passes each raw advertisement record to a reader
 * through a fixed ring buffer. Public entry points such as forceStart2, placeScanStart2 and
 * mfenceScanStart2 set per-state request counts. restart2 then picks the highest-priority state,
 * and scheduleScan opens a scan window and arms ScanScheduleTask on the handler. The scan
 * callbacks copy each record into beaconBuffer under bufferLock: the platform ScanCallback on API
 * 21+, or the legacy LeScanCallback on API 18–20. pollBeacon then takes slots in write order.
 * scanSeq numbers each window, so the posted FenceWaitTask, FenceSeqTask and FenceTimeTask runs
 * can tell whether their window is still current, and those tasks read and reassign the
 * package-visible state fields under lock.
 */
package com.skt.o2o.agentlibV3.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.entity.BeaconObj;
import com.skt.o2o.agentlibV3.entity.ScannedBeacon;
import com.skt.o2o.agentlibV3.state.AgentState;

import java.util.ArrayList;
import java.util.List;

/**
 * There is one instance per process, obtained through getInstance. Its constructor fills every
 * slot of the static beaconBuffer, so the buffer cannot be used until the first getInstance call
 * has returned.
 */
public class BleBeaconScanner extends AgentComponents {
    // ring buffer of raw scan records filled by the scan callbacks
    public static int BEACON_BUFFER_SIZE = 1024;
    /**
     * Each slot is a reused BeaconObj, and isBusy true means written but not yet read. The writer
     * refuses a busy slot rather than overwriting it, so at most BEACON_BUFFER_SIZE records wait
     * unread and any record arriving while the ring is full is dropped.
     */
    public static BeaconObj[] beaconBuffer = new BeaconObj[BEACON_BUFFER_SIZE];
    public static int writeIndex = 0;  // next slot to write
    public static int readIndex = 0;   // next slot to read
    // --------------- Scan Control ----------------------------
    public static int SHORT_SCAN_MS = 3000;
    public static int LONG_SCAN_MS = 10000;
    public static int SEARCH_SCAN_MS = 57000;
    public static int ENTER_DELAY_MS = 5000;
    public static int BEACON_DELAY_MS = 5000;
    public static int MOVE_IDLE_SCAN_MS = 20000; // 20 second
    public static int ONE_TIME_SCAN_MS = 5000;    // one_time
    public static int MAX_SCAN_MS = 70000;
    public static int DEFAULT_SCAN_MS = 10000;
    public static int IDLE_SCAN_MS = 30000;
    /**
     * MOVE_FLAG is the bit of moveFlags that marks recent movement. While that bit is clear,
     * ScanScheduleTask stretches the waits in the just-after states to MOVE_IDLE_SCAN_MS once more
     * than two windows have run since the last restart2.
     */
    public static int MOVE_FLAG = 1;
    public static int RESERVED_FLAG = 2;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    static volatile BleBeaconScanner instance = null;
    private static Runnable testRunnable = new TestRunnable();

    /**
     * Holds one request count per AgentState, indexed by AgentState.index(), so every index used
     * must stay below 10. resolveState only tests whether a count is above zero, and setStateCount
     * overwrites rather than adds, so repeated requests do not stack.
     */
    private int[] stateCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * The current mode. ScanScheduleTask also reassigns it, and both scan callbacks drop records
     * while it is idle.
     */
    AgentState state = AgentState.idle;
    private AgentState previousState = AgentState.idle;
    private long lastScanStartMs;
    /**
     * Set only when startScan2 actually begins a scan with Bluetooth on, and cleared first thing
     * in stopScan2.
     */
    boolean scanning;
    int moveFlags;
    int timeoutMs;
    private int delayMs;
    /**
     * A no-argument Handler uses the looper of the thread that runs initialize, so every posted
     * task runs on that thread. startTimer may replace it with a Handler on its calling thread.
     */
    Handler handler;
    /**
     * A single ScanScheduleTask instance is posted again and again, so stopTimer can remove any
     * queued run by identity.
     */
    private Runnable timeoutTask;
    /**
     * bufferLock guards writes into beaconBuffer. lock serializes changes to state, request counts
     * and the timer across the public entry points and ScanScheduleTask.
     */
    private Object bufferLock;
    Object lock;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private LegacyScanCallback legacyScanCallback;
    private LollipopScanCallback scanCallback;
    private ScanSettings scanSettings;
    private ArrayList<ScanFilter> scanFilters;
    private BluetoothLeScanner leScanner;

    /**
     * Reset to 0 when scheduleScan opens a window, and set to wall-clock time when
     * ScanScheduleTask arms the wait that follows it.
     */
    long lastTickMs = 0;
    /**
     * scanSeq goes up by one for each window that really starts, and tasks capture it to notice a
     * newer window. scanCount counts windows since the last restart2, which resets it to 0.
     */
    int scanSeq = 0;
    int scanCount = 0;
    /**
     * True when Bluetooth was already on at mfenceScanStart2. That keeps restoreBluetoothState
     * from switching it off afterwards.
     */
    private boolean fenceEnabled = false;
    /**
     * Set by startTimer once a delayed post is made. stopTimer only tries to remove callbacks when
     * it is set.
     */
    private boolean timerRunning = false;
    private int[] reservedCounts = {0, 0, 0, 0, 0, 0};
    private int reservedCount = 0;
    /**
     * Counts records written since the current window began. startScan2 resets it to 0.
     */
    private int pendingBeacons = 0;

    /**
     * Filled in lazily by scheduleScan. startScan2, stopScan2 and startRxCheckTask check for null
     * before posting any fence task.
     */
    FenceDetector fenceDetector = null;
    private BluetoothProfile.ServiceListener profileServiceListener = new ProfileServiceListener(this);

    private BleBeaconScanner(Context context, AgentCallback listener) {
        super(context, listener);
        initialize();
    }

    /**
     * The arguments matter only on the first call. Later calls return the existing instance and
     * ignore them.
     */
    public static BleBeaconScanner getInstance(Context context, AgentCallback listener) {
        if (instance == null) {
            synchronized (BleBeaconScanner.class) {
                if (instance == null) {
                    instance = new BleBeaconScanner(context, listener);
                }
            }
        }
        return instance;
    }

    /**
     * Arms timeoutTask to run ms milliseconds from now. A value of zero or below posts it to run
     * at once and leaves timerRunning unchanged. postAtTime returns false when the handler's
     * looper is exiting, so a fresh Handler is made on the calling thread and the post is retried;
     * every later task then uses that new handler.
     */
    void startTimer(int ms) {
        logger.logDebug("BLE", "timerStart() = " + ms);
        if (ms <= 0) {
            handler.post(timeoutTask);
            return;
        }

        timerRunning = true;
        if (handler.postAtTime(timeoutTask, SystemClock.uptimeMillis() + ms))
            return;
        // make new handler
        handler = new Handler();
        handler.postAtTime(timeoutTask, SystemClock.uptimeMillis() + ms);
    }

    /**
     * Copies the parsed fields into the ScannedBeacon argument. Null uuid or address values become
     * empty strings, so readers never receive null in those two fields.
     */
    private void copyBeacon(BeaconObj sp, ScannedBeacon bp) {
        bp.uuid = (sp.uuid != null) ? new String(sp.uuid) : "";
        bp.address = (sp.address != null) ? new String(sp.address) : "";
        bp.major = sp.major;
        bp.minor = sp.minor;
        bp.power = sp.power;
        bp.currRssi = sp.rssi;
        bp.seqNo = sp.seqNo;
        bp.voltage = sp.tlmVoltage;
        bp.beaconType = sp.beaconType;
    }

    /**
     * Stores one raw record from a scan callback, tagged with the current scanSeq. For example, a
     * write at writeIndex 1023 wraps writeIndex to 0, and if slot 0 is still busy the next record
     * is logged and dropped.
     */
    private void putBeaconInfo2(String address, int rssi, byte[] scanRecord) {
        synchronized (bufferLock) {
            if (beaconBuffer[writeIndex].isBusy) {
                // buffer full: the reader has not consumed this slot yet
                logger.logError("BLE", "putBeaconInfo() fail");
                return;
            }
            pendingBeacons++;
            beaconBuffer[writeIndex].copyObj(address, rssi, scanRecord, scanSeq);
            beaconBuffer[writeIndex].isBusy = true;
            writeIndex = (writeIndex + 1) % BEACON_BUFFER_SIZE;
        }
    }

    /**
     * Receiver used with startLeScan on API 18–20. Exceptions from reading the device or copying
     * the record are logged and swallowed, so they do not escape into the Bluetooth callback
     * thread.
     */
    @TargetApi(18)
    private class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (state != AgentState.idle) {
                try {
                    putBeaconInfo2(device.getAddress(), rssi, scanRecord);
                } catch (Exception e) {
                    logger.logError("BLE", "ScanCallbackBelowAPI20 " + e);
                }
            }
        }
    }

    @TargetApi(21)
    private class LollipopScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            if (state != AgentState.idle) {
                logger.logDebug("BLE", "ScanCallbackOverAPI21.onScanResult() mode=" + state);
                try {
                    putBeaconInfo2(result.getDevice().getAddress(), result.getRssi(), result.getScanRecord().getBytes());
                } catch (Exception e) {
                    logger.logError("BLE", "ScanCallbackOverAPI21 " + e);
                }
            } else {
                logger.logDebug("BLE", "ScanCallbackOverAPI21.onScanResult() ignore");
            }
        }

        /**
         * Only logs each entry. With setReportDelay(0), results arrive one at a time through
         * onScanResult, and batch entries are never put into the buffer.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult sr : results) {
                logger.logDebug("BLE", "ScanCallbackOverAPI21.onBatchScanResults() |" + sr.getDevice().getName() + "|" + sr.getDevice().getAddress() + "|");
            }
        }

        /**
         * Only logs the error code. scanning stays true, so the window still ends through
         * ScanScheduleTask as usual.
         */
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            logger.logDebug("BLE", "ScanCallbackOverAPI21.onScanFailed() err=" + errorCode);
        }
    }

    /**
     * Every buffer slot is allocated before the callbacks are created, because putBeaconInfo2 uses
     * slots without a null check. moveFlags starts with MOVE_FLAG set when
     * CheckInManager.sensorEnabled is false, so without a sensor the scanner behaves as if moving
     * until setMoveDetected2(false) clears the bit.
     */
    private void initialize() {
        scanning = false;
        moveFlags = CheckInManager.sensorEnabled ? 0 : MOVE_FLAG;
        for (int i = 0; i < BEACON_BUFFER_SIZE; i++) {
            beaconBuffer[i] = new BeaconObj();
        }
        lastScanStartMs = System.currentTimeMillis();
        handler = new Handler();
        bufferLock = new Object();
        lock = new Object();
        initBluetoothLe();
        timeoutTask = new ScanScheduleTask(this);
    }

    /**
     * Starts a FenceTimeTask chain that checks, every FenceDetector.beaconTimeoutMillis, whether
     * beacons from the current scanSeq have timed out, and reports onConnected once the first
     * check is queued. Nothing starts when getDbBeaconCount() is zero.
     */
    final void startRxCheckTask() {
        if (fenceDetector != null) {
            if (fenceDetector.getDbBeaconCount() == 0) {
                logger.logDebug("BLE", "startRxChkTask() no valid beacon");
            } else if (handler.postDelayed(new FenceTimeTask(this), FenceDetector.beaconTimeoutMillis)) {
                listener.onConnected();
                logger.logDebug("BLE", "startRxChkTask() state:" + state);
            }
        } else {
            logger.logError("BLE", "startRxChkTask() mFenceDetector==null state:" + state);
        }
    }

    /**
     * Turns the adapter on only when enable is true and it is off. It turns the adapter off only
     * when enable is false and getConnectedHeadsetCount reports zero, so existing Bluetooth
     * connections are not cut.
     */
    private void setBluetoothActive(boolean enable) {
        if (bluetoothAdapter == null) {
            logger.logError("BLE", "setActive() unstable");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            if ((!bluetoothAdapter.isEnabled()) && enable) bluetoothAdapter.enable();
        } else {
            if ((!enable) && countActiveDevices() == 0) {
                bluetoothAdapter.disable();
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void initBluetoothLe() {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        logger.logInfo("BLE", "initBluetoothLe VERSION " + Build.VERSION.SDK_INT);
        legacyScanCallback = new LegacyScanCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanCallback = new LollipopScanCallback();
            scanSettings = new ScanSettings.Builder()
                    .setReportDelay(0)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanFilters = new ArrayList<ScanFilter>();
        }
    }

    /**
     * Switches Bluetooth off after a fence scan only when three things hold: it was off at
     * mfenceScanStart2, the caller passes restore true, and no connected profile or GATT device is
     * counted.
     */
    private void restoreBluetoothState(boolean restore) {
        logger.logDebug("BLE", "restoreBleStat() " + fenceEnabled + ", " + restore);
        if (!fenceEnabled && restore) {
            if (countActiveDevices() == 0) {
                bluetoothAdapter.disable();
            } else {
                logger.logDebug("BLE", "restoreBleStat() ignore ");
            }
        } else {
            logger.logDebug("BLE", "restoreBleStat() no condition");
        }
    }

    /**
     * Cancels any queued ScanScheduleTask run, so a restart does not act on a stale timeout.
     */
    private void stopTimer() {
        logger.logDebug("BLE", "timeStop()");
        if (timerRunning) {
            try {
                handler.removeCallbacks(timeoutTask);
            } catch (Exception e) {
                logger.logError("BLE", "BeaconScanner timeStop() " + e);
            }
        }
    }

    // highest-priority state whose request count is set
    final AgentState resolveState() {
        // For example, counts of pause=0, just_after_enter_place=1 and one_time=1 resolve to
        // just_after_enter_place, because only pause and just_after_scan_beacon rank above it.
        return ((stateCounts[AgentState.pause.index()] > 0)
                ? AgentState.pause
                : ((stateCounts[AgentState.just_after_scan_beacon.index()] > 0)
                ? AgentState.just_after_scan_beacon
                : ((stateCounts[AgentState.just_after_enter_place.index()] > 0)
                ? AgentState.just_after_enter_place
                : ((stateCounts[AgentState.one_time.index()] > 0)
                ? AgentState.one_time
                : ((stateCounts[AgentState.search_place.index()] > 0)
                ? AgentState.search_place : AgentState.idle)))));
    }

    /**
     * Moves between the two just-after states according to getDbBeaconCount(). From
     * just_after_enter_place it advances once the count is above zero, and from
     * just_after_scan_beacon it falls back when the count drops to zero. It updates the
     * just_after_scan_beacon request to match, so the next resolveState agrees with the result.
     * fenceDetector must be set, which scheduleScan makes sure of before calling it.
     */
    private AgentState resolveJustAfterState() {
        AgentState result;
        if (state == AgentState.just_after_enter_place) {
            if (fenceDetector.getDbBeaconCount() > 0) {
                setStateCount(AgentState.just_after_scan_beacon, 1);
                result = AgentState.just_after_scan_beacon;
            } else {
                result = AgentState.just_after_enter_place;
            }
        } else {
            if (fenceDetector.getDbBeaconCount() == 0) {
                setStateCount(AgentState.just_after_scan_beacon, 0);
                result = AgentState.just_after_enter_place;
            } else {
                result = AgentState.just_after_scan_beacon;
            }
        }
        return result;
    }

    /**
     * Closes any open window and timer, then picks a window length (delayMs) and follow-up wait
     * (timeoutMs) for the current state. For example, search_place opens a 3000 ms scan and arms
     * ScanScheduleTask to close it. idle, and any other state with no case here, opens no scan and
     * only starts the beacon timeout check.
     */
    final void scheduleScan() {
        if (fenceDetector == null) {
            fenceDetector = FenceDetector.getInstance(null, null);
        }
        // Locks on the shared lock object, which stays the same when state is reassigned inside.
        synchronized (lock) {
            stopTimer();
            if (scanning) {
                stopScan2();
            }
            switch (state) {
                case just_after_enter_place:
                case just_after_scan_beacon:
                    state = resolveJustAfterState();
                    if (state == AgentState.just_after_enter_place) {
                        delayMs = SHORT_SCAN_MS;
                        timeoutMs = LONG_SCAN_MS;
                    } else {
                        delayMs = ENTER_DELAY_MS;
                        timeoutMs = BEACON_DELAY_MS;
                    }
                    break;
                case search_place:
                    delayMs = SHORT_SCAN_MS;
                    timeoutMs = SEARCH_SCAN_MS;
                    break;
                case idle:
                default:
                    delayMs = 0;
                    timeoutMs = 0;
                    break;
                case one_time:
                    delayMs = ONE_TIME_SCAN_MS;
                    timeoutMs = LONG_SCAN_MS;
                    break;
            }
            // Marks that a window is open rather than a timed wait.
            lastTickMs = 0;
            if (delayMs > 0) {
                startScan2();
                // When startScan2 found Bluetooth off, it set a pause request and opened no scan,
                // but the timer still fires. ScanScheduleTask then sees scanning false, resolves
                // pause, and scheduleScan falls through to the timeout check alone.
                startTimer(delayMs);
            } else {
                // no scan window: only watch beacons already seen
                startRxCheckTask();
            }
        }
    }

    /**
     * State is resolved before the search_place and one_time requests are cleared, so each of
     * those requests wins for this one restart and does not carry over to the next. scanCount
     * restarts from 0, so stretched move-idle waits only begin after three new windows.
     */
    private void restart2() {
        synchronized (lock) {
            previousState = state;
            state = resolveState();
            setStateCount(AgentState.search_place, 0);
            setStateCount(AgentState.one_time, 0);
            scanCount = 0;
            scheduleScan();
            logger.logDebug("BLE", "restart() " + previousState + " => " + state);
        }
    }

    /**
     * With Bluetooth off, no scan starts and a pause request is set instead. Otherwise a new
     * scanSeq begins, and when a detector exists a FenceWaitTask chain is posted to call
     * processScans throughout the window.
     */
    private void startScan2() {
        if (!bluetoothAdapter.isEnabled()) {
            logger.logDebug("BLE", "startScan() cancel " + scanSeq);
            setStateCount(AgentState.pause, 1);
        } else {
            logger.logDebug("BLE", "startScan() " + scanSeq);
            scanCount++;
            scanSeq++;
            pendingBeacons = 0;
            scanning = true;
            if (fenceDetector != null) {
                if (handler.post(new FenceWaitTask(this))) {
                    listener.onConnected();
                }
            }
            // API 21+ uses the scanner, filters and settings prepared in initBluetoothLe, and API
            // 18–20 uses the legacy adapter call. Below API 18 no scan call is made, although
            // scanning is already set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (leScanner == null) {
                    // When no scanner was available before, one is fetched now and scanning
                    // starts with it.
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                if (leScanner != null) try {
                    leScanner.startScan(scanFilters, scanSettings, scanCallback);
                } catch (Exception e) {
                    logger.logError("BLE", "startScan() " + e);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    bluetoothAdapter.startLeScan(legacyScanCallback);
                } catch (Exception e) {
                    logger.logError("BLE", "startScan() " + e);
                }
            }
        }
    }

    /**
     * scanning is cleared before the scan stops, so FenceWaitTask stops reposting once
     * processScans returns zero. When no scanner is held, this only fetches one and makes no stop
     * call.
     */
    final void stopScan2() {
        logger.logDebug("BLE", "stopScan()");
        scanning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (leScanner == null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            } else try {
                leScanner.stopScan(scanCallback);
            } catch (Exception e) {
                logger.logError("BLE", "stopScan() " + e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bluetoothAdapter.stopLeScan(legacyScanCallback);
            } catch (Exception e) {
                logger.logError("BLE", "stopScan() " + e);
            }
        }
        // FenceSeqTask then times out fence beacons for the window that just ended.
        if (fenceDetector != null) {
            handler.post(new FenceSeqTask(this));
        }
    }

    /**
     * Adds one for each of the five listed profiles in the connected state, plus one for each
     * device connected over GATT, so a single GATT link can add to both parts. Within this class
     * the result is only compared with zero, through countActiveDevices.
     */
    public int getConnectedHeadsetCount() {
        int count2 = 0;
        int[] profileGroup = {
                BluetoothProfile.HEADSET,
                BluetoothProfile.A2DP,
                BluetoothProfile.GATT,
                BluetoothProfile.HEALTH,
                BluetoothProfile.GATT_SERVER
        };
        for (int pc : profileGroup) {
            int cstat = bluetoothAdapter.getProfileConnectionState(pc);
            if (cstat == BluetoothProfile.STATE_CONNECTED) {
                logger.logVerbose("BLE", "getConnectedHeadsetCnt() profile=" + pc + " state=" + cstat);
                count2++;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<BluetoothDevice> mDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            if (mDevices != null) {
                logger.logVerbose("BLE", "getConnectedHeadsetCnt() connected = " + mDevices.size());
                count2 += mDevices.size();
            }
        }
        logger.logDebug("BLE", "getConnectedHeadsetCnt() =" + count2);
        return count2;
    }

    private int countActiveDevices() {
        return getConnectedHeadsetCount();
    }

    /**
     * Overwrites the count rather than adding to it; mode.index() must be below 10.
     */
    public void setStateCount(AgentState mode, int n) {
        stateCounts[mode.index()] = n;
    }

    /**
     * A user stop clears the pause request and both just-after requests, then restarts, so any
     * remaining search_place or one_time request is still honored once. A non-user stop acts only
     * for states whose index() is above one_time's, and it pauses scanning.
     */
    public void forceStop2(boolean user) {
        synchronized (lock) {
            logger.logDebug("BLE", "forceStop() " + state);
            if (user) {
                setStateCount(AgentState.pause, 0);
                setStateCount(AgentState.just_after_enter_place, 0);
                setStateCount(AgentState.just_after_scan_beacon, 0);
                restart2();
            } else if (state.index() > AgentState.one_time.index()) {
                setStateCount(AgentState.pause, 1);
                restart2();
            }
        }
    }

    /**
     * Reader side of the ring. It returns false when the slot at readIndex is not busy. Otherwise
     * it consumes the slot and returns true even when parseRecord() gives zero or less, in which
     * case the ScannedBeacon argument is left unchanged. For example, a busy slot at readIndex 5
     * returns true, frees slot 5 and moves readIndex to 6.
     */
    public boolean pollBeacon(ScannedBeacon bp) {
        if (!beaconBuffer[readIndex].isBusy) {
            return false;
        }
        if (beaconBuffer[readIndex].parseRecord() > 0) {
            copyBeacon(beaconBuffer[readIndex], bp);
        }
        beaconBuffer[readIndex].isBusy = false;
        readIndex = (readIndex + 1) % BEACON_BUFFER_SIZE;
        return true;
    }

    /**
     * Lifts a pause and requests one_time. restart2 clears that request right after resolving, so
     * it yields a single scheduling pass unless a higher-priority request is also set.
     */
    public void forceStart2() {
        logger.logDebug("BLE", "forceStart()");
        synchronized (lock) {
            setStateCount(AgentState.pause, 0);
            setStateCount(AgentState.one_time, 1);
            restart2();
        }
    }

    /**
     * Starts a search_place scan only when Bluetooth is on and resolveState is idle, so it never
     * preempts another active mode. BluetoothAdapter.enable() returns before the adapter is on, so
     * a call that has just enabled it may still find it off and be ignored.
     */
    public void placeScanStart2(boolean activate) {
        logger.logDebug("BLE", "placeScanStart() " + activate);

        if (activate) {
            setBluetoothActive(true);
        }
        if (!bluetoothAdapter.isEnabled()) {
            logger.logDebug("BLE", "placeScanStart() ignored ");
        } else {
            synchronized (lock) {
                if (resolveState() == AgentState.idle) {
                    setStateCount(AgentState.search_place, 1);
                    restart2();
                }
            }
        }
    }

    /**
     * Requests just_after_enter_place and clears any pause, so a fence scan overrides an earlier
     * pause.
     */
    public void mfenceScanStart2(boolean activate) {
        logger.logDebug("BLE", "mfenceScanStart() : " + activate);
        synchronized (lock) {
            // remember whether Bluetooth was already on before the fence scan
            if (bluetoothAdapter.isEnabled()) {
                fenceEnabled = true;
            } else {
                fenceEnabled = false;
                if (activate) bluetoothAdapter.enable();
            }
            setStateCount(AgentState.just_after_enter_place, 1);
            setStateCount(AgentState.pause, 0);
            restart2();
        }
    }

    // restore: whether Bluetooth may be switched back off when it was off before the fence scan
    public void mfenceScanStop2(boolean restore) {
        logger.logDebug("BLE", "mfenceScanStop() " + restore);
        // restart2 runs first so that state reflects the requests that remain. Bluetooth is
        // restored only when nothing is left active.
        synchronized (lock) {
            setStateCount(AgentState.just_after_enter_place, 0);
            setStateCount(AgentState.just_after_scan_beacon, 0);
            setStateCount(AgentState.pause, 0);
            restart2();
            if (state == AgentState.idle) {
                restoreBluetoothState(restore);
            }
        }
    }

    /**
     * Updates the MOVE_FLAG bit. If movement is reported while a stretched MOVE_IDLE_SCAN_MS wait
     * is pending, that wait is cut to one second so ScanScheduleTask rescans sooner.
     */
    public void setMoveDetected2(boolean enable) {
        boolean prev = (moveFlags & MOVE_FLAG) > 0;
        logger.logDebug("BLE", "setMoveDetected() prev = " + prev + " moveFlag = " + enable);
        synchronized (lock) {
            if (enable) {
                moveFlags = moveFlags | MOVE_FLAG;
            } else {
                moveFlags = moveFlags & ~MOVE_FLAG;
            }
            // movement during a long idle wait triggers an early rescan
            if ((state.index() >= AgentState.just_after_enter_place.index())
                    && enable && (!scanning) && (timeoutMs == MOVE_IDLE_SCAN_MS)) {
                stopTimer();
                startTimer(1000);
            }
        }
    }
}
