/*
 * Turns polled BLE beacon scans into check-in, dwell and check-out events for fences and places.
 * processScans takes up to ten beacons from the scanner per call and passes each to scanBeacon.
 * scanBeacon caches the beacon by address, resolves its place and fence through agentManager,
 * smooths its RSSI and compares the result with per-beacon thresholds. The beacon's state changes
 * drive fence state through checkInFence and checkOutFence, which persist through agentManager and
 * notify the listener. timeoutBeaconCount is called separately: it forces out beacons that have
 * gone unseen, evicts stale exited ones and refreshes dwell time on fences that are still in. The
 * beacons and fences maps and the counters on Place and Fence are shared across all of these
 * paths.
 */
package com.skt.o2o.agentlibV3.manager;

import android.content.Context;
import android.util.Log;

import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.entity.CheckInOutCriteria;
import com.skt.o2o.agentlibV3.entity.Fence;
import com.skt.o2o.agentlibV3.entity.Place;
import com.skt.o2o.agentlibV3.entity.ScannedBeacon;
import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.model.Range;
import com.skt.o2o.agentlibV3.model.Settings2;
import com.skt.o2o.agentlibV3.state.FenceState;
import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide singleton. All state lives in instance maps and counters that scan processing and
 * timeout processing both update.
 */
public class FenceDetector extends AgentComponents {
    static {
        // The native library must be loaded before any jni* method runs, so it is loaded once when
        // the class initialises.
        System.loadLibrary("o2oagent");
    }

    /**
     * Fallback thresholds used by setRssiCheckRange when global has no criteria for the beacon's
     * hwId and power. Only rssiCheckIn and rssiCheckOut are read in this class.
     */
    public static CheckInOutCriteria defaultCriteria = new CheckInOutCriteria(3, -100, -80, -90); // 기본 값
    /**
     * Minimum percentage of a fence's beacons that must be entered before storeFenceCheckIn2
     * checks the fence in. For example, 3 of 5 beacons gives 60, which passes.
     */
    public static int fenceRatioThreshold = 60;
    /**
     * In WITH_TIME mode, doTimeout forces out a beacon that has not been scanned for at least this
     * many milliseconds.
     */
    public static int beaconTimeoutMillis = 10000;

    /**
     * Chooses between native and Java RSSI smoothing. setNativeMode changes it only while the
     * beacon cache is empty, because native slots are allocated per beacon as it is cached.
     */
    public static boolean useNativeBeaconInfo = false;

    public native int jniSetParam(int index, int value);
    public native int jniInitBeaconInfo();
    public native int jniFreeBeaconInfo(int index);
    public native int jniAllocBeaconInfo();
    public native int jniGetRssiBeaconInfo(int index, int value);
    /**
     * Used by smoothRssi with a weight (the gradient), the previous smoothed value and the new
     * reading.
     */
    public native int jniGetSmoothingRssi(int weight, int saved, int current);
    /**
     * Used by smoothRssi once the queue has reached the smoothing window, fed with the three
     * oldest queued values.
     */
    public native int jniGetRssiAvg(int rssi1, int rssi2, int rssi3);

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FenceDetector instance = null;

    private final String logTag = "FENCE";
    /**
     * Guards getBeacons and getPrevCheckInFences2 only. doTimeout and freeFencesOfPlace lock the
     * beacons or fences map itself, so they use different monitors.
     */
    private final Object lock = new Object();

    private int lastSeqNo = 0;
    /**
     * Count of beacons resolved from the database and synched. countSynchedBeacon raises it;
     * releaseBeacon lowers it only for counted beacons and never below zero.
     */
    private int dbBeaconCount = 0;

    /**
     * Gates processScans and timeoutBeaconCount. It is set at the end of initialize and cleared by
     * stop.
     */
    private boolean started = false;

    /**
     * Scan cache keyed by beacon address. Entries are added in scanBeacon and removed only by
     * eviction in doTimeout.
     */
    private HashMap<String, ScannedBeacon> beacons;
    /**
     * Fences keyed by fence id. They are added when a beacon resolves its fence or when
     * checkInFence registers one.
     */
    private HashMap<String, Fence> fences;
    private HashMap<String, Integer> placeCounts;


    /**
     * Only the first call's context and callback are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static FenceDetector getInstance(Context _context, AgentCallback _callback) {
        if (instance == null) {
            synchronized (FenceDetector.class) {
                if (instance == null) {
                    instance = new FenceDetector(_context, _callback);
                }
            }
        }
        return instance;
    }

    private FenceDetector(Context _context, AgentCallback _callback) {
        super(_context, _callback);
        initialize();
    }


    /**
     * 맵과 네이티브 비콘 정보 초기화
     */
    private void initialize() {
        fences = new HashMap<>();
        beacons = new HashMap<>();
        placeCounts = new HashMap<>();

        // The native beacon table is initialised before any slot can be allocated in scanBeacon.
        jniInitBeaconInfo();

        // A device-specific native parameter is set here, once, before any beacon is processed.
        if (AgentUtil.getDeviceModel().equals("SM-G906S")) {
            Log.d(logTag, "!! --------------------------");
            jniSetParam(1, 10);
        }

        started = true;
    }

    /**
     * fence 삭제
     *
     * @param _fence
     */
    private void freeFence2(Fence _fence) {
        // Releases the fence's event group and its store-fence beacon map. The caller is
        // responsible for removing the fence from the fences map.
        logger.logDebug(logTag, "freeFence() " + _fence.name);

        if (_fence.eventGroup != null)
            EventManager.freeFenceEvent2(_fence);

        if (_fence.sfBeacon != null) {
            _fence.sfBeacon.clear();
            _fence.sfBeacon = null;
        }
    }

    /**
     * beacon의 현재 rssi에 smoothing 알고리즘 적용
     *
     * @param _sBeacon
     */
    private void smoothRssi(ScannedBeacon _sBeacon) {
        // In the Java path, a prevRssi of 0 means there is no earlier sample. A real reading can
        // never be 0, because processScans rejects any RSSI above -1.
        if (!useNativeBeaconInfo) {
            if (_sBeacon.prevRssi == 0)
                _sBeacon.prevRssi = _sBeacon.currRssi;
            else {
                int gradient;
                // The smoothing weight depends on direction: a rising reading uses
                // global.checkOutRetries and a falling one uses global.placeBatchSize.
                if (_sBeacon.currRssi >= _sBeacon.prevRssi)
                    gradient = global.checkOutRetries;
                else
                    gradient = global.placeBatchSize;
                // The weight is multiplied by the whole seconds since lastScannedMillisTime,
                // capped at 2. For example, 5 s doubles it; under 1 s gives time 0 and leaves it
                // unchanged.
                int time = (int) ((System.currentTimeMillis() - _sBeacon.lastScannedMillisTime) / 1000);
                if (time > 0) {
                    if (time > 2) time = 2;
                    gradient *= time;
                }
                _sBeacon.prevRssi = jniGetSmoothingRssi(gradient, _sBeacon.prevRssi, _sBeacon.currRssi);

                // currRssi is replaced by the smoothed value, so the queue below holds smoothed
                // values rather than raw ones.
                _sBeacon.currRssi = _sBeacon.prevRssi;
            }

            _sBeacon.rssiSmoothingQueue.add(_sBeacon.currRssi);
            if (_sBeacon.rssiSmoothingQueue.size() == 1) {
                _sBeacon.rssiChecked = _sBeacon.rssiSmoothingQueue.peek();
                logger.logDebug(logTag, "correct1 =" + _sBeacon.rssiChecked);
            } else if (global.smoothingWindow > _sBeacon.rssiSmoothingQueue.size()) {
                int sum = 0;
                for (Integer rssi : _sBeacon.rssiSmoothingQueue)
                    sum += rssi;

                _sBeacon.rssiChecked = sum / _sBeacon.rssiSmoothingQueue.size();
            } else {
                int arr[] = new int[3];
                arr[0] = (int) _sBeacon.rssiSmoothingQueue.toArray()[0];
                arr[1] = (int) _sBeacon.rssiSmoothingQueue.toArray()[1];
                arr[2] = (int) _sBeacon.rssiSmoothingQueue.toArray()[2];
                _sBeacon.rssiChecked = jniGetRssiAvg(arr[0], arr[1], arr[2]);

                _sBeacon.rssiSmoothingQueue.poll();
            }
        } else
            _sBeacon.rssiChecked = jniGetRssiBeaconInfo(_sBeacon.nativeIndx, _sBeacon.currRssi);
    }

    //############ AgentCallback 과 연결 되는 부분. Enter/Dwell/Exit.
    /**
     * 비콘의 RSSI 신호가 익스트림 벨류와 비교하여 신호의 세기가  셀때 실행 되는 함수
     * Side Effect : 상태 이벤트를 알린다.
     * 1. 비콘의 상태를  entered 로 변경 한다.
     * 2. 2개 이상의 비콘이 그루핑 되서 설정 되어 있는경우 Group 의 전 비콘을 스캔 했는지 Enter 를 체크하여 Enter 를 알린다.
     */
    private void handleCheckIn(ScannedBeacon _sBeacon) {
        // A second strong reading while entered moves the beacon to dwell, and dwell stays dwell.
        // Any other state becomes entered and adds the beacon to its fence's checkInBeaconCount
        // for every fence type. The fence itself is handled only while it is exited.
        if (_sBeacon.status == FenceState.entered) {
            markDwell(_sBeacon);
        } else if (_sBeacon.status != FenceState.dwell) {
            _sBeacon.status = FenceState.entered;

            if (_sBeacon.fence != null) {
                Fence fence = _sBeacon.fence;
                fence.checkInBeaconCount++;
                if (fence.status == FenceState.exited) {
                    // For fences of type 3, the first entered beacon of a non-boundary fence
                    // checks it in. A boundary fence checks in only while another qualifying fence
                    // of the same place is already in. All other types go through the store-fence
                    // ratio logic.
                    if (fence.fenceType == 3) {
                        if (!fence.isBoundary) {
                            if (fence.checkInBeaconCount == 1) {
                                if (_sBeacon.place.needStoreIn())
                                    setStoreFenceCheckIn2(_sBeacon.place, null, System.currentTimeMillis());

                                // seqNo is assigned before checkInFence so that the listener call
                                // inside it sees the new value.
                                fence.seqNo = makeSeqNo2(_sBeacon);
                                checkInFence(fence, System.currentTimeMillis());
                            }
                        } else {
                            if (fence.checkInBeaconCount >= 1) {
                                if (getNonBoundaryCheckInCount(fence.placeId) > 0) {
                                    fence.seqNo = makeSeqNo2(_sBeacon);
                                    checkInFence(fence, System.currentTimeMillis());
                                }
                            }
                        }
                    } else {
                        storeFenceCheckIn2(_sBeacon);
                    }
                }
            }
        }
    }

    /**
     * 비콘의 RSSI 신호가 익스트림 벨류와 비교하여 신호의 세기가 range 내에 있을때 실행 되는 함수
     * entered 상태인 비콘의 상태를 dwell 로 변경 한다.
     *
     * @param _sBeacon
     */
    private void markDwell(ScannedBeacon _sBeacon) {
        // Only entered becomes dwell; exited and dwell beacons are left unchanged.
        if (_sBeacon.status == FenceState.entered)
            _sBeacon.status = FenceState.dwell;
    }

    /**
     * 비콘의 RSSI 신호가 익스트림 벨류와 비교하여 신호의 세기가 약할때 실행 되는 함수
     * Side Effect : 상태 이벤트를 알린다.
     * 1. 비콘의 상태를  exited 로 변경 한다.
     * 2. 2개 이상의 비콘이 그루핑 되서 설정 되어 있는경우 Group 의 전 비콘을 스캔 했는지 Exit 를 체크하여 Exit 를 알린다.
     */
    private void handleCheckOut(ScannedBeacon _sBeacon) {
        // Only the first transition to exited acts, so repeated weak readings or timeouts do not
        // decrement the fence count twice.
        if (_sBeacon.status != FenceState.exited) {
            _sBeacon.status = FenceState.exited;
            if (_sBeacon.fence != null) {
                Fence fence = _sBeacon.fence;
                if (fence.fenceType == 3) {
                    logger.logDebug(logTag, "manageFenceDataOnCheckOut checkInBeaconCount="
                            + fence.checkInBeaconCount + " rssi=" + _sBeacon.rssiChecked);

                    // The > 0 guard keeps the count from going negative. The fence checks out only
                    // when its last entered beacon leaves.
                    if (fence.checkInBeaconCount > 0) {
                        fence.checkInBeaconCount--;

                        if (fence.checkInBeaconCount == 0)
                            checkOutFence(fence, System.currentTimeMillis());
                    }
                } else
                    storeFenceCheckOut2(_sBeacon);
            } else
                logger.logError(logTag, "manageFenceDataOnCheckOut no fence");
        }
    }

    /**
     * 비콘의 RSSI 신호의 세기를 분석 하여
     *
     * @param _sBeacon
     */
    private void handleRssi(ScannedBeacon _sBeacon) {
        // With checkInRssi -80 and checkOutRssi -90, a reading of -75 checks in, -95 checks out,
        // and -85 only turns an entered beacon into dwell.
        if (_sBeacon.rssiChecked >= _sBeacon.checkInRssi)
            handleCheckIn(_sBeacon);
        else if (_sBeacon.rssiChecked < _sBeacon.checkOutRssi)
            handleCheckOut(_sBeacon);
        else
            markDwell(_sBeacon);
    }

    /**
     * Reverses the counter increments of countSynchedBeacon, but only if the beacon was counted
     * (isSynched). scannedBeaconCnt is not decremented. The place and fence links are always
     * cleared.
     */
    private void releaseBeacon(ScannedBeacon _beacon) {
        boolean counted = _beacon.isSynched;
        _beacon.isSynched = false;
        if (counted && _beacon.place != null) {
            _beacon.place.currBeaconCnt--;
        }
        if (counted && _beacon.fence != null) {
            _beacon.fence.currBeaconCnt--;
        }

        _beacon.place = null;
        _beacon.fence = null;

        if (_beacon.isExistDb) {
            _beacon.isExistDb = false;
            if (counted && dbBeaconCount > 0) dbBeaconCount--;
        }
    }

    /**
     * 비콘의 상태를 확인하여 이벤트를 생성한다.
     *
     * @param _mode
     * @param _seqNo
     */
    private void doTimeout(String _mode, int _seqNo) {
        // In WITH_TIME mode, any beacon not scanned within beaconTimeoutMillis is forced out. In
        // any other mode, a beacon times out when it has missed more than one scan sequence:
        // current 7 against beacon 5 gives 2 and times out, while 6 gives 1 and does not.
        long timeNow = System.currentTimeMillis();

        logger.logDebug(logTag, "doTimeout " + _mode + " " + _seqNo);

        //remove timeout beacon
        synchronized (beacons) {
            Iterator<Map.Entry<String, ScannedBeacon>> iterator = beacons.entrySet().iterator();
            while (iterator.hasNext()) {
                ScannedBeacon sBeacon = iterator.next().getValue();

                if (sBeacon.status != FenceState.exited) {
                    boolean timeout = false;

                    if (_mode.equalsIgnoreCase("WITH_TIME")) {
                        if ((timeNow - sBeacon.lastScannedMillisTime) >= beaconTimeoutMillis) {
                            logger.logDebug(logTag, "doTimeout_1 beacon " + sBeacon.address);
                            timeout = true;
                        }
                    } else {
                        if (_seqNo - sBeacon.seqNo > 1) {
                            logger.logDebug(logTag, "doTimeout_2 beacon " + sBeacon.address
                                    + " seqNo=" + _seqNo + " beaconSeqNo=" + sBeacon.seqNo);

                            timeout = true;
                        }
                    }

                    if (timeout == true) {
                        // The reading is forced weak for logging consistency; handleCheckOut
                        // itself changes state regardless of the RSSI value.
                        sBeacon.rssiChecked = -100;
                        handleCheckOut(sBeacon);
                    }
                }

                // An exited beacon is dropped from the cache only after IDLE_SCAN_MS without a
                // scan. releaseBeacon must run before iterator.remove, so that the place and fence
                // counters stay balanced; the native slot, held while the beacon is cached, is
                // freed here.
                if (sBeacon.status == FenceState.exited &&
                        ((timeNow - sBeacon.lastScannedMillisTime) >= BleBeaconScanner.IDLE_SCAN_MS)) {
                    releaseBeacon(sBeacon);
                    if (useNativeBeaconInfo) {
                        jniFreeBeaconInfo(sBeacon.nativeIndx);
                    }

                    logger.logDebug(logTag, "doTimeout cacheout beacon " + sBeacon.address);

                    iterator.remove();
                }
            }
        }

        //check fence status (duration)
        synchronized (fences) {
            Iterator<Map.Entry<String, Fence>> it = fences.entrySet().iterator();
            while (it.hasNext()) {
                Fence fence = it.next().getValue();

                if (fence.status == FenceState.exited)
                    continue;

                // A type 3 fence that has been in for at least DEFAULT_SCAN_MS with no entered
                // beacons is checked out here, even though no beacon check-out triggered it.
                if (fence.fenceType == 3 && (timeNow - fence.timeOfCheckIn) >= BleBeaconScanner.DEFAULT_SCAN_MS) {
                    if (fence.checkInBeaconCount == 0) {
                        logger.logDebug(logTag, "doTimeout check fence " + fence.name + " sts=" + fence.status);
                        checkOutFence(fence, timeNow);
                        continue;
                    }
                }

                // Fences with an event group are marked dwell and their stay time is refreshed.
                // onFenceEntered is reported only when EventManager accepts that stay time for
                // event group entry 2.
                if (EventManager.getFenceEventGroup(fence) != null) {
                    fence.status = FenceState.dwell;
                    fence.timeOfStay = timeNow - fence.timeOfCheckIn;

                    if (EventManager.isListEventStay(fence.eventGroup.get(2), fence.timeOfStay))
                        listener.onFenceEntered(fence);
                }
            }
        }
    }

    /**
     * beacon 스캔 처리 부분
     *
     * @param _scanBeacon
     * @return
     */
    private boolean scanBeacon(ScannedBeacon _scanBeacon) {
        // An unknown address is accepted only with beaconType 1 and a non-empty uuid. It is cached
        // before the database lookup, so later scans take the cached branch and are rejected while
        // isExistDb is false.
        ScannedBeacon sBeacon = beacons.get(_scanBeacon.address);

        if (sBeacon == null) {
            if (_scanBeacon.beaconType != 1
                    || _scanBeacon.uuid == null
                    || _scanBeacon.uuid.length() == 0) {
                return false;
            } else {
                sBeacon = new ScannedBeacon(_scanBeacon);

                if (useNativeBeaconInfo) {
                    sBeacon.nativeIndx = jniAllocBeaconInfo();

                    if (AppLogger.isLogFlagActive())
                        logger.logDebug(logTag, "scanBeacon.nativeIndx = " + sBeacon.nativeIndx);
                }
                sBeacon.lastScannedMillisTime = System.currentTimeMillis();
                sBeacon.seqNo = _scanBeacon.seqNo;
                beacons.put(sBeacon.address, sBeacon);

                // loadBeaconInfo2 returns 0 when the place had to be loaded from agentManager. The
                // beacon is then not yet counted, and the next scan finishes the sync through
                // isPlaceSynchDone2.
                if (loadBeaconInfo2(sBeacon) <= 0)
                    return false;
            }
        } else {
            sBeacon.lastScannedMillisTime = System.currentTimeMillis();
            sBeacon.seqNo = _scanBeacon.seqNo;

            // A cached beacon goes on only if it has database info and is synched, or can be
            // synched now.
            if (!sBeacon.isExistDb || isPlaceSynchDone2(sBeacon) == false)
                return false;
        }

        sBeacon.currRssi = _scanBeacon.currRssi;

        // The battery level is stored only when a voltage is reported (> 0) and it differs from
        // the last one.
        if (_scanBeacon.voltage > 0 && sBeacon.voltage != _scanBeacon.voltage) {
            sBeacon.voltage = _scanBeacon.voltage;

            setBeaconBattery2(sBeacon);
        }

        // At this point fence and place are set: either loadBeaconInfo2 returned 1 or
        // isPlaceSynchDone2 returned true, and both paths set the two links.
        sBeacon.fence.lastTouchTimeMillis = sBeacon.lastScannedMillisTime;
        sBeacon.place.lastTouchTimeMillis = sBeacon.lastScannedMillisTime;

        smoothRssi(sBeacon);

        if (AppLogger.isLogFlagActive())
            logger.logVerbose(logTag, "put() b=" + sBeacon.address + " r=" + _scanBeacon.currRssi + " nr=" + sBeacon.rssiChecked);

        handleRssi(sBeacon);
        return true;
    }

    /**
     * SBeacon의 RSSI 체크를 위한 Range App 에는 기본값이있음, 서버에서 Place 별로 반경을 지정 할 있음 Range 를 가져와서
     * 적용한다.
     *
     * @param _saBeacon SBeacon
     */
    private void setRssiCheckRange(ScannedBeacon _saBeacon) {
        // Criteria are looked up by hwId and power, then shifted by the place's offsets for that
        // criteria type: column 0 for check-in and column 1 for check-out. For example,
        // rssiCheckIn -80 with offset 5 gives -75.
        CheckInOutCriteria criteria = global.getCriteria(_saBeacon.hwId, _saBeacon.power);
        if (criteria != null) {
            _saBeacon.checkInRssi = criteria.rssiCheckIn + _saBeacon.place.rssiOffset[criteria.type][0];
            _saBeacon.checkOutRssi = criteria.rssiCheckOut + _saBeacon.place.rssiOffset[criteria.type][1];

            logger.logDebug(logTag, "getRssiCheckRange() criteria [" + criteria.rssiCheckIn + ", " + criteria.rssiCheckOut + "]");
            logger.logDebug(logTag, "getRssiCheckRange() place [" + (int) _saBeacon.place.rssiOffset[criteria.type][0] + ", "
                    + (int) _saBeacon.place.rssiOffset[criteria.type][1] + "]");
            logger.logDebug(logTag, "getRssiCheckRange() " + _saBeacon.power + " -> ["
                    + _saBeacon.checkInRssi + ", " + _saBeacon.checkOutRssi + "]");
        } else {
            logger.logDebug(logTag, "getRssiCheckRange() not found");

            // The defaults apply without any place offset.
            _saBeacon.checkInRssi = defaultCriteria.rssiCheckIn;
            _saBeacon.checkOutRssi = defaultCriteria.rssiCheckOut;
        }
    }

    /**
     * beacon에 대한 fence 와 place 정보 맵핑
     *
     * @param _beacon
     * @return
     */
    private int loadBeaconInfo2(ScannedBeacon _beacon) {
        // Returns -1 when the beacon is missing from the database or its place cannot be found.
        // Returns 0 when the place was fetched from agentManager and added to global, with the
        // fence not yet resolved. Returns 1 when the fence is resolved and the beacon counted.
        int result = -1;
        if (loadBeaconDbInfo(_beacon)) {
            _beacon.place = global.getPlace(_beacon.placeId);
            if (_beacon.place == null) {
                _beacon.place = agentManager.selectPlace(_beacon.placeId);
                if (_beacon.place == null) {
                    if (AppLogger.isLogFlagActive())
                        logger.logError(logTag, "loadBeaconInfo() place not exist [" + _beacon.placeId + "]");
                } else {
                    if (global.addPlaceInRange(_beacon.place, 0)) {
                        logger.logInfo(logTag, "loadBeaconInfo() addDetectedPlace(" + _beacon.place.name + ")");
                    }
                    result = 0;
                }
            } else {
                if (loadBeaconInfoEx2(_beacon)) {
                    countSynchedBeacon(_beacon);

                    if (AppLogger.isLogFlagActive())
                        logger.logDebug(logTag, "loadBeaconInfo() place=" + _beacon.place.name);
                    result = 1;
                }
            }
        }
        return result;
    }


    private void setStoreFenceCheckIn2(Place _place, Fence _fence, long _timeOfCheckIn) {
        if (_fence == null) {
            // With no fence given, the place's type 2 fence with the earliest timeOfCheckIn is
            // chosen but only logged. No check-in happens on this branch.
            for (Map.Entry<String, Fence> entry : fences.entrySet()) {
                Fence fence = entry.getValue();

                if (fence.placeId.equals(_place.id) && fence.fenceType == 2) {
                    if (_fence == null)
                        _fence = fence;
                    else {
                        if (_fence.timeOfCheckIn > fence.timeOfCheckIn)
                            _fence = fence;
                    }
                }
            }

            if (_fence != null)
                logger.logDebug(logTag, "setStoreFenceCheckIn() found storefence:" + _fence.name);
        } else {
            logger.logDebug(logTag, "setStoreFenceCheckIn() storefence:" + _fence.name);

            checkInFence(_fence, _timeOfCheckIn);

            _place.setSfMeetSts(6, true);
        }

        // onPlaceEntered is reported on both branches.
        listener.onPlaceEntered(_place);
    }

    /**
     * fence 체크인 처리
     *
     * @param _fence
     * @param _timeOfCheckIn
     * @return
     */
    private int checkInFence(Fence _fence, long _timeOfCheckIn) {
        int result = 0;

        // Returns -1 and does nothing unless the fence is exited.
        if (_fence.status != FenceState.exited) {
            logger.logDebug(logTag, "setFenceCheckIn() already in:" + _fence.name);
            result = -1;
        } else {
            _fence.status = FenceState.entered;
            _fence.timeOfCheckOut = 0;
            _fence.timeOfCheckIn = _timeOfCheckIn;

            // Registers the fence so that timeouts and place lookups can find it, including fences
            // restored by getPrevCheckInFences2.
            if (!fences.containsKey(_fence.id))
                fences.put(_fence.id, _fence);

            if (_fence.isPrecFence) {
                agentManager.setPrecFenceCheckIn2(_fence.id, _fence.placeId, _timeOfCheckIn);
            }

            // dbSaved limits saving and announcing to once per check-in cycle. checkOutFence
            // clears it, and getPrevCheckInFences2 sets it so restored fences are neither saved
            // nor announced again.
            if (!_fence.dbSaved) {
                agentManager.saveCheckInFence(false, _fence.id, _fence.placeId, _fence.clientId, _timeOfCheckIn);

                listener.onFenceEntered(_fence);

                _fence.dbSaved = true;
            }
        }

        return result;
    }

    /**
     * fence 체크아웃 처리
     *
     * @param _fence
     * @param _timeOfCheckOut
     * @return
     */
    private int checkOutFence(Fence _fence, long _timeOfCheckOut) {
        int result = 0;

        // Returns -1 and does nothing if the fence is already out.
        if (_fence.status == FenceState.exited) {
            logger.logDebug(logTag, "setFenceCheckOut() already out:" + _fence.name);

            result = -1;
        } else {
            _fence.status = FenceState.exited;
            _fence.timeOfCheckOut = _timeOfCheckOut;
            _fence.dbSaved = false;

            // The stored last-fence record is deleted, so getPrevCheckInFences2 will no longer
            // restore this fence.
            agentManager.deleteLastFence(_fence.id);

            // The same listener callback used for check-in reports the check-out; the listener
            // tells them apart by the fence status, now exited.
            listener.onFenceEntered(_fence);
        }
        return result;
    }

    private long makeSeqNo2(ScannedBeacon _sBeacon) {
        Place place = _sBeacon.place;
        logger.logDebug(logTag, "makeSeqNo() place.seqNo=" + (place.seqNo & ~0) + " beacon.seqNo=" + (_sBeacon.seqNo & 0xffffff));
        // Packs a fixed top byte, the place sequence number shifted left 24 bits, and the low 24
        // bits of the beacon sequence number. For example, place.seqNo 5 with beacon seqNo 0x1234
        // gives 0x0100000005001234. Only the low 8 bits of the place value are kept, and they are
        // widened to a long before the shift.
        return 0x0100000000000000L | ((long) (place.seqNo & 0xff) << 24) | (_sBeacon.seqNo & 0xffffff);
    }

    private boolean isPlaceSynchDone2(ScannedBeacon _sBeacon) {
        // An already synched beacon passes at once. Otherwise the sync waits until global has the
        // place, then reloads the beacon.
        if (!_sBeacon.isSynched) {
            Place place = global.getPlace(_sBeacon.placeId);

            if (place != null) {
                if (reLoadBeaconInfo2(_sBeacon) == false)
                    return false;

                // If the place's site has no marketing, the beacon is released. Its isExistDb
                // becomes false, so scanBeacon rejects it until it is evicted.
                if (global.hasMarketing(_sBeacon.place.site) == false) {
                    logger.logError(logTag, "isPlaceSynchDone() " + _sBeacon.address + " : place(" + _sBeacon.place.name + ") no fence");

                    releaseBeacon(_sBeacon);

                    return false;
                }
            } else {
                if (AppLogger.isLogFlagActive())
                    logger.logDebug(logTag, _sBeacon.address + " : place(" + _sBeacon.placeId + ") synching");
                return false;
            }
        }
        return true;
    }

    private boolean loadBeaconDbInfo(ScannedBeacon _sBeacon) {
        // The settings fields name, token, type, url and enabled are mapped onto dbId, hwId,
        // placeId, fenceId and isFirst.
        Settings2 settings = agentManager.findBeacon(_sBeacon.uuid, _sBeacon.major, _sBeacon.minor);
        if (settings == null) {
            if (AppLogger.isLogFlagActive())
                logger.logError(logTag, "getBeaconInfo(" + _sBeacon.address + ") not found db uuid=" + _sBeacon.uuid + " major=" + _sBeacon.major + " minor=" + _sBeacon.minor);
            return false;
        } else {
            _sBeacon.dbId = new String(settings.name);
            _sBeacon.hwId = new String(settings.token);
            _sBeacon.placeId = new String(settings.type);
            _sBeacon.fenceId = new String(settings.url);
            _sBeacon.isFirst = settings.enabled;

            _sBeacon.isExistDb = true;
            if (AppLogger.isLogFlagActive())
                logger.logError(logTag, "getBeaconInfo(" + _sBeacon.address + ") "
                        + " placeId=" + _sBeacon.placeId + " hwId=" + _sBeacon.hwId + " isFirst=" + _sBeacon.isFirst);
            return true;
        }
    }

    private boolean loadBeaconInfoEx2(ScannedBeacon _sBeacon) {
        // The fence is taken from the cache first. Only a fence newly loaded from the database
        // goes through the eligibility check and is added to the map.
        _sBeacon.fence = fences.get(_sBeacon.fenceId);
        if (_sBeacon.fence == null) {
            _sBeacon.fence = agentManager.selectFence(_sBeacon.fenceId);
            if (_sBeacon.fence == null) {
                _sBeacon.isExistDb = false;
                if (AppLogger.isLogFlagActive())
                    logger.logError(logTag, "loadBeaconInfoEx() fence not exist ");
                return false;
            } else {
                if (global.isPlaceEligible(_sBeacon.place, _sBeacon.fence.fenceType) == false) {
                    _sBeacon.isExistDb = false;
                    if (AppLogger.isLogFlagActive())
                        logger.logError(logTag, "loadBeaconInfoEx() fence(" + _sBeacon.fence.name + ") not allowed type=" + _sBeacon.fence.fenceType);
                    return false;
                }

                // For type 2 fences, beaconCnt is set to the database count of beacons in the
                // fence. It is the denominator of the check-in ratio in storeFenceCheckIn2.
                if (_sBeacon.fence.fenceType == 2) {
                    _sBeacon.fence.beaconCnt = agentManager.countBeaconsByFence(_sBeacon.fenceId);
                }

                fences.put(_sBeacon.fenceId, _sBeacon.fence);

                if (AppLogger.isLogFlagActive())
                    logger.logDebug(logTag, "loadBeaconInfoEx() put() fence add " + _sBeacon.fence.name);
            }
        } else if (AppLogger.isLogFlagActive()) {
            logger.logDebug(logTag, "loadBeaconInfoEx() fence alreay exist " + _sBeacon.fence.name);
        }

        // A beacon-specific range for this device model overrides the criteria: range.end becomes
        // the check-in threshold and range.start the check-out threshold.
        Range range = agentManager.selectBeaconRssi(_sBeacon.dbId, global.deviceModel);
        if (range == null) {
            setRssiCheckRange(_sBeacon);
        } else {
            _sBeacon.checkInRssi = range.end;
            _sBeacon.checkOutRssi = range.start;
        }

        if (AppLogger.isLogFlagActive())
            logger.logDebug(logTag, "loadBeaconInfoEx(" + _sBeacon.address + ") range[" + _sBeacon.checkInRssi + ","
                    + _sBeacon.checkOutRssi + "]" + " isFirst=" + _sBeacon.isFirst);

        return true;
    }

    private void countSynchedBeacon(ScannedBeacon _sBeacon) {
        // 현재 placeId 별 beacon 개수 취합, 매장에 속한 beacon 개수 취합
        _sBeacon.isSynched = true;
        _sBeacon.place.scannedBeaconCnt++;
        _sBeacon.fence.scannedBeaconCnt++;
        _sBeacon.place.currBeaconCnt++;

        _sBeacon.fence.currBeaconCnt++;
        dbBeaconCount++;
    }

    /**
     * Unlike loadBeaconInfo2, this fails when global does not yet hold the place; it never fetches
     * the place from agentManager.
     */
    private boolean reLoadBeaconInfo2(ScannedBeacon _sBeacon) {
        boolean result = false;

        if (loadBeaconDbInfo(_sBeacon)) {
            _sBeacon.place = global.getPlace(_sBeacon.placeId);
            if (_sBeacon.place == null) {
                logger.logError(logTag, "reLoadBeaconInfo() getCheckInPlace not exist [" + _sBeacon.placeId + "]");
            } else if (loadBeaconInfoEx2(_sBeacon)) {
                countSynchedBeacon(_sBeacon);
                result = true;
            }
        }
        return result;
    }

    private void setBeaconBattery2(ScannedBeacon _sBeacon) {
        if (_sBeacon.place != null) {
            // The reading is persisted only when the place accepts it as a change.
            if (_sBeacon.place.setBeaconBattery(_sBeacon.address, _sBeacon.voltage)) {
                agentManager.insertBeaconBattery2(_sBeacon.address, _sBeacon.voltage, System.currentTimeMillis());

                logger.logDebug(logTag, "setBeaconBattery() address=" + _sBeacon.address + " volt=" + _sBeacon.voltage);
            }
        }
    }

    /**
     * scan된 beacon들에 대해 place, fence, event 의 상태에 대한 checkIn, stay, checkOut 이벤트를 처리
     *
     * @param _scanner
     * @return
     */
    public int processScans(BleBeaconScanner _scanner) {
        int result = 0;

        if (!started)
            return result;

        // One buffer is refilled by every pollBeacon call. scanBeacon caches a new ScannedBeacon
        // built from it, so refilling the buffer is fine.
        ScannedBeacon scanBeacon = new ScannedBeacon();
        int count;
        count = 0;
        while (_scanner.pollBeacon(scanBeacon)) {
            lastSeqNo = scanBeacon.seqNo;

            // An RSSI of 0 or above is invalid and is skipped, but it still counts toward the
            // batch limit.
            if (scanBeacon.currRssi > -1) {
                if (AppLogger.isLogFlagActive())
                    logger.logError(logTag, "illegal rssi b=" + scanBeacon.address + " r=" + scanBeacon.currRssi + " mp=" + scanBeacon.power);
            } else {
                scanBeacon(scanBeacon);
            }

            count++;

            // At most ten beacons are handled per call. The result is 1 whenever ten were taken,
            // whether or not more remain, and 0 when the queue ran dry first.
            if (count >= 10)
                break;
        }

        listener.onReset();

        if (count >= 10) result = 1;

        return result;
    }

    /**
     * Returns the number of cached beacons left after timeout and eviction, or 0 without doing
     * anything when stopped.
     */
    public int timeoutBeaconCount(String _mode, int seqNo) {
        int result = 0;

        if (!started)
            return result;

        doTimeout(_mode, seqNo);

        return beacons.size();
    }


    /**
     * 현재 어떤 상태인지 상태에 대한 리스트 return
     *
     * @return
     */
    public ArrayList<ScannedBeacon> getBeacons() {
        // Returns a snapshot, so callers can iterate it while the cache keeps changing.
        synchronized (lock) {
            return new ArrayList<>(beacons.values());
        }
    }

    /**
     * place 에 속한 fence 해제
     *
     * @param _placeId
     */
    public void freeFencesOfPlace(String _placeId) {
        // Removal goes through the iterator so the map can be modified during the loop.
        synchronized (fences) {
            Iterator<Map.Entry<String, Fence>> it = fences.entrySet().iterator();
            while (it.hasNext()) {
                Fence fence = it.next().getValue();
                if (fence.placeId.equals(_placeId)) {
                    freeFence2(fence);
                    it.remove();
                }
            }
        }
    }

    /**
     * A LinkedHashMap iterates in insertion order, so this returns the most recently added beacon.
     * Putting an existing key again does not move it. Returns null on an empty map.
     */
    private ScannedBeacon lastBeacon(LinkedHashMap<String, ScannedBeacon> _beacons) {
        ScannedBeacon beacon = null;
        for (String addr : _beacons.keySet()) {
            beacon = _beacons.get(addr);
        }
        return beacon;
    }

    private void storeFenceCheckIn2(ScannedBeacon _sBeacon) {
        Fence fence = _sBeacon.fence;

        // Fences with beaconCnt 0 are skipped, which also keeps the ratio below from dividing by
        // zero.
        if (fence != null && _sBeacon.fence.beaconCnt != 0) {
            try {
                if (fence.sfBeacon == null) {
                    fence.sfBeacon = new LinkedHashMap<>();
                }
                // The first beacon of a new entry sets the direction: 1 if it is marked isFirst,
                // otherwise 2.
                if (fence.sfBeacon.size() == 0) {
                    if (_sBeacon.isFirst)
                        fence.sfDir = 1;
                    else
                        fence.sfDir = 2;
                }

                // The map is keyed by address, so a beacon entering again does not raise the
                // ratio.
                fence.sfBeacon.put(_sBeacon.address, _sBeacon);
            } catch (Exception e) {
            }

            // Integer percent: with beaconCnt 3, two beacons give 66, which passes 60, and one
            // gives 33. A fence with a single beacon never checks in here, because beaconCnt must
            // exceed 1.
            int ratio = fence.sfBeacon.size() * 100 / fence.beaconCnt;
            logger.logDebug(logTag, "storeFenceCheckIn(" + _sBeacon.address + ") ratio=" + ratio + " beaconCnt=" + fence.beaconCnt
                    + " sfBeacon=" + fence.sfBeacon.size() + " isFirst=" + _sBeacon.isFirst);

            if (fence.beaconCnt > 1 && ratio >= fenceRatioThreshold) {
                fence.seqNo = makeSeqNo2(_sBeacon);

                int sfMeetSts = _sBeacon.place.getSfMeetSts();
                if (fence.status == FenceState.exited) {
                    setStoreFenceCheckIn2(_sBeacon.place, _sBeacon.fence, System.currentTimeMillis());
                } else {
                    logger.logDebug(logTag, "storeFenceCheckIn(" + _sBeacon.address + ") fence.status=" + fence.status + " sfMeetSts=" + sfMeetSts);
                }
            }
        } else {
            logger.logError(logTag, "storeFenceCheckIn() no fence beacon");
        }
    }

    private void setStoreFenceCheckOut2(Place _place, Fence _fence, long _timeOfCheckOut) {
        if (_fence == null) {
            // With no fence given, the place's type 2 fence with the latest timeOfCheckIn is
            // picked but only logged; no check-out happens.
            for (Map.Entry<String, Fence> entry : fences.entrySet()) {
                Fence fence = entry.getValue();

                if (fence.placeId.equals(_place.id) && fence.fenceType == 2) {
                    if (_fence == null)
                        _fence = fence;
                    else {
                        if (_fence.timeOfCheckIn < fence.timeOfCheckIn)
                            _fence = fence;
                    }
                }
            }

            if (_fence != null)
                logger.logDebug(logTag, "setStoreFenceCheckOut() found storefence:" + _fence.name);
        } else {
            logger.logDebug(logTag, "setStoreFenceCheckOut() storefence:" + _fence.name);

            // For direction 2, if the last beacon added to the set is marked isFirst, the place's
            // meet status 4 is cleared. Otherwise the direction becomes 3. Either way the fence
            // then checks out.
            if (_fence.sfDir == 2) {
                ScannedBeacon sBeacon = lastBeacon(_fence.sfBeacon);
                if (sBeacon != null && sBeacon.isFirst) {
                    _place.setSfMeetSts(4, false);
                } else {
                    _fence.sfDir = 3;
                }
            }

            checkOutFence(_fence, _timeOfCheckOut);
        }
    }

    private void storeFenceCheckOut2(ScannedBeacon _sBeacon) {
        Fence fence = _sBeacon.fence;

        if (fence != null && _sBeacon.fence.beaconCnt != 0) {
            try {
                logger.logDebug(logTag, "storeFenceCheckOut() checkInBeaconCount:" + fence.checkInBeaconCount);
                // The fence's entered-beacon count drops. At zero the fence is checked out if
                // still in, and the set is cleared so the next entry picks its direction again.
                if (fence.checkInBeaconCount > 0) {
                    fence.checkInBeaconCount--;
                    if (fence.checkInBeaconCount == 0) {
                        if (fence.status != FenceState.exited)
                            setStoreFenceCheckOut2(_sBeacon.place, _sBeacon.fence, System.currentTimeMillis());
                        fence.sfBeacon.clear();
                    }
                }
            } catch (Exception e) {
            }
        } else {
            logger.logError(logTag, "storeFenceCheckOut() no fence beacon");
        }
    }

    public int setNativeMode(int _mode) {
        int result = 0;

        // The mode changes only while the cache is empty; values other than 0 and 1 are ignored
        // and still return 0. Returns -1 when beacons are cached.
        if (beacons != null && beacons.size() <= 0) {
            switch (_mode) {
                case 0:
                    useNativeBeaconInfo = false;
                    break;
                case 1:
                    useNativeBeaconInfo = true;
                    break;
            }
        } else
            result = -1;

        return result;
    }

    public int getNativeMode() {
        return useNativeBeaconInfo ? 1 : 0;
    }

    public void stop() {
        // After this, processScans and timeoutBeaconCount return 0 without doing any work.
        started = false;
    }

    private int getNonBoundaryCheckInCount(String placeId) {
        int cnt = 0;
        for (Map.Entry<String, Fence> entry : fences.entrySet()) {
            Fence fence = entry.getValue();
            if (fence.placeId.equals(placeId)) {
                if (fence.status == FenceState.entered || fence.status == FenceState.dwell) {
                    // && binds tighter than ||, so this counts non-boundary type 3 fences and all
                    // type 2 fences that are entered or in dwell.
                    if (fence.fenceType == 3 && !fence.isBoundary || fence.fenceType == 2)
                        cnt++;
                }
            }
        }
        logger.logDebug(logTag, "getNonBoundaryFenceCheckInCnt() place:" + placeId + " cnt=" + cnt);
        return cnt;
    }

    /**
     * Restores the fences recorded as last checked in for the place, using their stored check-in
     * times. Returns the size of the whole fences map, not just the restored count, and 0 when no
     * records exist.
     */
    public int getPrevCheckInFences2(Place _place) {
        HashMap<String, Long> fenceIds = agentManager.getLastFences(_place.id);
        if (fenceIds == null)
            return 0;

        logger.logDebug(logTag, "getPrevCheckInFences() place=" + _place.name + " cnt=" + fenceIds.size());

        long timeNow = System.currentTimeMillis();

        synchronized (lock) {
            for (String key : fenceIds.keySet()) {
                Long checkInTime = fenceIds.get(key);

                Fence fence = agentManager.selectFence(key);

                // Setting dbSaved first makes checkInFence skip both the save and the listener
                // call for restored fences.
                fence.dbSaved = true;
                // Same layout as makeSeqNo2, with 0 in the beacon part because no beacon triggered
                // the check-in.
                fence.seqNo = 0x0100000000000000L | ((long) (_place.seqNo & 0xff) << 24) | (0 & 0xffffff);

                checkInFence(fence, checkInTime);

                logger.logDebug(logTag, "getPrevCheckInFences() fence=" + fence.name);
            }
            fenceIds.clear();
        }
        return fences.size();
    }

    /**
     * Number of beacons currently counted as resolved from the database, kept by
     * countSynchedBeacon and releaseBeacon.
     */
    public int getDbBeaconCount() {
        return dbBeaconCount;
    }
}
