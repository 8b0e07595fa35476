package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvofen.placetime.PlaceTime;
import com.pelvofen.placetime.beacon.LibraryConfig;
import com.renrilia.geoFence.geoFenceEventView;
import com.renrilia.mqtt.BootCompleteReceiver;
import com.renrilia.mqtt.MqttPushMsgService;
import com.renrilia.popup.BeaconPopupActivity;
import com.renrilia.popup.BeaconWebPopupActivity;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.yapBeacon.YapBeaconData;
import com.renrilia.yapBeacon.YapBeaconManager;
import com.renrilia.yapBeacon.YapBeaconPushPopup;
import com.skt.o2o.client.AgentHost;
import com.skt.o2o.client.WizturnCheckInO2OLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AppBackend;
import standin.Await;
import standin.BeaconBackend;
import standin.CheckInBackend;
import standin.StandInServer;

/**
 * Beacon push over MQTT, the place library's store offers and the check-in library's geofence coupons,
 * from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    /**
     * Every subscription the service makes for this device is recorded as this string, so counting
     * matches counts subscriptions, including the repeated ones after a keep-alive or reconnect.
     */
    static final String SUBSCRIPTION = ADDRESS + "/" + BeaconBackend.TOPIC;

    private final AppStart app = new AppStart();
    private final Application context = RuntimeEnvironment.getApplication();
    private final BeaconBackend beacons = StandInServer.backend(BeaconBackend.class);
    private final AppBackend backend = StandInServer.backend(AppBackend.class);
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * happy01's configuration as JSON text, read before the test changes it and parsed back in
     * restore so that flags such as beaconpushuseyn do not leak.
     */
    private String saved;
    private JSONObject notice;

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    /**
     * Clearing members and subscribed makes subscriptions() start at 0, which the waits on exact
     * counts (1, 2, 3 and on) rely on.
     */
    @Before
    public void save() throws Exception {
        saved = member().toString();
        notice = backend.notice;
        beacons.members.clear();
        beacons.subscribed.clear();
    }

    /** The member takes beacon push; the device's Bluetooth is on, discoverable, with its address. */
    private void beaconPush() throws Exception {
        // The member's flag lives on the back end's copy of the configuration, so it takes effect
        // when the app fetches it at log-in.
        member().put("beaconpushuseyn", "Y");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        shadowOf(adapter).setAddress(ADDRESS);
    }

    /**
     * The key is refused again here because the check-in event test registers it, and the other
     * tests expect the library to be turned away.
     */
    @After
    public void restore() throws Exception {
        TimeZone.setDefault(zone);
        StandInServer.backend(CheckInBackend.class).refuseKey("YOUR_GEOFENCE_API_KEY");
        backend.users.get("happy01").put("configuration", new JSONObject(saved));
        backend.notice = notice;
        // A service left connected would keep subscribing and change the counts of the next test.
        if (MqttPushMsgService.isConnected()) {
            MqttPushMsgService.actionStop(context);
            app.settle();
        }
    }

    private JSONObject member() throws Exception {
        return backend.users.get("happy01").getJSONObject("configuration");
    }

    /** happy01 logs in on the log-in screen of the start; returns the home screen. */
    private MainActivity logIn() {
        // LoginTest brings the start to the log-in screen; the button sends the credentials and
        // home waits for the main screen.
        LoginActivity login = LoginTest.loginScreen(app);
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
        login.findViewById(R.id.btn_login).performClick();
        return LoginTest.home(app);
    }

    /** Runs the app until the condition holds. */
    private void until(BooleanSupplier condition) {
        Await.until(() -> {
            // Settling before each check lets the main looper and pending work move, so a
            // condition reached through several steps can become true.
            app.settle();
            return condition.getAsBoolean();
        });
    }

    /** Runs the app, time going on a tenth of a second at a time, until the condition holds. */
    private void untilInTime(BooleanSupplier condition) {
        until(() -> {
            // Moving the looper's clock is what fires delayed posts such as scan timers or
            // retries, which plain settling would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private long subscriptions() {
        return beacons.subscribed.stream().filter(SUBSCRIPTION::equals).count();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The MQTT service's keep-alive alarm, or null. */
    private ShadowAlarmManager.ScheduledAlarm keepAlive() {
        // Picks the scheduled alarm whose pending intent targets MqttPushMsgService; alarms for
        // other components are ignored, and none yields null.
        return alarms().getScheduledAlarms().stream().filter(alarm -> new ComponentName(context, MqttPushMsgService.class)
                .equals(shadowOf(alarm.operation).getSavedIntent().getComponent())).findFirst().orElse(null);
    }

    /** The icon badge's count, as the last badge broadcast set it. */
    private int badge() {
        // Reduce keeps the last matching broadcast, so the result is the latest count; -1 marks a
        // broadcast without the extra, and 0 means no badge broadcast at all.
        return shadowOf(context).getBroadcastIntents().stream().filter(sent -> "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()))
                .reduce((earlier, later) -> later).map(sent -> sent.getIntExtra("badge_count", -1)).orElse(0);
    }

    /** The task on top of the device is the given package's. */
    private void inFront(String packageName) {
        // The shadowed activity manager reports this single task, which is what the app reads to
        // decide whether it is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** The device's clock reads hour:30 today, whatever its zone was. */
    private static void clock(int hour) {
        // Milliseconds since midnight UTC, since currentTimeMillis counts from the UTC epoch.
        long now = System.currentTimeMillis() % 86400000L;
        // The offset that moves UTC to hour:30, kept in 0 to 24 h; at 10:00 UTC (36000000) with
        // hour 2 it is floorMod(9000000 - 36000000, 86400000) = 59400000.
        long offset = Math.floorMod(hour * 3600000L + 1800000L - now, 86400000L);
        // Offsets above 14 h go back a day into the span from -10 h to +14 h; the 59400000 above
        // becomes -27000000, and 10:00 UTC minus 7.5 h reads 02:30.
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) (offset > 14 * 3600000L ? offset - 86400000L : offset), "beacon"));
    }

    @Test
    public void theServiceStartsOnceTheBeaconServerRegistersTheDevice() throws Exception {
        beaconPush();
        // With no adapter address the device cannot be registered with the beacon server, which
        // gives the failure path first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(null);
        app.launch();
        MainActivity main = logIn();
        // The toast is the only sign of the failed registration the app gives; the three asserts
        // then show it left beacon push off, registered nobody and did not connect.
        until(() -> "비콘 서비스 연결에 실패 하였습니다. 잠시 후 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPref.getBeaconPush(main, true));
        assertTrue(beacons.members.isEmpty());
        assertFalse(MqttPushMsgService.isConnected());

        // With its address known, the member turns beacon push off and on in the settings and lets the device be found
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(ADDRESS);
        HPCUtil.moveEvent(main, "", "hpcapp://goinnerapppage?setting");
        // The first click turns the already saved setting off; the second turns it on, which is
        // what asks for discoverability.
        SettingActivity setting = (SettingActivity) app.settle();
        setting.findViewById(R.id.togglebtn_setting_beacon_push).performClick();
        app.settle();
        setting.findViewById(R.id.togglebtn_setting_beacon_push).performClick();
        ShadowActivity.IntentForResult discoverable = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.intent.getAction());
        app.settle();
        // The discoverable request answers with a result code other than RESULT_CANCELED when the
        // user agrees, and only then does the app register the address and connect.
        shadowOf(setting).receiveResult(discoverable.intent, Activity.RESULT_FIRST_USER, null);
        until(() -> subscriptions() == 1);
        assertEquals("happy01", beacons.members.get(ADDRESS).get("userId"));
        assertEquals("1", beacons.members.get(ADDRESS).get("Bluetooth"));
        assertTrue(MqttPushMsgService.isConnected());
    }

    @Test
    public void aBrokerThatDoesNotAnswerDoesNotHoldTheApp() throws Exception {
        // The static client field is cleared so that the reconnect builds a new client for the
        // silent broker instead of using one left by an earlier test.
        Field client = MqttPushMsgService.class.getDeclaredField("mMqttClient");
        client.setAccessible(true);
        app.launch();
        // A socket on a free port accepts the TCP connection in its backlog but never speaks MQTT,
        // so the client waits for an answer that never comes.
        try (ServerSocket silent = new ServerSocket(0)) {
            SharedPref pref = new SharedPref(context, "HPC-mobile");
            pref.putSharedPreference("host", "127.0.0.1");
            pref.putSharedPreference("port", String.valueOf(silent.getLocalPort()));
            client.set(null, null);
            // After 10 s the socket is closed, ending the wait even if the connect blocks, so the
            // test itself cannot hang; the assert below then shows the main thread came back
            // sooner.
            Executors.newSingleThreadScheduledExecutor().schedule(() -> {
                silent.close(); // ends a connection still waiting for it
                return null;
            }, 10, TimeUnit.SECONDS);
            MqttPushMsgService.actionReConnect(context);
            long start = System.currentTimeMillis();
            app.settle(); // the connection waits for the broker's answer on a thread of its own
            assertTrue(System.currentTimeMillis() - start < 10000);
        } finally {
            // Cleared again so later tests do not find the client bound to the closed port.
            client.set(null, null);
        }
    }

    @Test
    public void bootAndScanModeBroadcastsReachTheReceiversTheManifestDeclares() {
        app.launch();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The receiver has to be found for the intent, which shows the manifest declares it for
        // boot completion.
        assertTrue(shadowOf(context).getReceiversForIntent(boot).stream().anyMatch(BootCompleteReceiver.class::isInstance));
        context.sendBroadcast(boot); // its body does nothing
        SharedPref pref = new SharedPref(context, "HPC-mobile");
        // Only the discoverable mode stores useScanMode as true; plain connectable stores false,
        // so the loop checks both directions in turn.
        for (int mode : new int[] {BluetoothAdapter.SCAN_MODE_CONNECTABLE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE}) {
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED).putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, mode));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, pref.getBooleanSharedPreference("useScanMode", false));
        }
    }

    @Test
    public void theServiceKeepsItsSubscriptionAliveAndReconnectsWhenTheNetworkComesBack() throws Exception {
        beaconPush();
        app.launch();
        logIn();
        until(() -> subscriptions() == 1);
        ShadowAlarmManager.ScheduledAlarm keepAlive = keepAlive();
        // The keep-alive repeats every 60000 ms; firing it by hand makes the service subscribe
        // again, the count going from 1 to 2.
        assertEquals(60000, keepAlive.interval);
        alarms().fireAlarm(keepAlive);
        until(() -> subscriptions() == 2);

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network and the connection dropped on the broker side, the service has to
        // stay down until the network returns.
        shadowOf(network).setActiveNetworkInfo(null);
        beacons.drop(ADDRESS);
        until(() -> !MqttPushMsgService.isConnected());
        shadowOf(network).setActiveNetworkInfo(online);
        // A minute of looper time lets the retry run once the network is back, which yields the
        // third subscription.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        until(() -> subscriptions() == 3);
        beacons.drop(ADDRESS); // online, a lost connection is made again at once
        until(() -> subscriptions() == 4);

        // Stopping must cancel the keep-alive alarm as well as close the connection, hence the
        // null check.
        MqttPushMsgService.actionStop(context);
        app.settle();
        assertFalse(MqttPushMsgService.isConnected());
        assertNull(keepAlive());

        // A new process: INIT sets the keep-alive alarm again and RECONNECT connects to the broker it knows
        app.launch();
        // startService with no prior state stands for a fresh process: it only sets the alarm, and
        // connecting waits for the explicit reconnect.
        MqttPushMsgService.startService(context);
        app.settle();
        assertEquals(60000, keepAlive().interval);
        MqttPushMsgService.actionReConnect(context);
        until(() -> subscriptions() == 5);
    }

    @Test
    public void aMessageOpensItsPageWhileTheAppRunsElseNotifiesAndCountsOnTheBadge() throws Exception {
        beaconPush();
        app.launch();
        logIn();
        until(() -> subscriptions() == 1);
        // publish returns the message's id; the 1 is the message's position, which decides how it
        // is shown.
        String first = beacons.publish("<p>오늘의 혜택</p>", 1, "매장 알림", "역삼점 빵 10% 할인");
        until(() -> app.top() instanceof BeaconWebPopupActivity);
        Activity popup = app.top();
        assertEquals("<p>오늘의 혜택</p>", shadowOf((WebView) popup.findViewById(R.id.webview_beacon_popup)).getLastLoadDataWithBaseURL().data);
        // The badge counts messages received, so the first one sets it to 1 even though its page
        // opened over the app.
        assertEquals(1, badge());
        // The back end records the delivery per address and id once the app acknowledges it, so
        // the wait proves the message was handled.
        until(() -> beacons.delivered.contains(ADDRESS + "/" + first));
        popup.findViewById(R.id.btn_beacon_popup_open_app).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        app.settle();

        // Listing only another process makes the app count as not running, so the next message
        // becomes notification 700 instead of a page.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.other.shop";
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(other));
        String second = beacons.publish("<p>내일의 혜택</p>", 1, "매장 알림", "내일은 케이크 20% 할인");
        until(() -> beacons.delivered.contains(ADDRESS + "/" + second));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(700);
        assertEquals("내일은 케이크 20% 할인", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("매장 알림", open.getStringExtra("beaconNotiTitle"));
        assertEquals(2, badge());

        // Position 3 starts the app when it does not run, with no badge
        String third = beacons.publish("", 3, "", "");
        // Await.value polls until the started-activity queue gives an intent, since the start
        // comes after the message arrives.
        Intent started = Await.value(() -> shadowOf(context).getNextStartedActivity());
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        until(() -> beacons.delivered.contains(ADDRESS + "/" + third));
        assertEquals(2, badge());
    }

    @Test
    public void theBeaconAlarmRemindsAtItsHoursUntilBluetoothIsDiscoverable() throws Exception {
        beaconPush();
        app.launch();
        logIn();
        until(() -> subscriptions() == 1);
        // Moving the looper five seconds at two o'clock lets the app fetch the alarm's hours and
        // text from the beacon server.
        clock(2); // the alarm is fetched at two
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.settle();
        clock(13); // not one of its hours
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        app.settle();
        // At 13:30, an hour on gives no popup, because 13 is not one of the alarm's hours.
        assertFalse(app.top() instanceof BeaconPopupActivity);

        // Twelve is one of the alarm's hours for every day, so each hour moved on from 12:30
        // reaches a reminder time.
        clock(12); // an hour of every day: over the app in front, else a notification
        // With the app in front the reminder is a BeaconPopupActivity over it, carrying the
        // server's text and the fixed dialog title.
        inFront(context.getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        app.settle();
        String text = beacons.alarm.getJSONObject("data").getString("text");
        assertEquals(text, ((TextView) app.top().findViewById(R.id.tv_beacon_popup_message)).getText().toString());
        assertEquals(context.getString(R.string.beacon_dialog_title), ((TextView) app.top().findViewById(R.id.tv_beacon_popup_title)).getText().toString());
        app.top().findViewById(R.id.btn_beacon_popup_close).performClick();
        app.settle();
        // With another app in front the same reminder becomes notification 700, whose tap opens
        // the popup.
        inFront("com.other.shop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        app.settle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(700);
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(BeaconPopupActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Once Bluetooth is discoverable (BluetoothReceiver hears it) the alarm stays away
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        inFront(context.getPackageName());
        // BluetoothReceiver hears discoverable mode and the reminder stops, both as popup and as
        // notification.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        app.settle();
        assertFalse(app.top() instanceof BeaconPopupActivity);
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(700));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or an unreadable folder, and the loop then deletes
        // just the file; children go first since a folder must be empty to be deleted.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The store's iBeacon (the place library's UUID, major 300, minor 1) is seen. */
    private static void storeBeacon() {
        // Thirty bytes: a 9-byte header, 16 UUID bytes, two 2-byte shorts for major and minor and
        // one more byte (9 + 16 + 2 + 2 + 1 = 30).
        ByteBuffer record = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15});
        String uuid = "8fef2e11d1402ed12eb14138edcabe09";
        // Each pair of hex digits of the 32-character UUID becomes one byte, giving the 16 bytes.
        for (int i = 0; i < 32; i += 2) {
            record.put((byte) Integer.parseInt(uuid.substring(i, i + 2), 16));
        }
        // ByteBuffer writes the shorts big-endian, which is the order the record's major and minor
        // are read in.
        record.putShort((short) 300).putShort((short) 1).put((byte) -59);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The result carries a fixed remote device address, signal strength -60 and a zero
        // timestamp; only the record matters for the library's match.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record.array()), -60, 0);
        // Every callback of a running scan gets the result, so whoever started the scan sees the
        // beacon.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Test
    public void aStoresBeaconBringsItsOfferWhosePopupLogsAndOpensTheCouponPage() throws Exception {
        // Removing the library's folder's parent clears any place data left from earlier runs, so
        // the offer has to be fetched anew.
        delete(new File(LibraryConfig.packageDir).getParentFile()); // no place found on this device yet
        // The library keeps its files on external storage, which must read as mounted for them to
        // be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        beaconPush();
        app.launch();
        MainActivity main = logIn();
        // Waiting for an active LE scan first means the injected beacon reaches a registered
        // callback.
        untilInTime(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        storeBeacon();
        // Moving the looper by the library's scan time ends the scan window, after which it looks
        // up the beacon and records the store's code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LibraryConfig.getBsscanTime(context)));
        untilInTime(() -> "PT1001".equals(LibraryConfig.readLastCode()[2]));

        HPCUtil.moveEvent(main, "", "hpcapp://goinnerapppage?setting");
        SettingActivity setting = (SettingActivity) app.settle();
        // Turning beacon push off stops the place library; turning it on again restarts it, and
        // that restart brings up the offer popup for the code it stored.
        setting.findViewById(R.id.togglebtn_setting_beacon_push).performClick();
        app.settle();
        assertEquals(PlaceTime.STATUS_OFF, new PlaceTime(context).getPlaceTimeStatus());
        setting.findViewById(R.id.togglebtn_setting_beacon_push).performClick();
        untilInTime(() -> app.top() instanceof YapBeaconPushPopup);

        YapBeaconPushPopup popup = (YapBeaconPushPopup) app.top();
        assertEquals(popup.getString(R.string.yap_beacon_dialog_title, "Free drink with any cake"), ((TextView) popup.findViewById(R.id.yap_popup_title)).getText().toString());
        assertEquals("Free drink with any cake Gangnam Station 매장", ((TextView) popup.findViewById(R.id.tv_store_info)).getText().toString());
        assertEquals("Welcome to the Gangnam Station store", ((TextView) popup.findViewById(R.id.text_yap_store_contents)).getText().toString());
        // R marks the offer's popup being received and O its opening; each log entry names the
        // store code and the member.
        untilInTime(() -> backend.beaconLogs.contains("R/1001/happy01"));
        popup.findViewById(R.id.btn_open_app).performClick();
        untilInTime(() -> backend.beaconLogs.contains("O/1001/happy01") && app.top() instanceof PopupActivity);
        Intent page = app.top().getIntent();
        assertEquals("https://service.example/common/beacon_index.spc", page.getStringExtra("INTENT_DATA_URL"));
        assertEquals("userId=happy01&storeCode=1001&storeName=Gangnam Station&cpnInfo=Free drink with any cake", page.getStringExtra("INTENT_DATA_PARAM"));
    }

    @Test
    public void aSecondOfferOverTheOpenPopupIsTheOneItLogsOpensAndClears() throws Exception {
        app.launch();
        logIn();
        // The manager's list holds the offers on screen; it is emptied so the test sees only what
        // these two popups add.
        List<YapBeaconData> shown = YapBeaconManager.getInstance(context).getmIPopconBeanList();
        shown.clear();
        context.startActivity(new Intent(context, YapBeaconPushPopup.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("beaconPushBean", new YapBeaconData("1001", "Gangnam Station", "Free drink with any cake", "", "", "")));
        YapBeaconPushPopup popup = (YapBeaconPushPopup) app.settle();
        YapBeaconData second = new YapBeaconData("1002", "Yeoksam Station", "Free cookie", "", "", "");
        // The second offer comes as a new intent to the open popup, the way a later beacon reaches
        // it, instead of a second popup.
        app.stack.get(app.stack.size() - 1).newIntent(new Intent(context, YapBeaconPushPopup.class).putExtra("beaconPushBean", second));
        untilInTime(() -> backend.beaconLogs.contains("R/1002/happy01"));
        // The list ends up with the second offer alone, so the popup replaces the first rather
        // than adding to it.
        assertEquals(List.of(second), shown);
        popup.findViewById(R.id.btn_open_app).performClick();
        untilInTime(() -> backend.beaconLogs.contains("O/1002/happy01") && app.top() instanceof PopupActivity);
        assertEquals("userId=happy01&storeCode=1002&storeName=Yeoksam Station&cpnInfo=Free cookie", app.top().getIntent().getStringExtra("INTENT_DATA_PARAM"));
        // Opening the coupon page empties the list of shown offers.
        assertTrue(shown.isEmpty());
    }

    @Test
    public void withoutItsKeyTheCheckInLibraryIsRefusedAfterLogIn() throws Exception {
        // The member's location flag is what makes the app start the check-in library after
        // log-in.
        member().put("locationuseyn", "Y");
        // The agent the library binds to exists only once an AgentHost is made, so it must come
        // before the launch.
        new AgentHost(false); // the check-in library as a new process has it; the start binds its agent
        CheckInBackend checkIn = StandInServer.backend(CheckInBackend.class);
        app.launch();
        logIn();
        // The library reports a key refused by its server only through this log line, so the test
        // waits on the log.
        untilInTime(() -> ShadowLog.getLogsForTag("IO2OCallbacks").stream().anyMatch(log -> log.msg.equals("st onInitError Invalid O2O API Key")));
        assertEquals("YOUR_GEOFENCE_API_KEY", checkIn.calls("/api/v3/getAcKey").get(0).getAsJsonObject("headers").get("apikey").getAsString());
        assertFalse(WizturnCheckInO2OLib.getinstance(context).isInitialized());
        // A failed key check means the library never asks its server to sync.
        assertTrue(checkIn.calls("/api/v3/sync").isEmpty());
    }

    @Test
    public void aCheckInEventOpensTheEventScreenWhoseCouponOpensTheEventPage() throws Exception {
        member().put("locationuseyn", "Y");
        AgentHost agent = new AgentHost(false); // the check-in library as a new process has it; the start binds its agent
        CheckInBackend checkIn = StandInServer.backend(CheckInBackend.class);
        checkIn.registerKey("YOUR_GEOFENCE_API_KEY");
        app.launch();
        logIn();
        untilInTime(() -> WizturnCheckInO2OLib.getinstance(context).isInitialized());
        assertEquals("YOUR_GEOFENCE_API_KEY", checkIn.calls("/api/v3/getAcKey").get(0).getAsJsonObject("headers").get("apikey").getAsString());

        inFront(context.getPackageName());
        // Setting a location and ticking the agent is what produces the geofence event for the
        // app.
        agent.locate(37.4979, 127.0276);
        agent.tick();
        untilInTime(() -> app.top() instanceof geoFenceEventView);
        assertEquals("Show this for a free coffee", ((TextView) app.top().findViewById(R.id.tv_event_text)).getText().toString());
        app.top().findViewById(R.id.btn_coupon).performClick();
        untilInTime(() -> app.top() instanceof PopupActivity);
        assertEquals(app.top().getString(R.string.geofence_popup_title), ((TextView) app.top().findViewById(R.id.tv_gnb_title)).getText().toString());
        String link = "https://api.example/event/geofence/coupon.spc?eventId=event-welcome";
        assertEquals(link, shadowOf((WebView) app.top().findViewById(R.id.webview_common)).getLastLoadedUrl());

        // The same event while another app is in front opens the app, whose home screen shows it (no notice over it)
        Intent event = null;
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            // Keeps the last eventTest broadcast sent; an earlier match is overwritten by a later
            // one.
            event = "android.intent.action.eventTest".equals(sent.getAction()) ? sent : event;
        }
        // With no notice on the back end nothing covers the home screen, so the event screen can
        // be seen on top.
        backend.notice = null;
        inFront("com.other.shop");
        // The broadcast resent while another app is in front brings the app up, and its home
        // screen shows the event view.
        context.sendBroadcast(event);
        untilInTime(() -> app.top() instanceof geoFenceEventView);
        assertEquals("Show this for a free coffee", ((TextView) app.top().findViewById(R.id.tv_event_text)).getText().toString());
    }
}
