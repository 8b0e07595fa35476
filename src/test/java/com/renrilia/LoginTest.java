/*
 * Tests log-in, log-out, the login queue, auto log-in and the barcode screen, each from a fresh
 * AppStart launch against the app and queue backends from StandInServer. Most tests start with
 * loggedIn(), which chains launch, loginScreen(), logIn() and home(); confirmAlert() waits for the
 * next alert, confirms it and returns its message. Tests that change queue capacity, queue actions
 * or a member's record restore them in finally blocks, so the next test sees the same backend
 * state.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.quavifen.QuavifenDialog;
import com.renrilia.ui.LoadingDialog;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SEEDUtil;
import com.renrilia.util.SharedPref;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppBackend;
import standin.Await;
import standin.StandInServer;
import standin.TrafficBackend;

/** Log-in and out, the login queue, the points refresh and the barcode screen, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The card number that the backend holds for member happy01, used by several assertions.
     */
    private static final String CARD = "9410123456789012";

    private final AppStart app = new AppStart();
    private final AppBackend backend = StandInServer.backend(AppBackend.class);
    private final TrafficBackend queue = StandInServer.backend(TrafficBackend.class);

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    /** The log-in screen of the start, the screens that the first start opens over it closed. */
    static LoginActivity loginScreen(AppStart app) {
        // As in HomeTest, the screens stacked over the log-in screen are finished one at a time,
        // with a settle() after each, until it is in front.
        LoginActivity login = app.find(LoginActivity.class);
        while (app.top() != login) {
            app.top().finish();
            app.settle();
        }
        return login;
    }

    /**
     * The auto flag sets the auto log-in checkbox, which decides whether the credentials are saved
     * for the next start.
     */
    private static void logIn(LoginActivity login, String id, String password, boolean auto) {
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_login_auto)).setChecked(auto);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The home screen, once the log-in screen has gone and the screens over home are closed. */
    static MainActivity home(AppStart app) {
        // settle() being non-null means the stack still has an activity; the wait also covers
        // IntroActivity, so home is only fetched once both start screens are gone.
        Await.until(() -> app.settle() != null && app.find(LoginActivity.class) == null && app.find(IntroActivity.class) == null);
        return app.down(MainActivity.class);
    }

    static MainActivity loggedIn(AppStart app, boolean auto) {
        app.launch();
        logIn(loginScreen(app), "happy01", "happy1234", auto);
        return home(app);
    }

    /** The message of the alert that comes next, which is then confirmed. */
    static String confirmAlert() {
        // Await.value polls until the latest alert exists and is showing.
        AlertDialog alert = Await.value(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        String message = String.valueOf(shadowOf(alert).getMessage());
        // After pressing the negative button, the wait until the alert closes keeps a following
        // confirmAlert() from returning this same alert.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.until(() -> !alert.isShowing());
        return message;
    }

    @Test
    public void logInWaitsInTheQueueThenOpensHomeForTheMember() {
        app.launch();
        LoginActivity login = loginScreen(app);
        int capacity = queue.capacity;
        // With capacity at 0, the log-in request waits in the queue and is not let through.
        queue.capacity = 0;
        try {
            logIn(login, "happy01", "happy1234", false);
            // Once the request is waiting, the queue dialog is shown over a log-in screen that
            // stays in front.
            Await.until(() -> !queue.waiting.isEmpty());
            app.settle();
            assertNotNull(HomeTest.shown(QuavifenDialog.class));
            assertSame(login, app.top());
        } finally {
            // Restoring the capacity in finally releases the waiting log-in, so home opens and the
            // queue dialog is gone.
            queue.capacity = capacity;
        }
        MainActivity main = home(app);
        assertNull(HomeTest.shown(QuavifenDialog.class));
        assertTrue(main.getIntent().getBooleanExtra(MainActivity.INTENT_DATA_REQUEST_SERVICE, false));
        UserData user = LoginManager.getInstance(main).getUser();
        assertEquals("1000001", user.getUserNo());
        // The token stored on the user is a session that the backend maps to happy01.
        assertEquals("happy01", backend.sessions.get(user.getHPC_AUT()));
        assertEquals(CARD, SharedPref.getMobileCardNo(main));
        assertEquals("일반", ServiceManager.getInstance(main).getGrade());
        assertNotNull(ServiceManager.getInstance(main).getConfigurationData());
    }

    @Test
    public void logInScreenSaysWhyItRefusesAndOpensSignUpAndTheTerms() {
        app.launch();
        LoginActivity login = loginScreen(app);
        logIn(login, "happy01", "wrong1234", false);
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", confirmAlert());
        logIn(login, "happy01", "", false);
        assertEquals(login.getString(R.string.str_login_id_pw_check), confirmAlert());
        // Blocking applogin_new in the queue makes log-in fail with the error text plus a QuaviFen
        // suffix; the action is set back to queue in finally.
        queue.actions.put("applogin_new", "block");
        try {
            logIn(login, "happy01", "happy1234", false);
            assertEquals(login.getString(R.string.str_login_err) + "(QuaviFen)", confirmAlert());
        } finally {
            queue.actions.put("applogin_new", "queue");
        }
        // A dormant member gets a warning, the release page is opened outside the app, and the
        // member stays logged out on the log-in screen.
        logIn(login, "sleep01", "sleep1234", false);
        assertEquals(login.getString(R.string.dolmant_member_wraing_info), confirmAlert());
        assertEquals("http://m.rewards.example/member/sleep/release.spc", shadowOf(login).getNextStartedActivity().getDataString());
        assertFalse(LoginManager.getInstance(login).isLogin());
        assertSame(login, app.settle());

        // Each row holds a view id, the intent type expected, the title string and the URL the
        // popup should load.
        Object[][] links = {
            {R.id.textview_login_signup, "SIGNUP", R.string.str_celectory_membership, "http://m.site.naver.com/0gCvA"},
            {R.id.textview_login_clause, PopupActivity.TYPE_PRIVATE_INFO, R.string.login_private_info, "http://apiaws.example/common/serviceClause/view.spc?page=3"},
        };
        for (Object[] link : links) {
            login.findViewById((Integer) link[0]).performClick();
            PopupActivity popup = (PopupActivity) app.settle();
            assertEquals(link[1], popup.getIntent().getStringExtra(PopupActivity.INTENT_DATA_TYPE));
            assertEquals(login.getString((Integer) link[2]), ((TextView) popup.findViewById(R.id.tv_gnb_title)).getText().toString());
            assertEquals(link[3], shadowOf((WebView) popup.findViewById(R.id.webview_common)).getLastLoadedUrl());
            // Each popup is finished before the next row, so the log-in screen is back in front
            // for the next click.
            popup.finish();
            assertSame(login, app.settle());
        }
    }

    @Test
    public void autoLogInLogsTheSavedMemberInAtEachStartUntilLogOutClearsThem() throws Exception {
        MainActivity main = loggedIn(app, true);
        // The saved password is not stored as typed; decrypting it with SEEDUtil gives the typed
        // password back.
        String saved = new SharedPref(main, "HPC-mobile").getSharedPreference("pwd");
        assertNotEquals("happy1234", saved);
        assertEquals("happy1234", SEEDUtil.decryptAES(saved));
        String first = LoginManager.getInstance(main).getUser().getHPC_AUT();

        // A second launch logs the saved member in without the form, with a new session token and
        // the log-in flag on home's intent.
        app.launch();
        main = home(app);
        String token = LoginManager.getInstance(main).getUser().getHPC_AUT();
        assertNotEquals(first, token);
        assertEquals("happy01", backend.sessions.get(token));
        assertTrue(main.getIntent().getBooleanExtra("INTENT_KEY_LOGIN_FLAG", false));

        // A cookie is set first so that clearing it on log-out can be checked.
        CookieManager.getInstance().setCookie("https://m.giftmall.example", "JSESSIONID=member");
        // The setting screen is opened through the app's own link scheme.
        HPCUtil.moveEvent(main, null, "hpcapp://goinnerapppage?setting");
        SettingActivity settings = (SettingActivity) app.settle();
        settings.findViewById(R.id.textview_setting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main = home(app);
        assertFalse(LoginManager.getInstance(main).isLogin());
        assertEquals("", SharedPref.getMobileCardNo(main));
        assertNull(CookieManager.getInstance().getCookie("https://m.giftmall.example"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_before_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_after_login).getVisibility());
        // After log-out, nothing is saved for auto log-in, so a launch shows the log-in screen
        // again.
        app.launch();
        assertNotNull(app.find(LoginActivity.class));
    }

    /** The text of the Code 128 barcode drawn as the view's background. */
    static String barcode(View view) throws Exception {
        // The view's background must be a BitmapDrawable; its pixels are read into one ARGB array,
        // row by row.
        Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The Code 128 reader throws when it finds no barcode, so a missing or unreadable barcode
        // fails the test.
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void barcodeShowsTheCardAtFullBrightnessAndItsRefreshAsksForPointsAndGradeAgain() throws Exception {
        MainActivity main = loggedIn(app, false);
        assertEquals(CARD, barcode(main.findViewById(R.id.linear_barcode)));
        // The card number appears as its first fifteen digits in groups of four.
        assertEquals("9410 1234 5678 901", ((TextView) main.findViewById(R.id.tv_barcode_card_no)).getText().toString());
        main.findViewById(R.id.layout_after_login).performClick();
        BarcodeActivity screen = (BarcodeActivity) app.settle();
        assertEquals(CARD, barcode(screen.findViewById(R.id.linear_test_barcode)));
        assertEquals("9410 1234 5678 901", ((TextView) screen.findViewById(R.id.tv_barcode_card_no)).getText().toString());
        // The barcode screen sets the window brightness to its maximum, 1.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0f);

        TextView grade = screen.findViewById(R.id.tv_grade);
        assertEquals(screen.getString(R.string.str_grade_normal), grade.getText().toString());
        JSONObject member = backend.users.get("happy01");
        String saved = member.toString();
        try {
            // The record is changed on the backend before refresh, so the VIP grade and 20000
            // points can only come from a new request.
            member.put("point", 20000).put("gradeName", "VIP");
            screen.findViewById(R.id.btn_gnb_refresh).performClick();
            Await.until(() -> screen.getString(R.string.str_grade_vip).equals(grade.getText().toString()));
            assertEquals("20000", ServiceManager.getInstance(screen).getPoint());

            // After the stored password is changed on the backend, the refresh brings no new data,
            // and the point total stays 20000 rather than 1.
            member.put("passwordSha256", "changed elsewhere").put("point", 1);
            screen.findViewById(R.id.btn_gnb_refresh).performClick();
            // The wait ends when the loading dialog is gone, as the refresh fails without opening
            // a screen.
            Await.until(() -> app.settle() != null && HomeTest.shown(LoadingDialog.class) == null);
            assertEquals("20000", ServiceManager.getInstance(screen).getPoint());
        } finally {
            // The whole member record is restored from its saved text, which undoes both the point
            // and the password changes.
            backend.users.put("happy01", new JSONObject(saved));
        }

        screen.findViewById(R.id.btn_gnb_close).performClick();
        assertSame(main, app.settle());
        // Leaving the barcode screen brings the window brightness below maximum again.
        assertTrue(screen.getWindow().getAttributes().screenBrightness < 1f);
        // Closing the barcode on home stores it as hidden and hides its layout.
        main.findViewById(R.id.btn_barcode_close).performClick();
        app.settle();
        assertFalse(SharedPref.getBarcodeVisible(main));
        assertEquals(View.GONE, main.findViewById(R.id.layout_barcode).getVisibility());
    }
}
