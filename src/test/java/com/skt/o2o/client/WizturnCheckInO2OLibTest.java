/*
 * Runs the check-in library end to end as an app does: each test gets a fresh AgentHost, which
 * resets the library's statics and files, starts and binds its services, and records what reaches
 * the app's callbacks, while the test backend accepts registered keys and records each request by
 * path. Tests place the device by location, cell or BLE advert, fire the agent's alarm with tick,
 * and poll with until for a callback or a request to appear. startAgent gives the order most tests
 * rely on: key registered, consent given, then init, waiting for onInitCompleted.
 */
package com.skt.o2o.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.skt.o2o.agentlibV3.common.AgentGlobal;
import com.skt.o2o.agentlibV3.manager.AgentDbManager;
import com.skt.o2o.agentlibV3.manager.BleBeaconScanner;
import com.skt.o2o.agentlibV3.manager.CheckInManager;
import com.skt.o2o.agentlibV3.manager.NetworkState;
import com.skt.o2o.agentlibV3.service.AgentService;
import com.skt.o2o.agentlibV3.spt.LoggerConstant;
import com.skt.o2o.agentlibV3.state.FenceState;
import com.skt.o2o.client.datamodel.v1.O2OEvent;
import com.skt.o2o.client.db.ClientDataBaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The check-in library's jobs, as the app calls WizturnCheckInO2OLib. */
@RunWith(RobolectricTestRunner.class)
public class WizturnCheckInO2OLibTest {
    /**
     * Registered with the backend in startAgent; tests that need a refusal init with a different,
     * unregistered key.
     */
    static final String KEY = "renrilia-test-key";

    AgentHost host;
    WizturnCheckInO2OLib lib;

    @Before
    public void startProcess() throws Exception {
        // Made anew per test, so no singleton, static or database file of an earlier test carries
        // over; it also binds the local service ahead of init.
        host = new AgentHost();
        // Obtained only after AgentHost has reset the library's statics for this test.
        lib = WizturnCheckInO2OLib.getinstance(host.app);
    }

    /** Consent, the registered key, init: the agent runs behind the key check. */
    void startAgent() throws Exception {
        // Registered first: with an unregistered key init ends in error 2211, as the refusal test
        // shows.
        host.backend.registerKey(KEY);
        lib.setUserAgreement(host.app, true);
        // Init before consent throws IllegalArgumentException, so consent comes first.
        lib.init(host.app, KEY, host);
        // Init completes through started services and the main looper, so the host is run until
        // the callback arrives.
        host.until("init", () -> host.called("initCompleted"));
    }

    @Test
    public void consentIsSentAndInitWaitsForIt() throws Exception {
        try {
            lib.init(host.app, KEY, host);
            fail("init before consent");
        } catch (IllegalArgumentException expected) {
        }
        // Counted before, so the wait below looks for a new agreement request only.
        int sent = host.backend.calls("/api/v3/agreement").size();
        lib.setUserAgreement(host.app, false);
        host.until("agreement", () -> host.backend.calls("/api/v3/agreement").size() > sent);
        List<JsonObject> agreements = host.backend.calls("/api/v3/agreement");
        JsonObject last = agreements.get(agreements.size() - 1);
        assertEquals("com.renrilia", last.getAsJsonObject("headers").get("appid").getAsString());
        assertTrue(last.get("body").getAsString().contains("\"agreement\":0"));
        // The shadow application records each stopped service, so the local service's stop can be
        // read back.
        Intent stopped = shadowOf(host.app).getNextStoppedService();
        assertEquals(AgentHost.LOCAL_SERVICE, stopped.getAction());
        assertTrue(!lib.getUserAgreement());
    }

    @Test
    public void callsBeforeTheAgentIsBoundDoNotThrow() throws Exception {
        lib.setUserAgreement(host.app, true);
        lib.init(host.app, KEY, host);
        // The host made the local service bindable and the agent service unbindable until it is
        // started and served, so this idle leaves only the local service bound.
        shadowOf(Looper.getMainLooper()).idle(); // the local service is bound, the agent service not yet
        // Calls that need the agent service give defaults instead of throwing: true here, and a
        // null package name below.
        assertTrue(lib.setNotification(false));
        assertEquals(null, lib.getServicePackageName());
    }

    @Test
    public void initCompletesWhenTheSiteDataRequestFails() throws Exception {
        lib.setUserAgreement(host.app, true);
        lib.init(host.app, KEY, host);
        // The site data error listener is called directly, with no looper run; initCompleted is
        // recorded before the assertion, so the failure path reports completion at once.
        new SiteDataErrorListener(lib).onErrorResponse(new NoConnectionError());
        assertTrue(host.called("initCompleted"));
    }

    @Test
    public void initStartsAndBindsTheAgent() throws Exception {
        lib.setUserAgreement(host.app, true);
        // Even an unregistered key lets the agent service start and bind; its remote version, 306,
        // is then readable and the client database's entry carries the app's package.
        lib.init(host.app, "unregistered-key", host);
        host.until("agent", () -> host.called("agentConnected"));
        assertTrue(host.services.containsKey(AgentService.class));
        assertEquals(306, lib.getRemoteVersion());
        assertEquals("com.renrilia", ClientDataBaseManager.getInstance(host.app).getRemoteVersion().get(0).pkgName);
    }

    @Test
    public void accessKeyIsRefusedUntilRegisteredThenAppAndSiteAreVerified() throws Exception {
        lib.setUserAgreement(host.app, true);
        lib.init(host.app, "unregistered-key", host);
        // The refused key shows up as error 2211; startAgent then registers KEY and inits again.
        host.until("refusal", () -> host.called("initError 2211"));
        startAgent();
        // The latest key check carries KEY in its apikey header, and both sync requests follow the
        // verification.
        JsonObject acKey = host.backend.calls("/api/v3/getAcKey").get(host.backend.calls("/api/v3/getAcKey").size() - 1);
        assertEquals(KEY, acKey.getAsJsonObject("headers").get("apikey").getAsString());
        assertTrue(host.backend.calls("/api/v3/sync4ae").size() > 0);
        assertTrue(host.backend.calls("/api/v3/sync4bfp").size() > 0);
        assertTrue(lib.isInitialized());
    }

    @Test
    public void alarmTicksTheAgentEachInterval() throws Exception {
        startAgent();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The agent's alarm repeats every 60000 ms; firing it runs the per-minute work, which sets
        // CheckInManager's minute and time slot.
        assertEquals(60000, first.interval);
        alarms.fireAlarm(first);
        host.until("tick", () -> CheckInManager.minute >= 0 && CheckInManager.timeSlot > 0);
        // The alarm is scheduled again for a later time after it fires.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > first.triggerAtTime);
    }

    @Test
    public void locationInAPlaceChecksInDwellsAndChecksOut() throws Exception {
        startAgent();
        // These coordinates lie in place-gangnam, so the next tick checks in and the app gets the
        // Welcome event.
        host.locate(37.4979, 127.0276);
        host.tick();
        host.until("enter event", () -> host.called("event Welcome"));
        // The shown event is reported back before the next tick, which moves the place to dwell.
        lib.reportEvent(host.lastEvent);
        host.tick();
        host.until("dwell", () -> AgentGlobal.getInstance(null, null).getPlace("place-gangnam").status == FenceState.dwell);
        // About 0.022 degrees further north, roughly 2.4 km, the device is outside the place, so
        // the tick checks out and the visit's log is uploaded.
        host.locate(37.5200, 127.0276);
        host.tick();
        host.until("check-out log", () -> host.backend.calls("/api/v3/logs").size() > 0);
        // The first log upload alone holds every status of the visit, from checkin to checkout.
        String log = host.backend.calls("/api/v3/logs").get(0).get("body").getAsString();
        for (String status : new String[] {"checkin", "send", "return", "checkout"}) {
            assertTrue(log, log.contains("\"status\":\"" + status + "\""));
        }
    }

    @Test
    public void anEventWhoseTextHasAnApostropheIsStored() throws Exception {
        startAgent();
        // The first event of the backend's check-in data, with text that holds an apostrophe.
        JSONObject event = new JSONObject(StandInServer.data("checkin.json")).getJSONArray("o2oevent").getJSONObject(0)
                .put("customContentsText", "Today's bread");
        AgentDbManager db = AgentDbManager.getInstance(host.app, null, null);
        // Stored through the site sync path and read back by its id; the text must come back
        // unchanged, apostrophe included.
        db.syncSiteAppEvent(new JSONObject().put("o2oevent", new JSONArray().put(event)), "com.renrilia", null, null);
        assertEquals("Today's bread", db.selectEvent("event-welcome").text);
    }

    @Test
    public void eventsGoToTheActionTheAppSet() throws Exception {
        List<String> events = new ArrayList<String>();
        // Registered before the action is set and the agent starts, so the first event broadcast
        // is caught; its beaconevent extra parses back into an O2OEvent.
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("beaconevent"));
            }
        }, new IntentFilter("com.renrilia.O2O_EVENT"), Context.RECEIVER_NOT_EXPORTED);
        lib.setEventReceiverAction(host.app, "com.renrilia.O2O_EVENT");
        startAgent();
        host.locate(37.4979, 127.0276);
        host.tick();
        host.until("event broadcast", () -> !events.isEmpty());
        assertEquals("event-welcome", new O2OEvent(events.get(0)).id);
        // With a receiver action set, the event goes out as that broadcast and not to
        // onEventHandle.
        assertTrue(!host.called("event Welcome"));
    }

    /** The counter beacon is seen at -60 dBm: iBeacon, with Eddystone telemetry of its battery. */
    void advertise(BluetoothAdapter adapter, int millivolts) {
        // ByteBuffer is big-endian by default, so millivolts land high byte first; the hex is a
        // 128-bit value with its top bit set, so toByteArray gives 17 bytes with a leading sign
        // byte, and offset 1 takes the other 16.
        ByteBuffer advert = ByteBuffer.allocate(52)
                .put(new byte[] {2, 1, 6, 3, 3, (byte) 0xaa, (byte) 0xfe, 17, 0x16, (byte) 0xaa, (byte) 0xfe, 0x20, 0})
                .putShort((short) millivolts).put(new byte[10]).put(new byte[] {26, (byte) 0xff, 0x4c, 0, 2, 0x15})
                .put(new BigInteger("e2c56db5dffb48d2b060d0f5a71096e0", 16).toByteArray(), 1, 16)
                .putShort((short) 100).putShort((short) 1).put((byte) -59);
        // Only scan callbacks already registered get the result, so the test waits for an active
        // scan before advertising.
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(adapter.getRemoteDevice("C0:FF:EE:00:00:01"), ScanRecord.parseFromBytes(advert.array()), -60, 0));
        }
    }

    @Test
    public void beaconOfAFenceChecksItInAndZonesInAndOut() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is on before the agent starts, so the fence scan can begin after the
        // check-in tick.
        adapter.enable();
        startAgent();
        host.locate(37.4979, 127.0276);
        host.tick();
        // The BLE scan starts only once the location tick has checked in at the place.
        host.until("fence scan", () -> !shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
        ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two adverts, 3000 then 2900 mV; the battery report carries 2900, the later one.
        advertise(adapter, 3000);
        advertise(adapter, 2900);
        // Exactly one zone-in request and the Counter event come from the beacon sightings.
        host.until("zone in", () -> host.backend.calls("/api/v3/sfin").size() == 1 && host.called("event Counter"));
        host.locate(37.5200, 127.0276);
        host.tick();
        // Leaving the place's location ends the zone: exactly one zone-out request, headed with
        // the place's id.
        host.until("zone out", () -> host.backend.calls("/api/v3/sfout").size() == 1);
        assertEquals("place-gangnam", host.backend.calls("/api/v3/sfout").get(0).getAsJsonObject("headers").get("placeid").getAsString());
        host.until("battery", () -> host.backend.calls("/api/v3/battery").size() == 1);
        assertTrue(host.backend.calls("/api/v3/battery").get(0).get("body").getAsString().contains("\"voltage\":2900"));
    }

    /** The device is on operator 45005's cell (lac 7) with this id. */
    private void onCell(int cid) {
        TelephonyManager telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator and GSM cell with lac 7 are set on the shadow telephony manager that the
        // agent reads.
        shadowOf(telephony).setNetworkOperator("45005");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(7, cid);
        shadowOf(telephony).setCellLocation(cell);
    }

    @Test
    public void unknownCellIsLocatedThroughTheCacheAndGeolocationServers() throws Exception {
        // A cell the agent does not know, so it must be located through the cache and geolocation
        // servers.
        onCell(51001);
        // Registered beside KEY, so the backend also accepts requests made with this key.
        host.backend.registerKey("YOUR_API_KEY");
        startAgent();
        host.tick();
        host.until("check-in at the cell's place", () -> host.called("event Welcome"));
        // Each of these paths is requested at least once; their order is not checked.
        for (String call : new String[] {"/api/v3/cacheRetrieve.fcgi", "/geolocation/v1/geolocate", "/api/v3/cacheInsert.fcgi",
                "/api/v3/sync4ae", "/api/v3/sync4bfp", "/api/v3/sync4rssi/" + Build.MODEL}) {
            assertTrue(call, host.backend.calls(call).size() > 0);
        }
        // The cache insert records the cell id that onCell set.
        assertTrue(host.backend.calls("/api/v3/cacheInsert.fcgi").get(0).get("body").getAsString().contains("\"cellId\":51001"));
    }

    @Test
    public void eachCellLookupSendsItsOwnTower() throws Exception {
        onCell(51002);
        startAgent();
        NetworkState network = NetworkState.getInstance(null, null);
        // The queue is private, so reflection reaches it to hold requests back.
        Field queueField = NetworkState.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        RequestQueue queue = (RequestQueue) queueField.get(network);
        // Earlier lookups are counted, so the wait and the slice below see only the two requested
        // here.
        int sent = host.backend.calls("/geolocation/v1/geolocate").size();
        // With the queue stopped both lookups wait, and the cell changes between them; each body
        // must still hold the cell current when it was requested.
        queue.stop(); // both lookups wait to be sent
        network.requestNetworkLocation(1);
        onCell(51003);
        network.requestNetworkLocation(2);
        queue.start();
        host.until("both lookups", () -> host.backend.calls("/geolocation/v1/geolocate").size() >= sent + 2);
        String bodies = host.backend.calls("/geolocation/v1/geolocate").subList(sent, sent + 2).toString();
        assertTrue(bodies, bodies.contains("51002") && bodies.contains("51003"));
    }

    @Test
    public void remoteDebuggingSendsTheAgentsLogAndTheLoggerKeepsOneFile() throws Exception {
        // The ini file sets log level 0 and a remote debug URL; it is written before startAgent.
        File ini = new File(host.app.getFilesDir(), "wizCheckinLib/wizCheckInLib.ini");
        ini.getParentFile().mkdirs();
        Files.write(ini.toPath(), "LogLevel=0\nRemoteDebugUrl=https://checkin.o2o.example\n".getBytes());
        startAgent();
        host.until("debug log", () -> host.backend.calls("/api/v3/debugLogging").size() > 0);
        assertTrue(host.backend.calls("/api/v3/debugLogging").get(0).get("body").getAsString().contains("logTxt"));
        // The logger's directory holds exactly one file, named with twelve digits.
        String[] files = new File(LoggerConstant.LOG_PATH).list();
        assertEquals(1, files.length);
        assertTrue(files[0].matches("\\d{12}"));
    }

    @Test
    public void pushTokenIsRegisteredAndAPushSendsItsEvent() throws Exception {
        startAgent();
        host.locate(37.4979, 127.0276);
        host.tick();
        host.until("token and check-in", () -> host.called("event Welcome") && host.backend.calls("/api/v3/regToken").size() > 0);
        // The token registration yields for this sender id must appear in the regToken request.
        String token = GoogleCloudMessaging.getInstance(host.app).register("YOUR_GCM_SENDER_ID");
        assertTrue(host.backend.calls("/api/v3/regToken").get(0).get("body").getAsString().contains(token));
        // A push shaped as a message broadcast to this package, with event, app, place and text
        // extras; its event reaches the app as Immediate.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.app.getPackageName())
                .putExtra("eventId", "push-1").putExtra("app", "[\"app-renrilia\"]").putExtra("placeId", "place-gangnam")
                .putExtra("text", "Two for one until noon");
        host.app.sendOrderedBroadcast(push, null);
        host.until("push event", () -> host.called("event Immediate"));
    }

    @Test
    public void placeWhoseBeaconsStayUnseenTellsTheAppNoBle() throws Exception {
        startAgent();
        host.locate(37.4979, 127.0276);
        host.tick();
        host.until("check-in", () -> host.called("event Welcome"));
        // Zero makes the next tick count the beacons as unseen; AgentHost restores this number to
        // its initial value at the next test.
        BleBeaconScanner.MAX_SCAN_MS = 0; // the time without beacons that counts as none, 70 s as set
        host.tick();
        host.until("no-BLE notice", () -> host.called("noBle place-gangnam"));
    }

    @Test
    public void noEventReachesTheAppWithNotificationsOff() throws Exception {
        startAgent();
        // Turned off after start, so check-in still runs; the log holds checkin but no send, and
        // no Welcome callback arrives.
        lib.setNotification(false);
        host.locate(37.4979, 127.0276);
        host.tick();
        // No callback comes with notifications off, so the wait is for the place to appear in
        // AgentGlobal.
        host.until("check-in", () -> AgentGlobal.getInstance(null, null).getPlace("place-gangnam") != null);
        host.locate(37.5200, 127.0276);
        host.tick();
        host.until("check-out log", () -> host.backend.calls("/api/v3/logs").size() > 0);
        String log = host.backend.calls("/api/v3/logs").get(0).get("body").getAsString();
        assertTrue(log, log.contains("\"status\":\"checkin\"") && !log.contains("\"status\":\"send\""));
        assertTrue(!host.called("event Welcome"));
    }
}
