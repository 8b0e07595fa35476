/*
 * Exercises push messaging from the app's start: each test launches the app through AppStart and
 * waits until the push backend reports the device online. It then sends pushes through
 * PushBackend.sendPush, keyed by the app key and the device's MAC, and checks the notifications,
 * popups and pages those pushes lead to. Class setup registers the app key with push type "hydro"
 * and clears the push library's singleton mediator. Each test's teardown destroys the services the
 * start created, cuts the device's session and clears the mediator again, so every test registers
 * afresh. The mac field is set by launch and read by push and stopPush, so each test calls launch
 * first.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evladex.smartpush.pushservice.PushMessageService;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.Utils;
import com.renrilia.common.CommonJavaScript;
import com.renrilia.gcm.PushPopupView;
import com.renrilia.gcm.RichView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AppBackend;
import standin.Await;
import standin.PushBackend;
import standin.StandInServer;

/** Push messages in the app, each from the app's start, against the push stand-in and its XMPP server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The app's key, R.string.push_app_key (no app runs yet when the key is accepted). */
    private static final String APP_KEY = "YOUR_PUSH_APP_KEY";
    /**
     * JUnit builds a new PushTest for every test method, so each test drives its own AppStart and
     * sees only the services and activities that its own start created.
     */
    private final AppStart app = new AppStart();
    /**
     * Every test reads device state from this backend by app key and MAC, and pushes through it as
     * well.
     */
    private final PushBackend backend = StandInServer.backend(PushBackend.class);
    /**
     * Null until launch runs; stopPush hands it to cutOff, and push uses it as the push's target
     * device.
     */
    private String mac;

    /** The test's own call accepts the app's key before the app starts; the key check stays. */
    @BeforeClass
    public static void servers() throws Exception {
        // Servers start once for the whole class; the key accepted on the next line stays valid
        // for every test until refuseKey.
        AppStart.servers();
        // The push type given here is the one startRegistersTheDeviceAndRunsItsPushService expects
        // the registered device to carry.
        StandInServer.backend(PushBackend.class).acceptAppKey(APP_KEY, "hydro");
        // Clears any mediator that an earlier test class left in the same JVM, so the first launch
        // here builds its own.
        newPushChain();
    }

    /**
     * The push library's registration chain as a new process has it (none): the next app's start
     * makes its own, with its own context.
     */
    private static void newPushChain() throws Exception {
        // The field is private, so it is reached by reflection; if it is renamed, getDeclaredField
        // throws NoSuchFieldException and setup fails before any test runs.
        Field chain = SmartPushManager.class.getDeclaredField("mMediator");
        chain.setAccessible(true);
        chain.set(SmartPushManager.getInstance(), null);
    }

    /**
     * Undoes acceptAppKey so that later test classes sharing the backend find the key refused
     * again.
     */
    @AfterClass
    public static void refuseKey() {
        StandInServer.backend(PushBackend.class).refuseAppKey(APP_KEY);
    }

    /** The push service of this test ends, and with it its XMPP session. */
    @After
    public void stopPush() throws Exception {
        // Each service the start created is destroyed directly, ending the XMPP session from the
        // app's side before the backend drops it on the next line.
        for (Service service : app.services) {
            service.onDestroy();
        }
        // The backend-side cut closes anything the service left open for this MAC, so the next
        // test's launch must register and come online anew.
        backend.cutOff(mac);
        newPushChain();
    }

    /** Starts the app and runs it until its push service is online. */
    private void launch() {
        // The MAC is read before launch because the readiness check below and every later lookup
        // are keyed by it.
        mac = Utils.getCurrentMacAddress(RuntimeEnvironment.getApplication());
        app.launch();
        // Polls until settle leaves a screen on top and the backend sees this MAC online; both
        // must hold, since the push service can come online before the first screen settles.
        Await.until(() -> app.settle() != null && backend.online(mac));
    }

    /**
     * Extras alternate key and value: ("option", order("1"), "pushType", "happyorder") becomes
     * {option=…, pushType=happyorder}. An odd count fails on the last key, and a repeated key
     * keeps its last value, because HashMap.put replaces it.
     */
    private String push(String message, String... extras) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            fields.put(extras[i], extras[i + 1]);
        }
        return backend.sendPush(APP_KEY, mac, message, fields);
    }

    /**
     * Builds the order option JSON; order("3") gives {"hpcService":"HO","otype":"3"}. The type is
     * inserted unescaped, so it must not contain quotes.
     */
    private static String order(String type) {
        return "{\"hpcService\":\"HO\",\"otype\":\"" + type + "\"}";
    }

    /**
     * Polls the shadow NotificationManager until a notification has exactly this content title and
     * returns the first match. String.valueOf turns a missing title into "null", so such a
     * notification never matches a real title.
     */
    private Notification shown(String title) {
        return Await.value(() -> {
            List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
            return all.stream().filter(n -> title.equals(String.valueOf(shadowOf(n).getContentTitle()))).findFirst().orElse(null);
        });
    }

    /** Taps the notification and runs the app until it waits for its user. */
    private void tap(Notification notification) throws Exception {
        // Sending the content PendingIntent is what a tap on the notification does; the following
        // settle lets the activity it opens come up.
        notification.contentIntent.send();
        app.settle();
    }

    /** The intent of the page that opened last. */
    private Intent page() {
        // Reads the last SubWebViewActivity that AppStart can find; tests call it only after a tap
        // or click has opened one.
        return app.find(SubWebViewActivity.class).getIntent();
    }

    /** Logs happy01 in on the log-in screen that the start opened, and returns the home screen. */
    private MainActivity logIn() {
        LoginActivity login = app.find(LoginActivity.class);
        // Closes the screens above the log-in screen one at a time, settling after each so that
        // top() reports the next one.
        while (app.top() != login) {
            app.top().finish();
            app.settle();
        }
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the log-in screen has left both the top and the back stack, which means the
        // server accepted the log-in.
        Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        // Screens opened after the log-in, such as notices, are closed until the home screen is on
        // top.
        while (!(app.top() instanceof MainActivity)) {
            app.top().finish();
            app.settle();
        }
        return (MainActivity) app.top();
    }

    @Test
    public void startRegistersTheDeviceAndRunsItsPushService() {
        launch();
        assertEquals("hydro", backend.device(APP_KEY, mac).pushType);
        assertTrue(app.services.stream().anyMatch(PushMessageService.class::isInstance));
    }

    @Test
    public void pushesShowTheAppsNotificationAndOpenTheirOrderPageOrEvent() throws Exception {
        launch();
        // Three kinds of push: order type 1 with a pushUrl; a rich push with an image and an
        // order_url; and an event push carrying params and seq instead of an order option.
        push("pickup", "option", order("1"), "pushType", "happyorder", "pushUrl", "https://order.giftmall.example/order/history");
        push("cancelled", "type", "rich", "img", "rich.png", "option", order("4"), "pushType", "happyorder",
                "order_type", "ORDER_PUSH", "order_url", "https://order.giftmall.example/order/detail?num=77");
        push("빵 50% 할인 이벤트에 참여하세요", "params", "EVENT_BREAD", "seq", "12");
        // The order notifications' titles and texts come from the app's order type, not from the
        // pushed message, which here is just "pickup" or "cancelled".
        Notification pickup = shown("해피오더 픽업알림");
        assertEquals("상품준비가 완료되었습니다. 주문번호를 카운터에 제시하고, 상품을 찾아가세요.", shadowOf(pickup).getContentText());
        Notification cancelled = shown("해피오더 주문취소 안내");
        assertEquals("매장 사정으로 주문이 취소 되었습니다.", shadowOf(cancelled).getContentText());
        assertNotNull(cancelled.extras.get(Notification.EXTRA_PICTURE));
        // The event notification's title is the start of its message text, cut short by the app,
        // so it is matched by that prefix.
        Notification event = shown("빵 50% 할인 이벤트에 참");
        // Logging in before the taps lets each notification open its member page instead of
        // leaving the user at a guest screen.
        logIn();

        tap(pickup);
        assertEquals("https://order.giftmall.example/order/history", page().getStringExtra("INTENT_DATA_URL"));

        tap(cancelled);
        // A rich push opens RichView first; only its OK button goes on to the order page, and it
        // passes the order title along.
        RichView rich = app.find(RichView.class);
        assertEquals("해피오더 주문취소 안내", ((TextView) rich.findViewById(R.id.tv_rich_title)).getText().toString());
        // The image arrives asynchronously, so the test polls for the drawable instead of checking
        // it once.
        Await.until(() -> ((ImageView) rich.findViewById(R.id.iv_rich_image)).getDrawable() != null);
        rich.findViewById(R.id.btn_rich_ok).performClick();
        app.settle();
        assertEquals("https://order.giftmall.example/order/detail?num=77", page().getStringExtra("INTENT_DATA_URL"));
        assertEquals("해피오더 주문취소 안내", page().getStringExtra(RichView.ORDER_TITLE));

        tap(event);
        // The event page URL is built from the pushed seq value, 12, as its eventseq parameter.
        assertEquals("http://api.rewards.example/event/eventView?eventseq=12", page().getStringExtra("INTENT_DATA_URL"));
    }

    @Test
    public void orderPushPopsUpInTheSizeOfItsOrderTypeAndOpensTheApp() throws Exception {
        launch();
        push("notice", "option", order("3"), "pushType", "happyorder", "pushUrl", "https://order.giftmall.example/order/history");
        // Polls settle until the top screen is the popup; the popup is not a notification, so
        // shown cannot find it.
        PushPopupView popup = Await.value(() -> app.settle() instanceof PushPopupView ? (PushPopupView) app.top() : null);
        ViewGroup.LayoutParams size = popup.findViewById(R.id.layout_push_popup).getLayoutParams();
        float density = popup.getResources().getDisplayMetrics().density;
        // Order type 3 sizes the popup to 300 by 369 dp, rounded to pixels; at density 2.0 that is
        // 600 by 738.
        assertEquals(Math.round(300 * density), size.width);
        assertEquals(Math.round(369 * density), size.height);
        assertEquals("해피오더 알림", ((TextView) popup.findViewById(R.id.tv_push_popup_title)).getText().toString());

        popup.findViewById(R.id.btn_push_popup_ok).performClick();
        // peekNextStartedActivity reads the intent the OK button started without consuming it, so
        // the following settle can still run it.
        Intent start = shadowOf(popup).peekNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("https://order.giftmall.example/order/history", start.getStringExtra("pushUrl"));
        assertEquals("해피오더 알림", start.getStringExtra(RichView.ORDER_TITLE));
        app.settle();
        // a guest is not taken to the order page
        assertNull(app.find(PushPopupView.class));
        assertNull(app.find(SubWebViewActivity.class));
    }

    @Test
    public void logInMapsTheMembersKeysAndPagesAndSettingsShowItsOptIn() throws Exception {
        launch();
        // The member's configuration is saved as a string, and the finally block writes it back so
        // the opt-in change made here does not leak into other tests.
        JSONObject settings = StandInServer.backend(AppBackend.class).users.get("happy01").getJSONObject("configuration");
        String before = settings.toString();
        try {
            MainActivity main = logIn();
            PushBackend.Device device = backend.device(APP_KEY, mac);
            // beaconpushuseyn "N": the member gets no pushes
            Await.until(() -> "1000001".equals(device.hpcNo) && "9410123456789012".equals(device.cardNo) && "n".equals(device.agreement));

            // A web page is opened so that its JavaScript bridge can be asked for the push opt-in.
            main.startActivity(new Intent(main, MainWebViewActivity.class).putExtra("INTENT_DATA_URL", "https://order.shop.example/order/"));
            WebView page = app.settle().findViewById(R.id.webview_common);
            // The page registers the bridge under the name "hpcapp"; updatePushStatus answers by
            // loading a javascript: URL into the same WebView.
            CommonJavaScript bridge = (CommonJavaScript) shadowOf(page).getJavascriptInterface("hpcapp");
            bridge.updatePushStatus();
            Await.until(() -> "javascript:window.App.getPushStatus('n')".equals(shadowOf(page).getLastLoadedUrl()));

            main.startActivity(new Intent(main, SettingActivity.class));
            SettingActivity setting = (SettingActivity) app.settle();
            // Waits until the push switch reads as on before touching the event switch; the event
            // switch is only meant to be used once push is on.
            Await.until(() -> ((ToggleButton) setting.findViewById(R.id.togglebtn_setting_push)).isChecked());
            app.settle();
            setting.findViewById(R.id.togglebtn_setting_event_push).performClick();
            // Turning on event push shows up on the push server as agreement "y", which the bridge
            // then reports to the page.
            Await.until(() -> "y".equals(device.agreement));
            setting.finish();
            app.settle();
            bridge.updatePushStatus();
            Await.until(() -> "javascript:window.App.getPushStatus('y')".equals(shadowOf(page).getLastLoadedUrl()));
        } finally {
            // Runs even after a failed assertion, so the next test starts from the saved
            // configuration.
            StandInServer.backend(AppBackend.class).users.get("happy01").put("configuration", new JSONObject(before));
        }
    }
}
