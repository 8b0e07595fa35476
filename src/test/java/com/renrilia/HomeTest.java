/*
 * Runs the app's start and home-screen flows under Robolectric, and each test begins with a fresh
 * AppStart launch against the backend from StandInServer. The helpers build on each other:
 * screens() reads the activity stack, home() finishes whatever sits above MainActivity, logIn()
 * reaches the log-in screen and waits for it to close, and shown() finds a visible dialog by type.
 * Tests that change backend data (issued coupons, the app version, a member's configuration) reset
 * or restore it, in finally blocks where a failure could skip the reset, so that later tests start
 * from the same data.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.customView.CustomMainCategoryView;
import com.renrilia.manager.ServiceManager;
import com.renrilia.ui.CommonNoticeDialog;
import com.renrilia.ui.ConfigAgreePopup;
import com.renrilia.ui.DevicePermissionPopup;
import com.renrilia.ui.TodayChanceDialog;
import com.renrilia.util.SharedPref;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AppBackend;
import standin.Await;
import standin.StandInServer;

/** The jobs of the app's start and home screen, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own AppStart and
     * stack.
     */
    private final AppStart app = new AppStart();
    private final AppBackend backend = StandInServer.backend(AppBackend.class);

    @BeforeClass
    public static void servers() {
        // Runs once before any test of the class, because @BeforeClass methods are static and run
        // before the first instance is built.
        AppStart.servers();
    }

    /**
     * Gives the stack's activities as simple class names, in the order app.stack iterates them;
     * the first test expects that order to begin with MainActivity.
     */
    private List<String> screens() {
        List<String> screens = new ArrayList<>();
        app.stack.forEach(controller -> screens.add(controller.get().getClass().getSimpleName()));
        return screens;
    }

    /** Closes the screens that the start opened over the home screen. */
    private MainActivity home() {
        // settle() after each finish lets the closed activity leave the stack before top() is
        // checked again; the cast on return holds because the loop only exits once the top is a
        // MainActivity.
        while (!(app.top() instanceof MainActivity)) {
            app.top().finish();
            app.settle();
        }
        return (MainActivity) app.top();
    }

    /** Logs the member in on the log-in screen (opened where it is not), and returns the home screen it opens. */
    private MainActivity logIn(String id, String password) {
        // For a guest, the first launch already leaves a LoginActivity on the stack, so moveLogin
        // is only needed when none is there.
        if (app.find(LoginActivity.class) == null) {
            home().moveLogin();
            app.settle();
        }
        LoginActivity login = app.find(LoginActivity.class);
        // Screens opened over the log-in screen are finished first, so that the fields and button
        // below belong to the activity in front.
        while (app.top() != login) {
            app.top().finish();
            app.settle();
        }
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Both conditions are needed: the top must have moved off the log-in screen, and no
        // LoginActivity may remain anywhere on the stack.
        Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        return home();
    }

    /**
     * ShadowDialog lists every dialog shown so far, including ones later dismissed, so isShowing()
     * narrows the list to a visible one; the first match in list order wins, and the method
     * returns null when none matches.
     */
    static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void startOpensHomeWithOnboardingOnceAndLogInForAGuest() {
        // A first launch stacks the onboarding screens and the notice over home.
        app.launch();
        assertEquals(List.of("MainActivity", "LoginActivity", "ManualActivity", "InfoActivity", "NoticeWebviewActivity"), screens());
        // Ticking the manual's checkbox is what keeps ManualActivity and InfoActivity from opening
        // at the next launch, as the second assertion shows.
        app.find(ManualActivity.class).findViewById(R.id.relative_manual_checkbox_parent).performClick();

        app.launch();
        assertEquals(List.of("MainActivity", "LoginActivity", "NoticeWebviewActivity"), screens());
        assertEquals("구름많음 미세먼지 예보없음 태평로1가", ((TextView) home().findViewById(R.id.textview_main_weather_text)).getText().toString());
    }

    /** The device is at Yeoksam-dong, and the app may read where it is. */
    static void inYeoksam() {
        // Location permission is granted before launch so that the app can read the fix set up
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location yeoksam = new Location(LocationManager.GPS_PROVIDER);
        yeoksam.setLatitude(37.501);
        yeoksam.setLongitude(127.037);
        yeoksam.setTime(System.currentTimeMillis());
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The provider is enabled as well as given a last known location, so a lookup through the
        // GPS provider finds the fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, yeoksam);
    }

    @Test
    public void homeShowsTheWeatherAndTodaysChanceOfTheLocation() {
        inYeoksam();
        app.launch();
        MainActivity main = home();

        assertEquals("맑음 미세먼지 보통 역삼동", ((TextView) main.findViewById(R.id.textview_main_weather_text)).getText().toString());
        // The region code for today's chance comes from the device's location set by inYeoksam().
        assertEquals("11680", ServiceManager.getInstance(main).getTodayChanceData().regioncode);
        main.findViewById(R.id.iv_today_chance).performClick();
        TodayChanceDialog chance = (TodayChanceDialog) shown(TodayChanceDialog.class);
        assertEquals("오늘의 찬스: 바게트 30% 할인", ((TextView) chance.findViewById(R.id.tv_today_chance_title)).getText().toString());
        // A guest who presses the coupon button is sent to the log-in screen and gets no coupon.
        chance.findViewById(R.id.btn_coupon).performClick();
        app.settle();
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void todaysChanceCouponIsIssuedOncePerMember() {
        // Removing any earlier issue for this member makes the first of the two rounds below a
        // fresh issue.
        backend.issued.remove("happy01/31");
        inYeoksam();
        app.launch();
        MainActivity main = logIn("happy01", "happy1234");
        // The loop claims the coupon twice: the first round expects the issued message, the second
        // expects the already-issued text, and both end on SubWebViewActivity.
        for (String message : new String[] {main.getString(R.string.str_today_chance_coupon_my_coupon_content), "이미 발급된 쿠폰입니다."}) {
            main.findViewById(R.id.iv_today_chance).performClick();
            shown(TodayChanceDialog.class).findViewById(R.id.btn_coupon).performClick();
            app.settle();
            Dialog issued = shown(CommonNoticeDialog.class);
            assertEquals(message, ((TextView) issued.findViewById(R.id.tv_popup_content)).getText().toString());
            issued.findViewById(R.id.btn_today_chance_coupon_ok).performClick();
            app.settle();
            assertTrue(app.top() instanceof SubWebViewActivity);
            main = home();
        }
        // Exactly one record for the member after two claims shows that the second claim issued
        // nothing.
        assertEquals(1, backend.issued.stream().filter("happy01/31"::equals).count());
    }

    @Test
    public void menuTilesComeFromTheMenuFileAndOpenTheirPagesForAMember() {
        app.launch();
        MainActivity main = home();
        LinearLayout tiles = main.findViewById(R.id.linear_category_parent);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tags.add(tiles.getChildAt(i).getTag());
        }
        assertTrue(tags.contains("happystory"));
        assertFalse(tags.contains("hidden1"));
        // The lambda below needs an effectively final variable, and main is reassigned later.
        MainActivity first = main;
        // Waits for the menu image to be saved under Images and for version 5 to be stored in the
        // HPC-mobile preferences.
        Await.until(() -> new File(first.getFilesDir(), "Images/happyorder_mainWebTitleImageOn5.png").isFile()
                && "5".equals(new SharedPref(first, "HPC-mobile").getSharedPreference("CATEGORY_HAPPYORDER_VERSION")));

        CustomMainCategoryView stamp = main.findViewById(R.id.categoryview_stamp);
        // A guest pressing the stamp tile is sent to log in.
        stamp.findViewById(R.id.relative_category_header).performClick();
        app.settle();
        assertTrue(app.top() instanceof LoginActivity);

        main = logIn("happy01", "happy1234");
        tiles = main.findViewById(R.id.linear_category_parent);
        CustomMainCategoryView event = main.findViewById(R.id.categoryview_event);
        // The event tile's header opens the tile in place, and no screen is opened.
        event.findViewById(R.id.relative_category_header).performClick();
        assertTrue(event.isOpen());
        tiles.findViewWithTag("happystory").findViewById(R.id.relative_category_header).performClick();
        app.settle();
        Intent page = app.top().getIntent();
        assertTrue(app.top() instanceof MainWebViewActivity);
        assertEquals("http://api.pointservice.example/happystory/list.spc", page.getStringExtra("INTENT_DATA_URL"));
        assertEquals("happystory", page.getStringExtra("INTENT_DATA_TYPE"));
        // The web view loads the same URL that the menu tile passed in the intent.
        assertEquals(page.getStringExtra("INTENT_DATA_URL"), shadowOf((WebView) app.top().findViewById(R.id.webview_common)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w340dp-xhdpi")
    public void timelineRollsTheFirstThreeBannersAndListsTheRestByTab() {
        app.launch();
        MainActivity main = home();
        // At xhdpi one dp is two pixels, so a right margin of 36 pixels is 18dp.
        assertEquals(36, ((LinearLayout.LayoutParams) main.findViewById(R.id.rdbtn_total).getLayoutParams()).rightMargin); // 13dp apart is raised to 18dp
        RecyclerView timeline = main.findViewById(R.id.rv_timeline);
        // Pressing the store tab changes the adapter's item count, because the list holds only
        // that tab's items.
        assertEquals(2 + 2, timeline.getAdapter().getItemCount());
        main.findViewById(R.id.rdbtn_store).performClick();
        app.settle();
        assertEquals(2 + 1, timeline.getAdapter().getItemCount());

        assertEquals(0, main.visibleItemIndex);
        // Idling the main looper for one animation interval moves the rolling banner index from 0
        // to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.HAPPY_DAY_TIMELINE_ANIMATION_INTERVAL));
        assertEquals(1, main.visibleItemIndex);
    }

    @Test
    public void noticeOpensUntilClosedForGoodAndAnOlderAppIsOfferedItsUpdate() throws Exception {
        app.launch();
        NoticeWebviewActivity notice = app.find(NoticeWebviewActivity.class);
        WebView page = notice.findViewById(R.id.webview_notice);
        assertEquals(backend.notice.getString("linkurl"), shadowOf(page).getLastLoadedUrl());
        // Calling the web view client directly simulates the notice page following its close link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hpcapp://noticepopupclose?saveseq=7");
        app.settle();
        assertNull(app.find(NoticeWebviewActivity.class));
        app.launch();
        // A new launch still opens no notice, so closing it with this link is kept across starts.
        assertNull(app.find(NoticeWebviewActivity.class));

        String latest = backend.appVersion.getString("version");
        // The app version on the backend is raised for one launch and restored in finally, even if
        // that launch throws.
        backend.appVersion.put("version", "9.0.0");
        try {
            app.launch();
        } finally {
            backend.appVersion.put("version", latest);
        }
        notice = (NoticeWebviewActivity) app.top();
        page = notice.findViewById(R.id.webview_notice);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://api.example/common/appupdate.spc?update_type=N&download_url=market://"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hpcapp://appupdate?market://details?id=com.renrilia");
        // The update link starts an activity whose data is the part of the link after the first
        // question mark.
        assertEquals("market://details?id=com.renrilia", shadowOf(notice).getNextStartedActivity().getDataString());
        // The update link with no target closes the notice, and home remains on the stack.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hpcapp://appupdate");
        app.settle();
        assertNotNull(app.find(MainActivity.class));
    }

    @Test
    public void permissionAndConsentPromptsSaveTheAnswers() throws Exception {
        app.launch();
        home();
        // A guest's first visit to home shows the device permission popup; its OK button asks for
        // permissions and closes the popup.
        DevicePermissionPopup permissions = (DevicePermissionPopup) shown(DevicePermissionPopup.class);
        permissions.findViewById(R.id.btn_device_permission_popup_bottom_ok).performClick();
        assertTrue(shadowOf(app.top()).getLastRequestedPermission().requestedPermissions.length > 0);
        assertFalse(permissions.isShowing());

        // The member's configuration is kept as text and put back in finally, because the consent
        // below writes into the same object.
        JSONObject settings = backend.users.get("happy01").getJSONObject("configuration");
        String before = settings.toString();
        try {
            MainActivity main = logIn("happy01", "happy1234");
            // After log-in the permission popup does not come back, and the consent popup is shown
            // instead.
            assertNull(shown(DevicePermissionPopup.class));
            ConfigAgreePopup consent = (ConfigAgreePopup) shown(ConfigAgreePopup.class);
            consent.findViewById(R.id.btn_location_agree_popup_bottom_ok).performClick();
            app.settle();
            assertFalse(consent.isShowing());
            assertEquals("Y", settings.getString("marketingpushagreeyn"));
            assertTrue(ServiceManager.getInstance(main).getLocationAgree());
        } finally {
            backend.users.get("happy01").put("configuration", new JSONObject(before));
        }
    }

    @Test
    public void backTwiceWithinTheLimitClosesTheApp() {
        app.launch();
        MainActivity main = home();
        // The first back press only shows the finish toast and arms a time window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.toast_notice_finish_message), ShadowToast.getTextOfLatestToast());
        // Waiting the full FINISH_LIMIT_TIME lets the window expire, so the next press only arms
        // it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.FINISH_LIMIT_TIME));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // A third press inside the new window finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
