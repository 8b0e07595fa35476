/*
 * Tests the settings screen and the social sign-ins for member happy01, each from the app's start.
 * settings() launches the app, logs in if the log-in screen appears, and opens SettingActivity
 * through its inner-app link; reopen() closes every screen above the home screen and opens the
 * settings again. The field saved snapshots the member's server configuration when the test
 * instance is built, and @After writes it back. click performs a click, settles, and returns the
 * checked state of a switch. Tests compare the screen's state with the server configuration, the
 * app's preferences and the intents, dialogs and sensor events that Robolectric's shadows record.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.Utils;
import com.facebook.GraphRequest;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.sns.SnSManager;
import com.renrilia.sns.TwitterWebviewDialog;
import com.renrilia.util.EncryptionUtil;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SharedPref;
import com.skt.o2o.client.WizturnCheckInO2OLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import standin.AppBackend;
import standin.Await;
import standin.PushBackend;
import standin.StandInServer;
import standin.TwitterBackend;

/** The settings screen and the social sign-ins, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final AppStart app = new AppStart();
    /**
     * Declared before saved, because saved's initializer calls member(), which reads this field;
     * swapping the two would make member() throw a NullPointerException.
     */
    private final AppBackend backend = StandInServer.backend(AppBackend.class);
    /**
     * Taken once per test before any setting changes, since JUnit creates a new instance for each
     * test method.
     */
    private final String saved = member().toString();

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    @After
    public void restore() throws Exception {
        backend.users.get("happy01").put("configuration", new JSONObject(saved));
    }

    /** The member's settings on the server. */
    private JSONObject member() {
        // Wraps the checked JSONException so that member() can be called from a field initializer
        // and inside assertions.
        try {
            return backend.users.get("happy01").getJSONObject("configuration");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs happy01 in from the app's start and opens the settings from a page's link. */
    private SettingActivity settings() {
        app.launch();
        LoginActivity login = app.find(LoginActivity.class);
        // The log-in screen may not appear, for example while the app logs in by itself, and then
        // the log-in steps are skipped.
        if (login != null) {
            while (app.top() != login) {
                app.top().finish();
                app.settle();
            }
            ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
            ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
            login.findViewById(R.id.btn_login).performClick();
            Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        }
        return reopen();
    }

    /** Closes what is above the home screen and opens the settings again. */
    private SettingActivity reopen() {
        while (!(app.top() instanceof MainActivity)) {
            app.top().finish();
            app.settle();
        }
        // The same inner-app link the web pages use opens the settings; the settle returns the new
        // top screen.
        HPCUtil.moveEvent(app.top(), "", "hpcapp://goinnerapppage?setting");
        return (SettingActivity) app.settle();
    }

    private boolean click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        app.settle();
        // Returns false for any view that is not a CompoundButton, so the result only means
        // something for switches and radio buttons.
        return view instanceof CompoundButton && ((CompoundButton) view).isChecked();
    }

    /** Answers OK to the dialog that opened last. */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    private Dialog shown(Class<? extends Dialog> type) {
        // Returns the first shown dialog of this type that is still showing, or null if none is,
        // so a dismissed dialog does not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Shakes the device hard once, as the accelerometer reports it to the screen on top. */
    private void shake() {
        SensorManager sensors = (SensorManager) app.top().getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One reading of 40 on the x axis, above the gravity of about 9.8 that a device at rest
        // reports, is sent to every listener of the accelerometer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {40, 0, 0}).build());
        app.settle();
    }

    @Test
    public void consentSwitchesKeepWhatTheServerAnswersAndAFailedAnswerPutsTheSwitchBack() throws Exception {
        SettingActivity setting = settings();
        click(setting, R.id.radiobutton_setting_push_agree_y);
        assertEquals("Y", member().getString("marketingpushagreeyn"));
        // Event push reports as on only after marketing consent is Y, and it is written to the
        // server, the local configuration and the GCM_Active preference.
        assertTrue(click(setting, R.id.togglebtn_setting_event_push));
        assertEquals("Y", member().getString("eventpushuseyn"));
        assertEquals("Y", ServiceManager.getInstance(setting).getConfigurationData().eventpushuseyn);
        SharedPref pref = new SharedPref(setting, "HPC-mobile");
        assertTrue(pref.getBooleanSharedPreference("GCM_Active"));

        // Withdrawing marketing consent also turns event push off, on the screen, on the server
        // and in the preference.
        click(setting, R.id.radiobutton_setting_push_agree_n);
        assertFalse(((CompoundButton) setting.findViewById(R.id.togglebtn_setting_event_push)).isChecked());
        assertEquals("N", member().getString("eventpushuseyn"));
        assertEquals("N", member().getString("marketingpushagreeyn"));
        assertFalse(pref.getBooleanSharedPreference("GCM_Active"));

        // Removing happy01's sessions makes the server refuse the next change, so the location
        // switch falls back to off and the server keeps "N".
        backend.sessions.values().removeIf("happy01"::equals);
        assertFalse(click(setting, R.id.togglebtn_setting_location));
        assertEquals("N", member().getString("locationuseyn"));
    }

    @Test
    public void pushSwitchSetsThePushServersOptInAndEventPushNeedsIt() throws Exception {
        PushBackend push = StandInServer.backend(PushBackend.class);
        String appKey = RuntimeEnvironment.getApplication().getString(R.string.push_app_key);
        // This test registers with push type "gcm", unlike PushTest's "hydro", through the same
        // backend.
        push.acceptAppKey(appKey, "gcm");
        // the push library's registration chain as a new process has it (it keeps one per process)
        Field mediator = SmartPushManager.class.getDeclaredField("mMediator");
        mediator.setAccessible(true);
        mediator.set(SmartPushManager.getInstance(), null);
        // The library is started directly and the test waits until the device appears on the push
        // server, so that agreement changes have a registered device to land on.
        SmartPushManager.getInstance().start(RuntimeEnvironment.getApplication());
        String device = Utils.getCurrentMacAddress(RuntimeEnvironment.getApplication());
        Await.until(() -> push.device(appKey, device) != null);

        SettingActivity setting = settings();
        assertFalse(click(setting, R.id.togglebtn_setting_push));
        // Turning push off is sent to the push server as agreement "n" and to the member's
        // configuration as "N".
        Await.until(() -> "n".equals(push.device(appKey, device).agreement));
        assertEquals("N", member().getString("pushuseyn"));
        assertFalse(click(setting, R.id.togglebtn_setting_event_push));
        // With push off, event push stays off and an alert explains that push must be turned on
        // first.
        assertEquals("‘PUSH 알림’을 활성화하셔야 합니다.", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

        assertTrue(click(setting, R.id.togglebtn_setting_push));
        Await.until(() -> "y".equals(push.device(appKey, device).agreement));
        // After push is back on, reopening the settings shows the event switch as on.
        reopen();
        Await.until(() -> ((CompoundButton) app.top().findViewById(R.id.togglebtn_setting_event_push)).isChecked());
    }

    @Test
    public void locationSwitchSetsTheCheckInAgreementAndClausesOpenTheirTerms() throws Exception {
        SettingActivity setting = settings();
        // The version label is "V " followed by the app's version name.
        assertEquals("V " + HPCUtil.getVersionName(setting), ((TextView) setting.findViewById(R.id.textview_setting_version)).getText().toString());
        WizturnCheckInO2OLib checkIn = WizturnCheckInO2OLib.getinstance(setting);
        assertTrue(click(setting, R.id.togglebtn_setting_location));
        // The location switch also sets the check-in library's user agreement, which the SKT "N"
        // radio button later clears.
        assertTrue(checkIn.getUserAgreement());
        assertEquals("Y", member().getString("locationagreeyn"));
        assertEquals("Y", member().getString("locationuseyn"));

        click(setting, R.id.radiobutton_setting_skt_location_agree_n);
        assertFalse(checkIn.getUserAgreement());
        assertFalse(((CompoundButton) setting.findViewById(R.id.togglebtn_setting_location)).isChecked());
        assertEquals("N", member().getString("locationuseyn"));

        List<String> terms = new ArrayList<>();
        // Each clause button opens a PopupActivity whose INTENT_DATA_URL is that clause's page,
        // page 4 and page 9 in that order.
        for (int button : new int[] {R.id.btn_setting_location_agree_clause, R.id.btn_setting_skt_location_agree_clause}) {
            click(setting, button);
            terms.add(app.top().getIntent().getStringExtra("INTENT_DATA_URL"));
            assertTrue(app.top() instanceof PopupActivity);
            app.top().finish();
            app.settle();
        }
        assertEquals(List.of("http://api.smilecard.example/common/serviceClause/view.spc?page=4",
                "http://api.smilecard.example/common/serviceClause/view.spc?page=9"), terms);
    }

    @Test
    public void autoLoginKeepsTheLogInAndTheShakeSwitchOpensTheBarcode() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        // Robolectric has no accelerometer unless one is added, and without one getDefaultSensor
        // returns null and shake cannot run.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SettingActivity setting = settings();
        // First both switches on, then both off: with on, a shake opens the barcode and a new
        // start skips the log-in; with off, neither happens. After the off pass, setting becomes
        // null and the loop ends.
        for (boolean on : new boolean[] {true, false}) {
            assertEquals(on, click(setting, R.id.togglebtn_setting_auto_login));
            assertEquals(on, click(setting, R.id.togglebtn_setting_shake));
            setting.finish();
            app.settle();
            shake();
            assertEquals(on, app.top() instanceof BarcodeActivity);
            // A new start through AppStart shows whether auto log-in kept the session.
            app.launch();
            assertEquals(on, app.find(LoginActivity.class) == null);
            setting = on ? reopen() : null;
        }
    }

    @Test
    public void beaconSwitchAsksForBluetoothAndNfcOpensItsSettingsWhereThereIsNfc() throws Exception {
        // The NFC feature and an enabled adapter make the NFC row show "ON" and its button open
        // the system NFC settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        SettingActivity setting = settings();
        assertEquals("ON", ((TextView) setting.findViewById(R.id.textview_setting_nfc_state)).getText().toString());
        setting.findViewById(R.id.btn_setting_nfc).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());

        setting.findViewById(R.id.togglebtn_setting_beacon_push).performClick();
        // The beacon switch asks Bluetooth to be discoverable; duration 0 and request code 1000
        // are what it passes.
        ShadowActivity.IntentForResult bluetooth = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, bluetooth.intent.getAction());
        assertEquals(0, bluetooth.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
        assertEquals(1000, bluetooth.requestCode);
        app.settle();
        // The server records "Y" as soon as the request starts, before the Bluetooth answer.
        assertEquals("Y", member().getString("beaconpushuseyn"));
        // A cancelled Bluetooth answer turns the beacon switch back off.
        shadowOf(setting).receiveResult(bluetooth.intent, Activity.RESULT_CANCELED, null);
        assertFalse(((CompoundButton) setting.findViewById(R.id.togglebtn_setting_beacon_push)).isChecked());
    }

    @Test
    public void facebookAndTwitterSignInPostWithTheLinksAndSignOut() throws Exception {
        SettingActivity setting = settings();
        SnSManager sns = SnSManager.getInstance(setting);
        List<String> posted = new ArrayList<>();
        SnSManager.PostResultListener listener = new SnSManager.PostResultListener() {
            public void onSuccess(String msg) { posted.add("ok"); }
            public void onFail(String msg) { posted.add("fail " + msg); }
            public void onCancel(String msg) { posted.add("cancel"); }
        };
        click(setting, R.id.togglebtn_setting_facebook);
        assertTrue(setting.findViewById(R.id.togglebtn_setting_facebook).isSelected());
        sns.setPostListener(listener);
        sns.Facebook_Post(setting, "새 이벤트", "event/7", "http://m.rewards.example/event/7", "http://img.example/e7.png", "이벤트", "설명");
        app.settle();
        // The last bundle posted to the feed is the one the Facebook post sent.
        Bundle feed = GraphRequest.FEED.get(GraphRequest.FEED.size() - 1);
        assertEquals("새 이벤트", feed.getString("message"));
        // The link is the app link with cmd=event and the given path as its url parameter, not the
        // web URL passed to the post.
        assertEquals("https://fb.me/YOUR_APP_LINK_ID?cmd=event&url=event/7", feed.getString("link"));
        click(setting, R.id.togglebtn_setting_facebook);
        confirm();
        assertFalse(setting.findViewById(R.id.togglebtn_setting_facebook).isSelected());
        assertFalse(sns.isFacebookLoginState());

        click(setting, R.id.togglebtn_setting_twitter);
        // Until the consumer key is accepted, the Twitter switch opens no sign-in dialog.
        assertNull(shown(TwitterWebviewDialog.class));
        TwitterBackend twitter = StandInServer.backend(TwitterBackend.class);
        twitter.acceptConsumerKey(setting.getString(R.string.TWITTER_CONSUMER_KEY));
        click(setting, R.id.togglebtn_setting_twitter);
        WebView page = shown(TwitterWebviewDialog.class).findViewById(R.id.dialog_custom_webview);
        // The sign-in page is fetched without following redirects, and its Location header is
        // handed to the WebViewClient as a navigation, which completes the sign-in.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
        app.settle();
        assertTrue(setting.findViewById(R.id.togglebtn_setting_twitter).isSelected());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sns.setPostListener(listener);
        sns.Twitter_Post("새 이벤트", "event/7", "http://m.rewards.example/event/7", "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/upfiles/appMain/img/e7.png", "이벤트", "설명");
        // Two results are expected, because the listener also received the Facebook post's result
        // earlier.
        Await.until(() -> posted.size() == 2);
        assertEquals(List.of("ok", "ok"), posted);
        // The status text is the message, the title and the web URL joined by single spaces.
        assertEquals("새 이벤트 이벤트 http://m.rewards.example/event/7", twitter.statuses.get(twitter.statuses.size() - 1).text);
        assertTrue(twitter.statuses.get(twitter.statuses.size() - 1).imageBytes > 0); // the image of a first share is downloaded before the tweet
        click(setting, R.id.togglebtn_setting_twitter);
        confirm();
        assertFalse(setting.findViewById(R.id.togglebtn_setting_twitter).isSelected());
        assertFalse(sns.isTwitterLoginState());
    }

    @Test
    public void theKeyForPrivateEncryptionIs2048BitRsaWithASha256Certificate() {
        KeyPair keys = EncryptionUtil.createKeys(RuntimeEnvironment.getApplication());
        // A 2048-bit modulus and SHA256withRSA are checked on the key and its certificate, both
        // made by EncryptionUtil.
        assertEquals(2048, ((RSAPublicKey) keys.getPublic()).getModulus().bitLength());
        assertEquals("SHA256WITHRSA", EncryptionUtil.generateCertificate(keys).getSigAlgName());
    }

    @Test
    public void logoutReturnsToTheLoggedOutHomeAndLeaveOpensItsPage() {
        SettingActivity setting = settings();
        // This test sets no NFC feature, so the NFC row is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.relative_setting_nfc_parent).getVisibility());
        setting.findViewById(R.id.relative_setting_member_leave).performClick();
        Intent leave = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, leave.getAction());
        // Leaving opens an ACTION_VIEW intent for a web page outside the app.
        assertEquals("http://m.site.naver.com/0gxtU", leave.getDataString());

        setting.findViewById(R.id.textview_setting_logout).performClick();
        // The logout asks for confirmation; after OK the settings close and the home screen
        // remains, logged out.
        confirm();
        assertNull(app.find(SettingActivity.class));
        assertTrue(app.find(MainActivity.class) != null);
        assertFalse(LoginManager.getInstance(setting).isLogin());
    }
}
