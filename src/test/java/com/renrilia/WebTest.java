/*
 * Exercises the app's web screens under Robolectric from a launch: pages opened from home, from a
 * push and from banners, the checkout, and the sign-up page. The helpers play the browser's part.
 * browse records history and fires page start and finish, mainFrame builds a main-frame request
 * through a proxy, and fromPage calls the bridge from another thread as page script would. loaded
 * reads the last URL the web view loaded, and that is how the app's javascript: answers into a
 * page are checked. Backends taken from StandInServer record hits, members and sessions for the
 * assertions. PostingWebView replaces the web view's shadow in the checkout test to capture a
 * posted form.
 */
package com.renrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrilia.common.CommonJavaScript;
import com.renrilia.common.CommonWebView;
import com.renrilia.data.TimelineData;
import com.renrilia.ui.LoadingDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import standin.AppBackend;
import standin.Await;
import standin.OrderBackend;
import standin.ReadOnlyProvider;
import standin.StandInServer;
import standin.TrackerBackend;

/** The web screens and the page-script bridge, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * AppStart launches the app and tracks its activities; top() is the one in front.
     */
    private final AppStart app = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.servers();
    }

    private MainActivity home() {
        // Finishes one front activity per pass and settles, so the next one becomes top, until the
        // home screen is in front.
        while (!(app.top() instanceof MainActivity)) {
            app.top().finish();
            app.settle();
        }
        return (MainActivity) app.top();
    }

    private MainActivity logIn() {
        // moveLogin is a home screen method, so the flow always starts from home.
        home().moveLogin();
        LoginActivity login = (LoginActivity) app.settle();
        ((EditText) login.findViewById(R.id.edittext_login_id)).setText("happy01");
        ((EditText) login.findViewById(R.id.edittext_login_pw)).setText("happy1234");
        login.findViewById(R.id.btn_login).performClick();
        // The wait holds until the login screen is both off the front and out of the stack, so a
        // login screen still closing does not count.
        Await.until(() -> app.settle() != login && app.find(LoginActivity.class) == null);
        return home();
    }

    private static WebView page(Activity screen) {
        return screen.findViewById(R.id.webview_common);
    }

    private static String loaded(Activity screen) {
        return shadowOf(page(screen)).getLastLoadedUrl();
    }

    /** The app's bridge as the page's script finds it. */
    private static CommonJavaScript script(Activity screen) {
        // The bridge is the object registered under CommonWebView's interface name; the cast lets
        // tests call its methods as page script would.
        return (CommonJavaScript) shadowOf(page(screen)).getJavascriptInterface(CommonWebView.JAVASCRIPT_INTERFACE);
    }

    /** A call of a page's script, which comes on the browser's own thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The call runs off the main thread and is joined before returning, so any UI work it
        // posts is left for the caller's next settle() to run.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    /** The browser shows url in the page: it enters the history and its load finishes. */
    private static void browse(WebView page, String url) {
        // The entry is pushed first so that getUrl and back navigation see it; the back test
        // relies on that.
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    /** The browser's request for the page itself (the client reads its frame and url). */
    private static WebResourceRequest mainFrame(String url) {
        // isForMainFrame gives true, so the error counts as the page's own; any other method
        // returns the parsed Uri, so only it and getUrl may be called.
        return (WebResourceRequest) Proxy.newProxyInstance(WebTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? (Object) true : Uri.parse(url));
    }

    private static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPageOpensFromTheHomeAndGoesBackThroughItsHistoryThenCloses() {
        app.launch();
        // The footer opens the event list in the main web screen, typed as "event".
        home().findViewById(R.id.layout_footer).performClick();
        MainWebViewActivity events = (MainWebViewActivity) app.settle();
        WebView page = page(events);
        String list = "http://api.pointservice.example/event/eventList.spc";
        String event = "http://api.pointservice.example/event/eventView.spc?idx=1";
        assertEquals("event", events.getIntent().getStringExtra("INTENT_DATA_TYPE"));
        assertEquals(list, loaded(events));
        // The bridge is also registered under the name CyviRo.
        assertNotNull(shadowOf(page).getJavascriptInterface("CyviRo"));

        browse(page, list);
        // An ordinary http link is not claimed, so the web view loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, event));
        browse(page, event);
        TrackerBackend tracker = StandInServer.backend(TrackerBackend.class);
        // Visiting the list page is tracked; the wait polls the tracker's recorded transactions
        // for one naming it.
        Await.until(() -> tracker.transactions.stream().anyMatch(t -> t.toString().contains("eventList.spc")));

        // Back goes through the web history first rather than closing, leaving the list page as
        // the current URL.
        events.onBackPressed();
        assertEquals(list, page.getUrl());
        // The app-scheme link to the order service is claimed; with no one logged in, it opens the
        // login screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hpcapp://gomainhappyorder"));
        assertTrue(app.settle() instanceof LoginActivity);
        app.top().finish();
        app.settle();
        // With the history used up, back closes the web screen and home is in front.
        events.onBackPressed();
        assertTrue(app.settle() instanceof MainActivity);
    }

    @Test
    public void aPushLinkOpensItsPageWithTheMembersParametersAndAMissingPageShowsItsFace() throws Exception {
        app.launch();
        logIn();
        String orders = "https://order.giftmall.example/order/order/history";
        // A push is played by starting the intro screen, from the application context as a new
        // task, with a push type and URL.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("pushType", "happyorder").putExtra("pushUrl", orders));
        app.settle();
        SubWebViewActivity sub = app.find(SubWebViewActivity.class);
        // The member's parameters are appended as a query: the URL starts with latitude and ends
        // with the card product code, a decode flag and the owner id as sent.
        assertTrue(loaded(sub).startsWith(orders + "?latitude="));
        assertTrue(loaded(sub).endsWith("&mb_card_prod_cd=HM001&decYn=Y&ownerId=MTAwMDAwMQ%3D%3D"));
        assertEquals(sub.getString(R.string.str_main_menu_happy_order), ((TextView) sub.findViewById(R.id.tv_gnb_title)).getText().toString());

        WebView page = page(sub);
        // A 500 on the main frame shows the server-error face, and its back button shows the page
        // again.
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, mainFrame(orders), new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        app.settle();
        assertTrue(visible(sub, R.id.layout_webview_server_error));
        sub.findViewById(R.id.btn_webview_server_error_back).performClick();
        app.settle();
        assertTrue(visible(sub, R.id.webview_common));
        // A 404 shows the not-found face and hides the page; back then closes the whole screen.
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, mainFrame(orders), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        app.settle();
        assertTrue(visible(sub, R.id.layout_webview_not_found));
        assertFalse(visible(sub, R.id.webview_common));
        sub.onBackPressed();
        app.settle();
        assertNull(app.find(SubWebViewActivity.class));
    }

    /** The order service's main page, opened by its banner on the home screen. */
    private MainWebViewActivity orderPage(MainActivity main) {
        View tile = main.findViewById(R.id.categoryview_happyorder);
        // The tile's header is clicked first so its banners show; the first banner child opens the
        // order page.
        tile.findViewById(R.id.relative_category_header).performClick();
        app.settle();
        ViewPager banners = tile.findViewById(R.id.viewpager_category_banner);
        banners.getChildAt(0).performClick();
        return (MainWebViewActivity) app.settle();
    }

    @Test
    public void bannerAndHappyDayHitsReachTheServer() {
        AppBackend backend = StandInServer.backend(AppBackend.class);
        app.launch();
        MainActivity main = logIn();
        View rolling = main.findViewById(R.id.layout_img_top);
        // The rolling banner keeps its timeline entry as the view tag, so the expected link and
        // hit id come from the data the view shows.
        TimelineData banner = (TimelineData) rolling.getTag();
        rolling.performClick();
        app.settle();
        assertEquals("http://api.rewards.example/event/eventView?eventseq=" + banner.linkurlapp, loaded(app.find(SubWebViewActivity.class)));
        // The click is reported to the app server as timeline/<idx>; the wait polls the recorded
        // hits.
        Await.until(() -> backend.hits.contains("timeline/" + banner.idx));

        MainWebViewActivity orders = orderPage(home());
        assertEquals("happyorder", orders.getIntent().getStringExtra("INTENT_DATA_TYPE"));
        assertEquals("https://order.shop.example/order/", loaded(orders));
        // Opening the order page through its banner also records a promotion-banner hit.
        Await.until(() -> backend.hits.contains("happyorderpromotionbanner/62"));
    }

    @Test
    public void theMemberIsToldToTheOrderServiceAndTheTutorialEndsIntoTheOrderPage() throws Exception {
        app.launch();
        MainActivity main = logIn();
        OrderBackend orders = StandInServer.backend(OrderBackend.class);
        // Login registers the member with the order service without blocking, so the wait polls
        // until the member's record appears.
        JSONObject member = Await.value(() -> orders.members.get("1000001"));
        assertEquals("김해피", member.getString("memberName"));
        assertEquals("9410123456789012", member.getString("cardNo"));
        // The session the order service recorded is set as a cookie for the order domain.
        assertEquals("orderMember=" + orders.sessions.get("1000001"), CookieManager.getInstance().getCookie("https://order.giftmall.example/order/"));

        MainWebViewActivity order = orderPage(main);
        // Page script opening the tutorial starts the tutorial screen, and "go" returns to the
        // same order screen instance.
        fromPage(() -> script(order).tutorial("open"));
        HappyOrderTutorialActivity tutorial = (HappyOrderTutorialActivity) app.settle();
        assertEquals("https://order.service.example/order/mypage/tutorial", loaded(tutorial));
        fromPage(() -> script(tutorial).tutorial("go"));
        assertEquals(order, app.settle());
    }

    @Test
    public void thePagesScriptReachesTheAppWhichAnswersIntoThePage() throws Exception {
        // inYeoksam sets the device location that myLocationGPS then reports.
        HomeTest.inYeoksam();
        app.launch();
        MainWebViewActivity order = orderPage(logIn());
        fromPage(() -> script(order).myLocationGPS());
        app.settle();
        // Answers go back as javascript: URLs loaded into the page, so each one is the last loaded
        // URL.
        assertEquals("javascript:window.App.recvLocation('37.501','127.037')", loaded(order));
        fromPage(() -> script(order).checkPushStatus());
        app.settle();
        // Push status is reported to the page as the string 'false' here.
        assertEquals("javascript:window.App.getPushStatus('false')", loaded(order));
        fromPage(() -> script(order).showLoadingBar());
        app.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        fromPage(() -> script(order).hideLoadingBar());
        app.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The relative path given to newWebView is joined to the order base URL in a sub screen.
        fromPage(() -> script(order).newWebView("order/history"));
        SubWebViewActivity history = (SubWebViewActivity) app.settle();
        assertEquals("https://orders.shop.example/order/order/history", loaded(history));
        // The first two values are joined by a space into the title; "cart" with a count of 3
        // shows the basket and a badge reading 3.
        fromPage(() -> script(history).setGNBValue("주문내역", "2건", "back", "", "cart", "", "3"));
        app.settle();
        assertEquals("주문내역 2건", ((TextView) history.findViewById(R.id.tv_gnb_title)).getText().toString());
        assertTrue(visible(history, R.id.layout_gnb_basket) && visible(history, R.id.tv_basket_badge));
        assertEquals("3", ((TextView) history.findViewById(R.id.tv_basket_badge)).getText().toString());
        // "none" with a count of 0 hides both the basket and the badge.
        fromPage(() -> script(history).setGNBValue("주문내역", "", "back", "", "none", "", "0"));
        app.settle();
        assertFalse(visible(history, R.id.layout_gnb_basket) || visible(history, R.id.tv_basket_badge));
        history.onBackPressed();
        assertEquals(order, app.settle());

        // searchMap passes the brand code to the store search as the "brand" extra.
        fromPage(() -> script(order).searchMap("BR"));
        SearchStoreActivity stores = (SearchStoreActivity) app.settle();
        assertEquals("BR", stores.getIntent().getStringExtra("brand"));
        stores.finish();
        app.settle();
        // storeDetail appends its query to the goods-list URL, in a new main web screen.
        fromPage(() -> script(order).storeDetail("storeCode=1001"));
        MainWebViewActivity goods = (MainWebViewActivity) app.settle();
        assertEquals("https://orders.shop.example/order/goods/goodsList?storeCode=1001", loaded(goods));
        // loginActivity opens the login screen and leaves no main web screen in the stack.
        fromPage(() -> script(goods).loginActivity());
        assertTrue(app.settle() instanceof LoginActivity);
        assertNull(app.find(MainWebViewActivity.class));
    }

    /** Robolectric's web view, which also records what a page posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Holds the last posted URL and body, joined by one space; it is null until postUrl is
         * called.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] form) {
            // The post is recorded instead of loaded, and the test reads it through
            // Shadow.extract.
            posted = url + " " + new String(form, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theCheckoutPostsItsFormAndTheCardPaymentsReturnReachesIt() throws Exception {
        app.launch();
        MainWebViewActivity order = orderPage(logIn());
        // orderPayment posts its argument as the form of the order sheet, in a popup screen with
        // the payment title.
        fromPage(() -> script(order).orderPayment("goodsNo=7&qty=2"));
        PopupActivity checkout = (PopupActivity) app.settle();
        assertEquals(checkout.getString(R.string.str_celectory_payment), ((TextView) checkout.findViewById(R.id.tv_gnb_title)).getText().toString());
        WebView page = page(checkout);
        assertEquals("https://orders.shop.example/order/order/sheet goodsNo=7&qty=2", ((PostingWebView) Shadow.extract(page)).posted);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://pay#Intent;scheme=cardapp;package=com.example.cardapp;end"));
        assertEquals("com.example.cardapp", shadowOf(checkout).getNextStartedActivity().getPackage());

        // The card app returns by a view intent in the app's own scheme; the checkout screen comes
        // back to the front and loads the result page with the same query.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("happypointcard://TID=T100&RESULT=0000"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(checkout, app.settle());
        assertEquals("https://pg.firstpay.co.kr/jsp/crdt/m/ispresult.jsp?TID=T100&RESULT=0000", loaded(checkout));
        // The relay field is null again once the result page has loaded.
        assertNull(RenriLiaApplication.paymentRelayString);

        String stores = "https://orders.shop.example/order/store/list";
        // With a popup title and a URL set, back loads that URL instead of closing.
        fromPage(() -> script(checkout).setPopupGNBValue("매장검색", stores));
        app.settle();
        checkout.onBackPressed();
        assertEquals(stores, loaded(checkout));
        // Resetting the title with an empty URL and setting an alert message makes back ask first,
        // and confirming returns to the order page.
        fromPage(() -> script(checkout).setPopupGNBValue(checkout.getString(R.string.str_celectory_payment), ""));
        fromPage(() -> script(checkout).setAlertMsg("주문을 취소할까요?"));
        app.settle();
        checkout.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("주문을 취소할까요?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(order, app.settle());
    }

    /** The contacts app's data: one contact with a phone number. */
    public static class Contacts extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // Whatever is asked, one row comes back with the URI's last segment as its id, so any
            // contact URI resolves to this one contact.
            contacts.addRow(new Object[] {uri.getLastPathSegment(), "1", "010-9876-5432", "이수령"});
            return contacts;
        }
    }

    @Test
    public void aPageFormGetsAPickedContactAndTheOwnPhoneNumber() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        app.launch();
        MainWebViewActivity order = orderPage(logIn());
        fromPage(() -> script(order).orderPayment("goodsNo=7&qty=2"));
        PopupActivity checkout = (PopupActivity) app.settle();
        // The bridge call is made with the contacts permission already granted, and it starts a
        // pick for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        fromPage(() -> script(checkout).callAddrBook());
        Intent pick = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(checkout).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "42")));
        // The picked number is split into its first three digits and the rest, with dashes
        // dropped: 010-9876-5432 becomes '010' and '98765432'. The answer arrives later, hence the
        // wait.
        Await.until(() -> "javascript:window.App.recvAddrBook('이수령','010','98765432')".equals(loaded(checkout)));

        // The leading +82 becomes 0, giving 01055557777, which is split as '010' and '55557777';
        // the name sent is the logged-in member's.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("+821055557777");
        fromPage(() -> script(checkout).addPhoneNum());
        app.settle();
        assertEquals("javascript:window.App.recvAddrBook('김해피','010','55557777')", loaded(checkout));
    }

    /** The system delivers an SMS from sender: its PDU is no service centre (0), then the received message. */
    private static void sms(String sender, String text) {
        byte[] message = SmsMessage.getSmsPdu(SmsManager.getDefaultSmsSubscriptionId(), SmsManager.STATUS_ON_ICC_READ, null, sender, text, 0).encodedMessage;
        // The copy starts one byte in, so byte 0 stays 0: a service-centre length of zero in front
        // of the message.
        byte[] pdu = new byte[message.length + 1];
        System.arraycopy(message, 0, pdu, 1, message.length);
        // Sent as the system's SMS broadcast, with the pdus and format extras a receiver reads.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
    }

    @Test
    public void theSignUpPageGetsTheOneTimeCodeOfAnIncomingSms() {
        app.launch();
        LoginActivity login = app.find(LoginActivity.class);
        // Screens launched over the login screen are finished until it is in front.
        while (app.top() != login) {
            app.top().finish();
            app.settle();
        }
        login.findViewById(R.id.textview_login_signup).performClick();
        PopupActivity signUp = (PopupActivity) app.settle();
        assertEquals(signUp.getString(R.string.str_celectory_membership), ((TextView) signUp.findViewById(R.id.tv_gnb_title)).getText().toString());
        String page = loaded(signUp);
        // The first message leaves the page as it was loaded; the next two, from other senders and
        // in other wordings, each fill a different field with their six digits.
        sms("01099998888", "인증번호 111111 입니다");
        app.settle();
        assertEquals(page, loaded(signUp));
        sms("15550100", "[RenriLia] 인증번호 482913 입니다");
        app.settle();
        assertEquals("javascript:document.getElementById('otp').value = '482913';", loaded(signUp));
        sms("025550100", "본인확인 인증번호는 [771204] 입니다.");
        app.settle();
        assertEquals("javascript:document.getElementById('authnumber').value = '771204';", loaded(signUp));
    }
}
