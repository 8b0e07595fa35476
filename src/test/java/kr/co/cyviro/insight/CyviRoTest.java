/*
 * Exercises the tracker library under Robolectric by driving the public CyviRo calls (pages,
 * goals, orders, visits, the web bridge, install referrer, deep-link postbacks, push registration)
 * and checking the records that reach TrackerBackend, the session state or local storage. Before
 * every test, setUp fetches the backend, the application and the config singleton. Transactions
 * are matched by page path and by this device's uuid, so records that other tests in the same
 * process left on the backend are ignored. Each wait goes through Await, which idles the main
 * looper between polls and fails after thirty seconds.
 */
package kr.co.cyviro.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kr.co.cyviro.insight.application.CyviRoApplication;
import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.tracker.BSSession;
import kr.co.cyviro.insight.lib.tracker.DocumentManager;
import kr.co.cyviro.insight.lib.util.TinyDB;
import kr.co.cyviro.push.Constants;
import kr.co.cyviro.push.PushCore;
import kr.co.cyviro.tracker.CyviRo;
import standin.Await;
import standin.StandInServer;
import standin.TrackerBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = CyviRoApplication.class)
public class CyviRoTest {
    /**
     * Backend whose collected transactions, referrers, devices and per-token device save counts
     * the tests read.
     */
    private TrackerBackend server;
    private Application app;
    private BSConfig config;

    @Before
    public void setUp() {
        server = StandInServer.backend(TrackerBackend.class);
        app = RuntimeEnvironment.getApplication();
        // The uuid of this config is the device id that transactions() and the referrer lookup
        // filter on.
        config = BSConfig.getInstance(app);
    }

    @Test
    public void applicationStartInitialisesTheTrackerFromTheManifest() {
        // No init call is made here; the check relies on the Application named in @Config having
        // set up the tracker before the test body runs.
        assertTrue(CyviRo.checkCyviroSDKInitState());
        assertEquals(1, config.getPfno());
        assertEquals("http://trk.cyviro.example/InsightTrk/referrerSave.json", config.getReferrerSaveUrl());
        assertEquals(1, DocumentManager.getInstance(app, BSSession.getInstance(app, config)).getLtvt());
    }

    @Test
    public void pageViewGoesOutWithSessionAndDocument() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CyviRo.startPage(activity);
        // Called between startPage and endPage, so the ended page's session carries mbr "Y".
        CyviRo.setMember(CyviRo.MEMBER);
        CyviRo.endPage(activity);
        JSONObject sent = transactions(Activity.class.getName(), 1).get(0);
        assertEquals("page", sent.getString("tp"));
        assertEquals(config.getUuid(), sent.getJSONObject("document").getString("uuid"));
        assertEquals("Y", sent.getJSONObject("document").getJSONObject("session").getString("mbr"));
    }

    @Test
    public void goalsOrdersAndSearchTermsTravelWithTheirPage() throws Exception {
        CyviRo.startPage("order");
        CyviRo.setGoal(CyviRo.GOAL_1, 1);
        CyviRo.setOrderProduct("P1");
        CyviRo.setOrderAmount(5000);
        CyviRo.setSearchKeyword("bread");
        // "next" is started while "order" is still open, so GOAL_2 goes to "next" and order's goal
        // stays exactly {"g1":1}. setOrderNoById addresses "order" by path, so ordNo still lands
        // there.
        CyviRo.startPage("next");
        CyviRo.setGoal(CyviRo.GOAL_2, 1);
        CyviRo.setOrderNoById("order", "O-1");
        CyviRo.endPage("order");
        JSONObject page = transactions("order", 1).get(0).getJSONObject("page");
        assertEquals("{\"g1\":1}", page.getJSONObject("goal").toString());
        assertEquals("P1", page.getJSONObject("revenue").getString("pnc"));
        assertEquals(5000, page.getJSONObject("revenue").getInt("amt"));
        assertEquals("O-1", page.getJSONObject("revenue").getString("ordNo"));
        assertEquals("bread", page.getJSONObject("data").getString("ikwd"));
    }

    @Test
    public void sentTransactionCarriesItsGoalsOnce() throws Exception {
        CyviRo.startPage("cart");
        CyviRo.setGoal(CyviRo.GOAL_3, 2);
        // The explicit send produces an "event" record carrying g3=2. The "page" record from
        // endPage then has an empty goal object, which shows the goals went out only once.
        assertTrue(CyviRo.sendTransaction());
        CyviRo.endPage("cart");
        List<JSONObject> sent = transactions("cart", 2);
        assertEquals("event", sent.get(0).getString("tp"));
        assertEquals(2, sent.get(0).getJSONObject("page").getJSONObject("goal").getInt("g3"));
        assertEquals(0, sent.get(1).getJSONObject("page").getJSONObject("goal").length());
    }

    @Test
    public void visitEndsAfterThirtyIdleMinutesUnlessLengthened() {
        BSSession session = BSSession.getInstance(app, config);
        String visit = session.getId();
        long now = System.currentTimeMillis();
        // touch returns true only when it starts a new visit. A gap of exactly SESSION_TIME keeps
        // the visit. After the 60000 ms extension, a gap of SESSION_TIME+60000 still keeps it. The
        // jump to now+4T is a gap of 2T-60000, which exceeds the limit, so a new id is issued.
        assertFalse(session.touch(now));
        assertFalse(session.touch(now + BSSession.SESSION_TIME));
        CyviRo.extensionOfSessionTime(60000);
        assertFalse(session.touch(now + 2 * BSSession.SESSION_TIME + 60000));
        assertEquals(visit, session.getId());
        assertTrue(session.touch(now + 4 * BSSession.SESSION_TIME));
        assertNotEquals(visit, session.getId());
    }

    @Test
    public void pageScriptReachesTheTrackerThroughTheWebBridge() throws Exception {
        WebView web = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        CyviRo.setWebView(web);
        // setWebView is expected to register the bridge under the JavaScript name "CyviRo", and
        // the WebView shadow hands back that object.
        Object bridge = shadowOf(web).getJavascriptInterface("CyviRo");
        script(bridge, "startPage", new Class<?>[] {String.class}, "web-event");
        script(bridge, "setGoal", new Class<?>[] {String.class, int.class}, "g5", 1);
        script(bridge, "endPage", new Class<?>[] {String.class}, "web-event");
        assertEquals(1, transactions("web-event", 1).get(0).getJSONObject("page").getJSONObject("goal").getInt("g5"));
        // Moving from page a to page b, with injectFinished after each load, is expected to end
        // a's frame page, which is sent under the path "CyviRoFrameDefault" with a's url.
        web.loadUrl("https://shop.example/a");
        CyviRo.injectFinished(web);
        web.loadUrl("https://shop.example/b");
        CyviRo.injectFinished(web);
        // one process runs all tests: the tracker may end a frame page of the app's tests first
        Await.value(() -> transactions("CyviRoFrameDefault", 1).stream()
                .filter(t -> "https://shop.example/a".equals(t.optJSONObject("page").optJSONObject("data").optString("url"))).findFirst().orElse(null));
    }

    @Test
    public void installReferrerIsPostedToTheServer() throws Exception {
        // The referrer carries two utm pairs. The saved record must have this device's uuid as
        // deviceId and pfno "1", and the medium must also be kept as the latest session referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store&utm_medium=cpc"));
        JSONObject saved = Await.value(() -> server.referrers.stream().filter(r -> config.getUuid().equals(r.optString("deviceId"))).findFirst().orElse(null));
        assertEquals("store", saved.getString("utm_source"));
        assertEquals("1", saved.getString("pfno"));
        assertEquals("cpc", CyviRo.getLastestSessionReferrer("utm_medium"));
    }

    @Test
    public void postbackIsKeptForSevenDaysThenDropped() {
        // Opens the same "postbackDB" store that checkIntent writes to. Each value has the form
        // "value;expiry millis".
        TinyDB postbacks = new TinyDB(app, "postbackDB");
        long now = System.currentTimeMillis();
        postbacks.putString("old", "x;" + (now - 1));
        // The postm parameter becomes the key and postv the value. While the intent is handled,
        // "old", whose expiry is 1 ms in the past, is purged.
        CyviRo.checkIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("renrilia://main?postm=cpa&postv=ad7")));
        Map<String, ?> kept = postbacks.getAll();
        assertFalse(kept.containsKey("old"));
        String[] value = ((String) kept.get("cpa")).split(";");
        assertEquals("ad7", value[0]);
        // The expiry minus now, divided by 86400000 ms per day and rounded, must come to 7. For
        // example, 604800000 ms gives 7.0.
        assertEquals(7, Math.round((Long.parseLong(value[1]) - now) / 86400000.0));
    }

    @Test
    public void firstActivityPageRegistersTheDeviceForPush() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CyviRo.startPage(activity);
        // The push token isn't known beforehand, so the device record is found by the advertising
        // id it was saved with.
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        Map<String, String> device = Await.value(() -> server.devices.values().stream()
                .filter(d -> advertisingId.equals(d.get("advertisingId"))).findFirst().orElse(null));
        assertEquals("1", device.get("pfno"));
        assertEquals(device.get("token"), PushCore.getInstance().getToken());
        // Waits for the sent flag so the first registration is already counted before the save
        // count is read.
        Await.until(() -> app.getSharedPreferences(Constants.PREFERENCES_NAME, 0).getBoolean(Constants.IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES, false));
        int saves = server.deviceSaves.get(device.get("token")); // the app's tests before may have saved this token
        // A direct save must raise that token's count by exactly one over the count read above.
        PushCore.getInstance().saveDiviceInfo(activity);
        Await.until(() -> Integer.valueOf(saves + 1).equals(server.deviceSaves.get(device.get("token"))));
    }

    private static void script(Object bridge, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = bridge.getClass().getMethod(name, types);
        assertNotNull(name, method.getAnnotation(JavascriptInterface.class));
        method.invoke(bridge, args);
    }

    private List<JSONObject> transactions(String path, int count) {
        return Await.value(() -> {
            List<JSONObject> sent = server.transactions.stream()
                    .filter(t -> path.equals(t.optJSONObject("page").optString("path"))
                            && config.getUuid().equals(t.optJSONObject("document").optString("uuid")))
                    .collect(Collectors.toList());
            // Returning null keeps Await polling until at least count matching records have
            // arrived.
            return sent.size() >= count ? sent : null;
        });
    }
}
