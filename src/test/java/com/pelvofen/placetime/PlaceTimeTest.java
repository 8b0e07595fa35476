/*
 * Tests the beacon-scanning library under Robolectric, with Bluetooth enabled, its shared files
 * deleted and the place backend's reports cleared before each test. The library asks for its
 * service by starting intents, and runService plays Android by handing each one to a single
 * PlaceTimeService, so start, stop and alarm intents reach the same instance. Beacons are produced
 * by building iBeacon advertisements and passing them to every registered scan callback, and a
 * scan cycle ends by advancing the main looper by the scan time until the next alarm is set. Other
 * tests cover the operating time window, configuration versions, conflicts with other apps of the
 * library found through shared files, logging and iBeacon parsing.
 */
package com.pelvofen.placetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvofen.placetime.beacon.IBeaconRecord;
import com.pelvofen.placetime.beacon.LibraryConfig;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.PlaceBackend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlaceTimeTest {
    /**
     * 32 hex digits that record() packs into 16 bytes; only beacons with this UUID are read.
     */
    private static final String UUID = "8fef2e11d1402ed12eb14138edcabe09";
    private final Application app = RuntimeEnvironment.getApplication();
    private PlaceBackend backend;
    private PlaceTime placeTime;
    /**
     * Created on first use and kept, so every later intent reaches the same service instance.
     */
    private ServiceController<PlaceTimeService> service;

    @Before
    public void setUp() {
        delete(new File(LibraryConfig.packageDir).getParentFile()); // the library's shared files outlive a test
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        backend = StandInServer.backend(PlaceBackend.class);
        // The backend outlives each test, so its reports are cleared.
        backend.reports.clear();
        placeTime = new PlaceTime(app);
    }

    @Test
    public void startAndStopRunTheScanCycle() {
        placeTime.startPlaceTime(PlaceTime.STATUS_SETTING_ON);
        // The library asks for its service by starting an intent, which is run here by hand.
        runService(shadowOf(app).getNextStartedService());
        assertEquals(PlaceTime.STATUS_SETTING_ON, placeTime.getPlaceTimeStatus());
        assertEquals(1, scanner().getActiveScans().size());

        placeTime.stopPlaceTimeBackground();
        runService(shadowOf(app).getNextStartedService());
        assertEquals(PlaceTime.STATUS_OFF, placeTime.getPlaceTimeStatus());
        assertTrue(scanner().getActiveScans().isEmpty());
        // Stopping also cancels the alarm for the next cycle.
        assertNull(alarms().peekNextScheduledAlarm());

        placeTime.startPlaceTime(PlaceTime.STATUS_FOREGROUND_ON);
        runService(shadowOf(app).getNextStartedService());
        assertEquals(PlaceTime.STATUS_FOREGROUND_ON, placeTime.getPlaceTimeStatus());
        placeTime.stopPlaceTimeForeground();
        runService(shadowOf(app).getNextStartedService());
        assertEquals(PlaceTime.STATUS_OFF, placeTime.getPlaceTimeStatus());
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void outsideTheOperatingWindowNoScanRuns() {
        // A window that opens two hours from now and closes in three excludes the present, so no
        // scan starts, yet an alarm is still set.
        placeTime.setOperateTime(clock(120), clock(180));
        start();
        assertTrue(scanner().getActiveScans().isEmpty());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void operatingWindowMayRunOverMidnight() {
        String pkg = app.getPackageName();
        // 00:00 to 00:00 counts as always on; 60 minutes back to 60 ahead contains now; 60 ahead
        // to 60 back wraps past midnight but skips now; 60 back to 120 back spans 23 hours and
        // contains now.
        placeTime.setOperateTime("00:00", "00:00");
        assertTrue(LibraryConfig.isOperateTime(pkg));
        placeTime.setOperateTime(clock(-60), clock(60));
        assertTrue(LibraryConfig.isOperateTime(pkg));
        placeTime.setOperateTime(clock(60), clock(-60));
        assertFalse(LibraryConfig.isOperateTime(pkg));
        placeTime.setOperateTime(clock(-60), clock(-120));
        assertTrue(LibraryConfig.isOperateTime(pkg));
    }

    @Test
    public void theStrongestBeaconIsReportedAndThePlaceKept() {
        start();
        start(); // started again before the cycle ends: its beacon is reported once
        beacon(UUID, 300, 2, -90);
        endScan();
        // The first cycle reported 300:2 once despite the two starts, and the kept code is still
        // "none" after it.
        assertEquals("none", LibraryConfig.readLastCode()[0]);

        // Firing the alarm starts the next cycle; the foreign UUID is ignored though strongest, so
        // 300:1 is the strongest of the library's beacons and is reported.
        fireAlarm();
        beacon(UUID, 300, 2, -90);
        beacon(UUID, 300, 1, -60);
        beacon(UUID, 300, 1, -58);
        beacon("00112233445566778899aabbccddeeff", 400, 1, -40);
        assertEquals(2, LibraryConfig.scanState);
        endScan();
        assertEquals(Arrays.asList("300:2", "300:1"), backend.reports);
        // The kept place: the app's package and receiver, then the codes and name for the reported
        // beacon.
        assertArrayEquals(new String[] {"com.renrilia", "gcm.IPopconReceiver", "PT1001", "Gangnam Station", "AP1001"},
                LibraryConfig.readLastCode());

        fireAlarm(); // within the overlap interval (setTimeInterval) the same beacon is not reported again
        beacon(UUID, 300, 1, -60);
        endScan();
        assertEquals(2, backend.reports.size());
    }

    @Test
    public void contentOfThePlaceFoundReachesTheApp() throws Exception {
        detect();
        placeTime.sendUserData("{\"user_id\":\"member7\",\"is_fore\":true}");
        // sendUserData asks for the content service, which is run here from the intent it started.
        Robolectric.buildService(PlaceTimeContent.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent wakeup = waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.pelvofen.placetime.action.WAKEUP".equals(i.getAction())).findFirst().orElse(null));
        assertEquals("com.renrilia.gcm.IPopconReceiver", wakeup.getComponent().getClassName());
        assertEquals("PT1001", wakeup.getStringExtra("placetime.code.key"));
        JSONObject body = new JSONObject(wakeup.getStringExtra("placetime.content.key")).getJSONObject("body");
        assertEquals("1", body.getString("contentCnt"));
        assertEquals("1001", body.getJSONArray("contentList").getJSONObject(0).getString("storeCode"));
    }

    @Test
    public void aNewRemoteConfigurationIsAppliedAndTheAppYieldsToAnotherAppScanning() throws Exception {
        detect();
        // After a detection the stored configuration version is the backend's "ldt".
        assertEquals(backend.config.getString("ldt"), LibraryConfig.getConfigVersion(app));
        otherApp("com.other.shop", 1);
        // A new "ldt" makes the configuration count as changed; the finally block restores the
        // backend, which outlives the test.
        backend.config.put("ldt", "201612010000").put("cit", 120);
        try {
            placeTime.sendUserData("{\"udid\":\"device7\"}");
            Robolectric.buildService(PlaceTimeContent.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // applied, the configuration makes the app look again for other apps: it waits for the one scanning
            waitFor(() -> app.getSharedPreferences("ipopcorn.package.manage", 0).getInt("ipopcorn.status", 0) == 3 ? true : null);
        } finally {
            backend.config.put("ldt", "201601040900").put("cit", 600);
        }
        assertEquals("201612010000", LibraryConfig.getConfigVersion(app));
        // "cit" is in seconds: 120 becomes 120000 ms.
        assertEquals(120000, LibraryConfig.getCmsInterval(app));
    }

    @Test
    public void logsGoToLogcatAndToTheLogServer() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Logs are filed under the line number with its +82 prefix turned into a leading 0.
        shadowOf(phone).setLine1Number("+821012345678");
        placeTime.setTestOption(true);
        placeTime.setLogOption(true, true);
        try {
            placeTime.startPlaceTime(PlaceTime.STATUS_SETTING_ON);
            waitFor(() -> backend.logs.getOrDefault("01012345678", Collections.emptyList()).contains("START CORE : SERVICE CONNECTED") ? true : null);
            assertTrue(ShadowLog.getLogsForTag("beaconlib").stream().anyMatch(l -> l.msg.contains("START CORE") && l.type == Log.DEBUG));
        } finally {
            // Reset even if the wait fails, so later tests run without the test option.
            placeTime.setTestOption(false);
        }
    }

    @Test
    public void configurationIsAppliedOnlyWhenItsVersionChanges() {
        // Neither of the first two changes the interval: the first's version causes no change, as
        // the unchanged 600000 shows, and the second has no version; only a new version's 60
        // becomes 60000 ms.
        LibraryConfig.applyConfigJson(app, "{\"ldt\":\"201508111100\",\"cit\":60}");
        LibraryConfig.applyConfigJson(app, "{\"cit\":60}");
        assertEquals(600000, LibraryConfig.getCmsInterval(app));
        LibraryConfig.applyConfigJson(app, "{\"ldt\":\"201701010000\",\"cit\":60}");
        assertEquals(60000, LibraryConfig.getCmsInterval(app));
        assertEquals("201701010000", LibraryConfig.getConfigVersion(app));
    }

    @Test
    public void anotherScanningAppBlocksUnlessOnTheLowerListAndUpperAppsOutrankIt() throws Exception {
        // With no other app, 0; another app at status 3 still gives 0, at status 1 gives 1; an app
        // on the lower list at status 1 gives 0; an app that outranks this one at status 3 gives
        // 9.
        assertEquals(0, LibraryConfig.checkOtherAppConflicts(app));
        otherApp("com.other.shop", 3);
        assertEquals(0, LibraryConfig.checkOtherAppConflicts(app));
        otherApp("com.other.shop", 1);
        assertEquals(1, LibraryConfig.checkOtherAppConflicts(app));
        otherApp("com.other.shop", 0);
        otherApp("com.samsung.android.spay", 1);
        assertEquals(0, LibraryConfig.checkOtherAppConflicts(app));
        otherApp("com.gsr.gs25", 3);
        assertEquals(9, LibraryConfig.checkOtherAppConflicts(app));
    }

    @Test
    public void iBeaconRecordsAreReadOnlyForTheLibrarysUuid() {
        // Minor 65535 was written as the short -1 and is read back unsigned.
        IBeaconRecord record = new IBeaconRecord(record(UUID, 300, 65535), -60);
        assertEquals(300, record.major);
        assertEquals(65535, record.minor);
        assertEquals(-60, record.rssi);
        // A foreign UUID leaves major at 0 and rssi at -1000, and a record cut to 20 bytes is not
        // read either.
        record = new IBeaconRecord(record("00112233445566778899aabbccddeeff", 300, 1), -60);
        assertEquals(0, record.major);
        assertEquals(-1000, record.rssi);
        record = new IBeaconRecord(Arrays.copyOf(record(UUID, 300, 1), 20), -60);
        assertEquals(0, record.major);
    }

    private void start() {
        placeTime.startPlaceTime(PlaceTime.STATUS_SETTING_ON);
        runService(shadowOf(app).getNextStartedService());
    }

    private void detect() {
        start();
        beacon(UUID, 300, 1, -60);
        endScan();
    }

    private void runService(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(PlaceTimeService.class).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    private void fireAlarm() {
        // getNextScheduledAlarm takes the alarm out of the shadow's list, while endScan only peeks
        // at it.
        runService(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
    }

    /** The scan time passes; the cycle ends when it sets the alarm for the next one. */
    private void endScan() {
        // Scan results are gathered for the scan time, then the cycle closes on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LibraryConfig.getBsscanTime(app)));
        waitFor(() -> alarms().peekNextScheduledAlarm());
    }

    private static ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** A beacon's advertisement reaches the scan. */
    private static void beacon(String uuid, int major, int minor, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record(uuid, major, minor)), rssi, 0);
        for (ScanCallback callback : scanner().getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Flags, then Apple's manufacturer data: the iBeacon prefix, UUID, major, minor and power. */
    private static byte[] record(String uuid, int major, int minor) {
        // 9 header bytes, 16 UUID bytes, 2 each for major and minor and 1 for power fill exactly
        // 30.
        ByteBuffer bytes = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15});
        for (int i = 0; i < 32; i += 2) {
            // Each pair of hex digits becomes one byte, so the UUID string must have 32 digits.
            bytes.put((byte) Integer.parseInt(uuid.substring(i, i + 2), 16));
        }
        return bytes.putShort((short) major).putShort((short) minor).put((byte) -59).array();
    }

    /** Another installed app of the library, with its status in the shared files. */
    private void otherApp(String pkg, int status) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Another app is seen by a file named after its package in the sibling "bleaexcute"
        // directory, plus a file in packageDir holding its status.
        new File(LibraryConfig.packageDir, "../bleaexcute/" + pkg).createNewFile();
        try (FileWriter out = new FileWriter(new File(LibraryConfig.packageDir, pkg))) {
            out.write(String.valueOf(status));
        }
    }

    /**
     * listFiles returns null for a plain file or a missing directory, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    private static String clock(int minutesFromNow) {
        // Local time as HH:mm, wrapping at midnight: at 23:30, clock(60) gives "00:30".
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    /**
     * Returns the first non-null value, polling up to 200 times; each round advances the main
     * looper 50 ms for posted tasks and sleeps 50 ms for other threads, about 10 seconds in all.
     */
    private static <T> T waitFor(Supplier<T> condition) {
        for (int i = 0; i < 200; i++) {
            T value = condition.get();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
