/*
 * Drives the app's pay feature from a logged-in home screen under Robolectric, and checks both the
 * screens and the state the backend recorded: members, page tokens and issued codes. The helpers
 * chain one flow. join clicks through the terms screen to the web view, posts the loaded form over
 * HTTP as the page would, and hands the redirect's Location back to the web view client so the app
 * sees the join end. unlock types a PIN on the lock screen. The backend object is shared across
 * tests, so notJoined removes the member before each one. next and untilInTime poll through Await,
 * and untilInTime also moves the main looper's clock.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrilia.manager.LoginManager;
import com.renrilia.smilepay.SmilePayBarcode;
import com.renrilia.smilepay.SmilePayCancelBarcode;
import com.renrilia.smilepay.SmilePayLockActivity;
import com.renrilia.smilepay.SmilePayMainActivity;
import com.renrilia.smilepay.SmilePayPolicyActivity;
import com.renrilia.smilepay.SmilePayTestActivity;
import com.renrilia.smilepay.SmilePayWebview;
import com.renrilia.ui.SmilePayWithdrawPopup;
import com.renrilia.util.HPCUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Await;
import standin.SmilePayBackend;
import standin.StandInServer;

/** Simple payment: joining, the PIN lock, the one-time code, its management, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SmilePayTest {

    /**
     * Each test gets its own AppStart; settle() returns an activity, cast here as the screen now
     * in front.
     */
    private final AppStart app = new AppStart();
    /**
     * The tests read and edit this backend object directly: members are keyed by login id, pages
     * by page token and codes by one-time code.
     */
    private final SmilePayBackend backend = StandInServer.backend(SmilePayBackend.class);

    @BeforeClass
    public static void servers() {
        // Runs once for the whole class, so any state one test leaves behind lives in the backend
        // maps and is cleared per test.
        AppStart.servers();
    }

    @Before
    public void notJoined() {
        // Every test joins as happy01, so removing that member is enough; without it a test would
        // start already joined and the pay button would open the PIN lock instead of the terms
        // screen.
        backend.members.remove("happy01");
    }

    private <T extends Activity> T next(Class<T> type) {
        // Until the settled front activity is of the wanted type, Await.value is given null and
        // keeps polling; after that, the top activity is returned, cast.
        return Await.value(() -> type.isInstance(app.settle()) ? type.cast(app.top()) : null);
    }

    /** Waits, the clock moving on, until the condition holds: Picasso hands its images on in batches 200 ms apart. */
    private static void untilInTime(BooleanSupplier condition) {
        Await.until(() -> {
            // Each poll moves the main looper 200 ms before testing, so work posted with a delay
            // in that window runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity activity, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Posts the form that the payment web view loaded, as its page does, with more fields (name, value, ...). */
    private static HttpURLConnection submit(SmilePayWebview page, String... more) throws Exception {
        // The web view was filled by loadDataWithBaseURL, so the form's HTML is read back from the
        // shadow rather than fetched.
        String html = shadowOf((WebView) page.findViewById(R.id.smilepay_webview)).getLastLoadDataWithBaseURL().data;
        // The action URL comes from a single-quoted action attribute; find() has to succeed before
        // group(1) is read below.
        Matcher action = Pattern.compile("action='([^']*)'").matcher(html);
        assertTrue(action.find());
        StringBuilder form = new StringBuilder();
        // Each single-quoted name/value pair, in page order, becomes a URL-encoded field, and
        // every field ends in '&'; for example, name='a' value='x y' gives "a=x+y&".
        for (Matcher field = Pattern.compile("name='([^']*)' value='([^']*)'").matcher(html); field.find(); ) {
            form.append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), "UTF-8")).append('&');
        }
        // more is read in pairs, so its length must be even; an odd count makes more[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            form.append(more[i]).append('=').append(URLEncoder.encode(more[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // Redirects are not followed, so the caller can read the 302 and its Location header and
        // pass that URL to the web view client.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Only the body is written here; the caller's getResponseCode or getInputStream then
        // completes the exchange.
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // The whole body is read as UTF-8; an error status of 400 or more makes getInputStream
        // throw.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Goes to url as a WebView does: the page starts unless the client overrides the loading. */
    private static void leave(SmilePayWebview page, String url) {
        WebView web = page.findViewById(R.id.smilepay_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client sees the URL first, as with a real navigation; only a URL it does not claim
        // reaches onPageStarted, so an app-scheme URL is handled once.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            client.onPageStarted(web, url, null);
        }
    }

    /** Joins from the home screen's pay button: the terms agreed, the card and the PIN 123456 given on the provider's join page. */
    private SmilePayWebview join(MainActivity main) throws Exception {
        main.findViewById(R.id.view_smile_pay).performClick();
        // Because notJoined ran, the pay button opens the terms screen here and not the PIN lock.
        SmilePayPolicyActivity policy = (SmilePayPolicyActivity) app.settle();
        ((RadioGroup) policy.findViewById(R.id.radiogroup_agree)).check(R.id.radiobutton_agree_y);
        policy.findViewById(R.id.btn_smilepay_policy_ok).performClick();
        // next polls for the web view screen rather than casting settle() directly.
        SmilePayWebview page = next(SmilePayWebview.class);
        // The card name, the 16-digit number and the PIN are added to the page's own fields; a 302
        // from the server marks a completed join.
        HttpURLConnection done = submit(page, "cardName", "해피카드", "cardNo", "9410555566667777", "pin", "123456");
        assertEquals(302, done.getResponseCode());
        // The redirect target goes to the web view client, which ends the join and returns to the
        // home screen that next waits for.
        leave(page, done.getHeaderField("Location"));
        next(MainActivity.class);
        // The web view screen is returned so that callers can read the intent extras it was
        // started with.
        return page;
    }

    /** Types the PIN on the lock that the home screen's pay button opens. */
    private SmilePayLockActivity unlock(MainActivity main, String pin) {
        main.findViewById(R.id.view_smile_pay).performClick();
        SmilePayLockActivity lock = (SmilePayLockActivity) app.settle();
        ((EditText) lock.findViewById(R.id.edittext_smile_pay_lock_pw)).setText(pin);
        return lock;
    }

    @Test
    public void joiningRegistersTheCardAndThenThePinUnlocksAOneTimeCodeShownAsABarcode() throws Exception {
        MainActivity main = LoginTest.loggedIn(app, false);
        SmilePayWebview page = join(main);
        // The token in the web view's intent is the key under which the backend recorded the page
        // request, and that request was for "join".
        String token = page.getIntent().getStringExtra(SmilePayWebview.INTENT_DATA_PAGE_TOKEN);
        assertEquals("join", backend.pages.get(token).getString("page"));
        assertEquals(SmilePayWebview.SMILE_PAY_WEBVIEW_NO_JOIN, page.getIntent().getStringExtra(SmilePayWebview.INTENT_DATA_PAGE_NO));
        assertTrue(page.getIntent().getBooleanExtra(SmilePayWebview.INTENT_DATA_RELOAD, false));
        // The typed card number is stored on the member, and the local user's pay flag is set, so
        // both sides know of the join.
        assertEquals("9410555566667777", backend.members.get("happy01").getJSONObject("card").getString("number"));
        assertTrue(LoginManager.getInstance(main).getUser().getMb_smilepay());

        // Now joined, the pay button opens the PIN lock, and the right PIN yields a code the
        // backend issued for this member.
        unlock(main, "123456");
        SmilePayBarcode pay = next(SmilePayBarcode.class);
        String code = text(pay, R.id.tv_smilepay_barcode_no);
        assertEquals("happy01", backend.codes.get(code).getString("member"));
        assertEquals(code, LoginTest.barcode(pay.findViewById(R.id.linear_smilepay_barcode)));
        assertEquals("해피카드", text(pay, R.id.tv_card_name));
        // Only the first and last four digits are shown: 9410555566667777 becomes "9410 **** ****
        // 7777".
        assertEquals("9410 **** **** 7777", text(pay, R.id.tv_card_no));
        // The lock is gone from the stack once the barcode shows, so closing the barcode returns
        // to home.
        assertNull(app.find(SmilePayLockActivity.class));
        pay.findViewById(R.id.btn_smilepay_barcode_close).performClick();
        app.settle();

        // The member is removed on the server while the app still holds the joined flag: the
        // correct PIN now gets the not-joined alert, and the field is cleared.
        backend.members.remove("happy01");
        SmilePayLockActivity lock = unlock(main, "123456");
        assertEquals(main.getString(R.string.smilepay_err_not_join), LoginTest.confirmAlert());
        assertEquals("", text(lock, R.id.edittext_smile_pay_lock_pw));
    }

    @Test
    public void wrongPinsShowTheServersAnswerAndTheLastOfTheTriesResetsThePinThatItsPageSetsAnew() throws Exception {
        MainActivity main = LoginTest.loggedIn(app, false);
        join(main);
        SmilePayLockActivity lock = unlock(main, "654321");
        EditText pin = lock.findViewById(R.id.edittext_smile_pay_lock_pw);
        // Each of the first PIN_TRIES - 1 wrong tries clears the field and shows the
        // wrong-password notice; the cleared field is the sign that the answer came. With
        // PIN_TRIES of 5, the loop covers tries 1 to 4 and the lines after it cover the 5th.
        for (int i = 1; i < SmilePayBackend.PIN_TRIES; i++) {
            Await.until(() -> pin.length() == 0);
            assertEquals(main.getString(R.string.smilepay_wrong_password), text(lock, R.id.textview_smilepay_lock_noti));
            pin.setText("654321");
        }
        // The last wrong try shows the reset notice instead and reveals the link that sets a PIN
        // anew.
        Await.until(() -> pin.length() == 0);
        assertEquals(main.getString(R.string.smilepay_init_password), text(lock, R.id.textview_smilepay_lock_noti));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.textview_smilepay_lock_pw_setting).getVisibility());
        lock.findViewById(R.id.textview_smilepay_lock_pw_setting).performClick();
        SmilePayWebview page = next(SmilePayWebview.class);
        // The reset page takes only the new PIN; its 302 target, sent to the client, returns to
        // the lock, where the new PIN then opens a code.
        HttpURLConnection reset = submit(page, "pin", "246810");
        assertEquals(302, reset.getResponseCode());
        leave(page, reset.getHeaderField("Location"));
        next(SmilePayLockActivity.class);
        pin.setText("246810");
        assertEquals("happy01", backend.codes.get(text(next(SmilePayBarcode.class), R.id.tv_smilepay_barcode_no)).getString("member"));
    }

    @Test
    public void aMemberWhoPaidIsKnownAtLogInSeesTheCardItsPagesOpenACancelShowsItsBarcodeAndWithdrawingEndsTheJoin() throws Exception {
        join(LoginTest.loggedIn(app, false));
        unlock(app.find(MainActivity.class), "123456");
        String code = text(next(SmilePayBarcode.class), R.id.tv_smilepay_barcode_no);
        // The backend must accept the scan of the issued code; the test then waits for the card
        // image file to be saved.
        assertTrue(backend.scan(code));
        untilInTime(() -> HPCUtil.existsSmilePayCardImageFile(app.top(), "smilepay_card.png")); // the card that paid, kept
        // at the next start the member who joined is known: the pay button opens the PIN lock
        MainActivity main = LoginTest.loggedIn(app, false);
        main.findViewById(R.id.view_smile_pay).performClick();
        assertTrue(app.settle() instanceof SmilePayLockActivity);
        app.top().finish();
        // the side menu (MenuActivity) is the screen that opens it
        main.startActivity(new Intent(main, SmilePayMainActivity.class));
        SmilePayMainActivity manage = next(SmilePayMainActivity.class);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.relative_smilepay_style_card).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.btn_smilepay_card_add).getVisibility());
        assertEquals("해피카드", text(manage, R.id.tv_card_name));
        // The pixel at (1,1) of the saved file is the reference; the image view's bitmap must
        // match it once loaded, which ties the shown card to the saved file.
        int saved = BitmapFactory.decodeFile(HPCUtil.getSmilePayCardImage(manage, "smilepay_card.png").getPath()).getPixel(1, 1);
        ImageView card = manage.findViewById(R.id.iv_card_img);
        untilInTime(() -> card.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) card.getDrawable()).getBitmap().getPixel(1, 1) == saved);

        manage.findViewById(R.id.relative_smilepay_use_submenu_history).performClick();
        SmilePayWebview page = next(SmilePayWebview.class);
        assertEquals(SmilePayWebview.SMILE_PAY_WEBVIEW_NO_HOME, page.getIntent().getStringExtra(SmilePayWebview.INTENT_DATA_PAGE_NO));
        // The history page's HTML carries a cancel link in the app scheme with a numeric id, and
        // that run of digits is what the cancel barcode must encode.
        Matcher cancel = Pattern.compile("hpcapp://cancelOTC\\?(\\d+)").matcher(read(submit(page)));
        assertTrue(cancel.find());
        WebView web = page.findViewById(R.id.smilepay_webview);
        // The link is given to the client directly, as the page's navigation would be, and opens
        // the cancel barcode screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cancel.group());
        SmilePayCancelBarcode barcode = next(SmilePayCancelBarcode.class);
        assertEquals(cancel.group(1), LoginTest.barcode(barcode.findViewById(R.id.linear_smilepay_barcode)));
        barcode.finish();
        // Once the barcode screen closes, the web view screen is in front again; the close-popup
        // URL ends it and returns to the management screen.
        leave(next(SmilePayWebview.class), "hpcapp://closesmilepaypopup");

        next(SmilePayMainActivity.class).findViewById(R.id.relative_smilepay_use_submenu_setting).performClick();
        page = next(SmilePayWebview.class);
        // The settings page, served in answer to the app's form, shows the card's name and its
        // masked number.
        assertTrue(read(submit(page)).contains("해피카드 9410 **** **** 7777"));
        leave(page, "hpcapp://closesmilepaypopup");

        next(SmilePayMainActivity.class).findViewById(R.id.relative_smilepay_use_submenu_withdraw).performClick();
        // Confirming in the popup clears the local flag and deletes the member on the backend; the
        // add-card layout becoming visible marks the end of the withdrawal.
        HomeTest.shown(SmilePayWithdrawPopup.class).findViewById(R.id.btn_smilepay_withdraw_ok).performClick();
        Await.until(() -> manage.findViewById(R.id.linear_smilepay_style_add).getVisibility() == View.VISIBLE);
        assertFalse(LoginManager.getInstance(manage).getUser().getMb_smilepay());
        assertNull(backend.members.get("happy01"));
        // At the next login no join is known, so the pay button leads back to the terms screen.
        LoginTest.loggedIn(app, false).findViewById(R.id.view_smile_pay).performClick();
        assertTrue(app.settle() instanceof SmilePayPolicyActivity);
    }

    @Test
    public void testScreenSendsEachRequestId() throws Exception {
        MainActivity main = LoginTest.loggedIn(app, false);
        join(main);
        // a developer's screen: nothing in the app opens it
        main.startActivity(new Intent(main, SmilePayTestActivity.class));
        SmilePayTestActivity test = next(SmilePayTestActivity.class);
        // Each button is paired with the page name the backend should record under the request's
        // token.
        Object[][] pages = {{R.id.btn_home, "settings"}, {R.id.btn_refer, "history"}, {R.id.btn_join, "join"}};
        for (Object[] asked : pages) {
            test.findViewById((Integer) asked[0]).performClick();
            // The screen shows the server's JSON answer in an alert, and its rpsTokn is the token
            // the backend keyed the page by.
            String token = new JSONObject(LoginTest.confirmAlert()).getString("rpsTokn");
            assertEquals(asked[1], backend.pages.get(token).getString("page"));
            // Each button also opens the web view; finishing it returns to the test screen for the
            // next button.
            next(SmilePayWebview.class).finish();
            next(SmilePayTestActivity.class);
        }
        ((EditText) test.findViewById(R.id.edit_smile_pay_password)).setText("123456");
        test.findViewById(R.id.btn_otc).performClick();
        // The OTC button sends the typed PIN, and the alert's otcNo is a code issued for this
        // member.
        String code = new JSONObject(LoginTest.confirmAlert()).getString("otcNo");
        assertEquals("happy01", backend.codes.get(code).getString("member"));
        test.findViewById(R.id.btn_termination).performClick();
        // Termination shows the raw answer first, with rpsDtlCd "0000", and then a second alert
        // with the general error text.
        assertEquals("0000", new JSONObject(LoginTest.confirmAlert()).getString("rpsDtlCd"));
        assertEquals(test.getString(R.string.str_err_msg), LoginTest.confirmAlert());
        assertNull(backend.members.get("happy01"));
        test.findViewById(R.id.btn_home).performClick();
        // With the member gone, asking for the home page gets the not-joined alert.
        assertEquals(test.getString(R.string.smilepay_err_not_join), LoginTest.confirmAlert());
    }
}
