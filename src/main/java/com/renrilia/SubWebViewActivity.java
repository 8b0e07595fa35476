/*
 * Hosts one web page in a screen whose top bar changes with the page type, and connects that page
 * to native features. onCreate reads the URL, title, query parameter and type from the launching
 * intent. It builds the bar in initUI and wires the web view in initWebview. It then either loads
 * the URL at once, or first loads a login page in a second, hidden web view and loads the URL when
 * that page finishes. The page calls back through javaScriptListener to retitle the bar, request
 * the location or send a picked contact, which arrives through onActivityResult, the permission
 * callback and a cursor loader. Back presses go through goBack, which chooses by type between web
 * history and closing the screen.
 */
package com.renrilia;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.common.CommonDefine;
import com.renrilia.common.CommonWebChromeClinet;
import com.renrilia.common.CommonWebView;
import com.renrilia.common.CommonWebViewClient;
import com.renrilia.common.ICommonWebviewChromeListener;
import com.renrilia.common.ICommonWebviewJavaScriptListener;
import com.renrilia.common.ICommonWebviewListener;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.LogUtil;
import com.renrilia.util.StringUtils;

public class SubWebViewActivity extends CommonActivity {

    /**
     * Extra keys read from the launching intent in onCreate; INTENT_DATA_URL is also read from the
     * payment screen's result intent in onActivityResult.
     */
    public static final String INTENT_DATA_URL      = "INTENT_DATA_URL";
    public static final String INTENT_DATA_TITLE    = "INTENT_DATA_TITLE";
    public static final String INTENT_DATA_PARAM    = "INTENT_DATA_PARAM";
    public static final String INTENT_DATA_TYPE     = "INTENT_DATA_TYPE";

    /**
     * Boolean extra; when it is true and IS_LOGIN_CELECTORY is still false, onCreate loads the
     * login page before the target URL.
     */
    public static final String INTENT_CELECTORY_LOGIN_NEEDED        = "INTENT_CELECTORY_LOGIN_NEEDED";
    public static final String INTENT_DATA_REDIRECT_URI  = "INTENT_DATA_REDIRECT_URI";

    /**
     * Matched in onActivityResult, where the URL in the returned intent is loaded into the page.
     */
    public static final int    REQUEST_CODE_CELECTORY_PAYMENT       = 222;   // 결제 완료 콜백


    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to restart the
     * contact loader.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    CommonWebView layoutWebview;
    WebView webView;
    TextView tvTitle;
    TextView tvBasketBadge;
    RelativeLayout layoutGnbNormal;
    RelativeLayout layoutGnbHappyOrder;
    RelativeLayout layoutGnbCelectory;
    ImageView imageview_gnb_celectory;
    /**
     * Final page address, with the param extra appended in onCreate; the login callback reads it
     * later to know what to load.
     */
    String url;
    /**
     * Holds "celectory", "happyorder" or "", never null after onCreate, because the string
     * switches in initUI and goBack would throw on null.
     */
    String curType;
    /**
     * One-shot address that webviewListener.pageFinished loads after the ranking page finishes; it
     * is then set to "".
     */
    String redirect_url    = null;
    /**
     * Keeps the hidden login web view reachable so onDestroy can destroy it.
     */
    CommonWebView loginWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Must run before any WebView exists in the process, so it comes before setContentView
			// inflates the layout's web view.
			WebView.enableSlowWholeDocumentDraw();
		}

        LogUtil.d("SubWebViewActivity onCreate");
        setContentView(R.layout.activity_subwebview);

        Intent intent    = getIntent();

        url = intent.getStringExtra(INTENT_DATA_URL);
        // Without a URL the screen stays empty and layoutWebview stays null, so goBack just
        // finishes it.
        if(url == null) return;

        setTitle(intent.getStringExtra(INTENT_DATA_TITLE));
        String param     = intent.getStringExtra(INTENT_DATA_PARAM);
        // A missing param becomes "", so the append step below is skipped.
        if(param == null) param = "";

        curType = intent.getStringExtra(INTENT_DATA_TYPE);
        if(TextUtils.isEmpty(curType))          curType = "";

        // UI 초기화
        initUI();
        // 웹뷰 초기화
        initWebview();


        // Joins with "&" if a query exists, else "?": "a?x=1" plus "y=2" gives "a?x=1&y=2", and
        // "a" gives "a?y=2". This runs after initUI, so the coupon-list check there sees the URL
        // without the param.
        if(!TextUtils.isEmpty(param)){
            if (url.contains("?"))  url = url + "&" + param;
            else                    url = url + "?" + param;
        }

        LogUtil.d("url ::: " + url);
        // The cookie lookups below only feed log lines; their results do not affect loading.
        CookieManager cookieManager = CookieManager.getInstance();
        LogUtil.d("CommonDefine.HPC_DOMAIN cookie ::: " + (cookieManager.getCookie("api.cardsvc.example") != null));
        LogUtil.d("CommonDefine.LINK_HAPPYORDER cookie ::: " + (cookieManager.getCookie("https://order.giftmall.example/order/") != null));
        LogUtil.d("INTENT_CELECTORY_LOGIN_NEEDED :: " + intent.getBooleanExtra(INTENT_CELECTORY_LOGIN_NEEDED, false));
        LogUtil.d("IS_LOGIN_CELECTORY :: " + IS_LOGIN_CELECTORY);

        // Login path: a hidden web view loads the ranking page with the user's link parameters,
        // and its pageFinished loads the real URL into the visible view.
        if(intent.getBooleanExtra(INTENT_CELECTORY_LOGIN_NEEDED, false) && !IS_LOGIN_CELECTORY) {
            LogUtil.d("celectory login start");
            CommonWebView tempWebView = new CommonWebView(this);
            loginWebView = tempWebView;

            // 일단 로그인을 우선 하고 URL을 전환하자.
            tempWebView.loadUrl("https://m.giftmall.example/spc/jsp/webview/gift/giftRanking.jsp?"
                    + LoginManager.getInstance(this).getUser().getLinkParam("https://m.giftmall.example/spc/jsp/webview/gift/giftRanking.jsp"));

            tempWebView.setWebViewClient(new CommonWebViewClient(this, new ICommonWebviewListener() {
                @Override
                public void showWebview() {

                }

                @Override
                public void showFileNotFoundWebview() {

                }

                @Override
                public void showInternalServerErrorWebview() {

                }

                @Override
                public void showSubPage(String url) {

                }

                @Override
                public void pageFinished(String url) {
                    // Uses the outer url field, not the callback's parameter, which is the login
                    // page's own address.
                    LogUtil.d("celectory login end :: " + SubWebViewActivity.this.url);
                    // Marking login done makes the check in onCreate skip this hidden load while
                    // the flag stays true.
                    IS_LOGIN_CELECTORY = true;
                    layoutWebview.showWebview();
                    webView.loadUrl(SubWebViewActivity.this.url);
                }

                @Override
                public void pageStarted(String url) {

                }
            }));
        }else {
            layoutWebview.loadUrl(url);
        }

        // 주소록 초기화
        if(Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The first load has no picked contact, so it queries the generic Data URI, and
            // onLoadFinished drops that result; nothing reaches the page until a contact is
            // picked.
            getLoaderManager().initLoader(0, null, phoneBookLoaderCallbacks);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == CommonDefine.REQ_PICK_CONTACT) {
            if(resultCode == RESULT_OK) {
                // On API 23+ without permission, the picked URI is stored first so that the loader
                // restarted after a grant can still read it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    phonebookIntentData = data.getData().toString();
                    requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, PERMISSIONS_REQUEST_READ_CONTACTS);
                }else {
                    // 퍼미션 허용되었으면 여기서 선택되어진 주소록의 ID로 전화번호 얻는다.
                    Uri contactData = data.getData();
                    phonebookIntentData = contactData.toString();
                    // restartLoader, not initLoader, so onCreateLoader runs again and picks up the
                    // new URI.
                    getLoaderManager().restartLoader(0, null, phoneBookLoaderCallbacks);
                }
            }else if(resultCode == RESULT_CANCELED) {
                // Cancelling the picker takes the page one step back in its history.
                webView.goBack();
            }
        }else if(requestCode == REQUEST_CODE_CELECTORY_PAYMENT) {
            // A payment screen that closes without a result intent leaves the page as it is.
            if(data != null) {
                String url = data.getStringExtra(INTENT_DATA_URL);
                LogUtil.d("celctory payment close url ::: " + url);
                webView.loadUrl(url);
            }
        }
    }
    /**
     * Hands the picked contact URI from onActivityResult to onCreateLoader, which reads it once
     * and clears it.
     */
    String phonebookIntentData;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the hidden login web view, then clears the field so it is not used again.
        if(loginWebView != null) {
            loginWebView.getWebView().destroy();
            loginWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so no grant can be read from
        // it.
        if(grantResults == null || grantResults.length == 0) {
            return;
        }

        switch(requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // On denial the stored URI stays unread and the page gets no contact.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLoaderManager().restartLoader(0, null, phoneBookLoaderCallbacks);
                }
                break;
        }
    }

    /**
     * Overloads setTitle for String; onCreate calls it before initUI, so it looks the view up
     * itself. A null name keeps the layout text, and initUI may still replace the title for the
     * celectory and happyorder types.
     */
    public void setTitle(String name) {
        if(name != null){
            TextView tvTitle = ((TextView) findViewById(R.id.tv_gnb_title));
            tvTitle.setText(name);
        }
    }

    // UI 초기화
    private void initUI(){
        tvTitle     = (TextView) findViewById(R.id.tv_gnb_title);
        imageview_gnb_celectory  = (ImageView) findViewById(R.id.imageview_gnb_celectory);
        layoutWebview = (CommonWebView) findViewById(R.id.webview);

        layoutGnbNormal     = (RelativeLayout) findViewById(R.id.layout_gnb_coupon);
        layoutGnbCelectory  = (RelativeLayout) findViewById(R.id.layout_gnb_search);
        layoutGnbHappyOrder = (RelativeLayout) findViewById(R.id.layout_gnb_basket);
        tvBasketBadge       = (TextView) findViewById(R.id.tv_basket_badge);

        // Chooses the bar by type: celectory shows the logo and search button, happyorder shows
        // the title and cart, and any other type shows the title and coupon button.
        switch (curType) {
            case "celectory":
                tvTitle.setText(getString(R.string.str_celectory_title));
                tvTitle.setVisibility(View.GONE);
                imageview_gnb_celectory.setVisibility(View.VISIBLE);
                layoutGnbNormal.setVisibility(View.GONE);
                layoutGnbCelectory.setVisibility(View.VISIBLE);
                layoutGnbHappyOrder.setVisibility(View.GONE);
                break;
            case "happyorder":
                tvTitle.setText(getString(R.string.str_main_menu_happy_order));
                tvTitle.setVisibility(View.VISIBLE);
                imageview_gnb_celectory.setVisibility(View.GONE);
                layoutGnbNormal.setVisibility(View.GONE);
                layoutGnbCelectory.setVisibility(View.GONE);
                layoutGnbHappyOrder.setVisibility(View.VISIBLE);
                break;
            default:
                tvTitle.setVisibility(View.VISIBLE);
                imageview_gnb_celectory.setVisibility(View.GONE);
                layoutGnbNormal.setVisibility(View.VISIBLE);
                layoutGnbCelectory.setVisibility(View.GONE);
                layoutGnbHappyOrder.setVisibility(View.GONE);

                // The coupon button is hidden when the screen already shows the coupon list.
                if(url.startsWith("http://api.cardsvc.example/mypage/mycoupon/list.spc"))
                    layoutGnbNormal.setVisibility(View.GONE);
                break;
        }

        // 공통버튼 처리
        Button btnBack = (Button) findViewById(R.id.btn_setting_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // The search button opens the gift search page in PopupActivity rather than in this
        // screen.
        layoutGnbCelectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent	= new Intent(SubWebViewActivity.this, PopupActivity.class);

                intent.putExtra(INTENT_DATA_URL, "https://m.giftmall.example/spc/jsp/webview/gift/search.jsp");
                intent.putExtra(INTENT_DATA_PARAM, "");
                intent.putExtra(INTENT_DATA_TYPE, getString(R.string.str_celectory_title));
                intent.putExtra("INTENT_DATA_MENUTYPE", "celectory");
                startActivity(intent);
            }
        });

        layoutGnbHappyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart button opens a new instance of this screen with type happyorder, so it
                // gets the cart bar and history-based back.
                Intent intent	= new Intent(SubWebViewActivity.this, SubWebViewActivity.class);
                intent.putExtra(SubWebViewActivity.INTENT_DATA_URL, "https://order.giftmall.example/order/cart/list");
                intent.putExtra(SubWebViewActivity.INTENT_DATA_TYPE, "happyorder");
                intent.putExtra("INTENT_DATA_MENUTYPE", "happyorder");
                startActivity(intent);
            }
        });
    }

    // 웹뷰 초기화
    private void initWebview(){
        // The inner view is kept for direct loads, history checks and script calls throughout the
        // class.
        webView  = layoutWebview.getWebView();

		layoutWebview.setWebViewClient(new CommonWebViewClient(this, webviewListener));
        layoutWebview.setWebViewErrorBackListener(new CommonWebView.IWebViewBackListener() {
            @Override
            public void goBack() {
            }
        });
        // Registers javaScriptListener as the bridge the page calls into.
        layoutWebview.setDefaultJavaScript(javaScriptListener);
        webView.setWebChromeClient(new CommonWebChromeClinet(this, webviewChromeListener));
    }

    ICommonWebviewChromeListener webviewChromeListener = new ICommonWebviewChromeListener() {
        @Override
        public void webviewFinish() {
            // The page's close request ends the screen.
            finish();
        }
    };

    ICommonWebviewListener webviewListener = new ICommonWebviewListener() {
        @Override
        public void showWebview() {
            layoutWebview.showWebview();
        }

        @Override
        public void showFileNotFoundWebview() {
            layoutWebview.showFileNotFoundWebview();
        }

        @Override
        public void showInternalServerErrorWebview() {
            layoutWebview.showInternalServerErrorWebview();
        }

        // Closes the screen, reporting RESULT_CANCELED to the caller for a null URL and RESULT_OK
        // otherwise.
        @Override
        public void showSubPage(String url) {
            if(url == null) {
                setResult(RESULT_CANCELED);
                finish();
            }else{
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void pageStarted(String url) {
        }

        @Override
        public void pageFinished(String url) {
            LogUtil.e("link :: " );
            // Runs once per redirect: after the ranking page finishes, redirect_url is loaded, and
            // clearing it stops a later finish from loading it again.
            if(!StringUtils.isEmpty(redirect_url) && url.contains("https://m.giftmall.example/spc/jsp/webview/gift/giftRanking.jsp")) {
                webView.loadUrl(redirect_url);
                redirect_url = "";
            }
        }
    };

    /**
     * Methods that change views post their work with runOnUiThread, so the changes happen on the
     * UI thread whichever thread calls them.
     */
    ICommonWebviewJavaScriptListener javaScriptListener = new ICommonWebviewJavaScriptListener() {
        @Override
        public Activity getCurrentActivity() {
            return SubWebViewActivity.this;
        }

        @Override
        public void loadWebview(String url) {

        }

        @Override
        public void setPopupAlertText(String message) {

        }

        @Override
        public void setGNBValue(final String mainTitle, final String subTitle,
                                final String leftType, final String leftUrl,
                                final String rightType, final String rightUrl, final String shopCount) {
            LogUtil.d("setGNBValue :: ==========================================");
            LogUtil.d("mainTitle : " + mainTitle + " / subTitle : " + subTitle);
            LogUtil.d("leftType : " + leftType + " / leftUrl : " + leftUrl);
            LogUtil.d("rightType : " + rightType + " / rightUrl : " + rightUrl);
            LogUtil.d("shopCount : " + shopCount);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String strTitle = mainTitle;
                    // Joins the titles with a space: "Shop" and "Cafe" give "Shop Cafe"; an empty
                    // subtitle leaves "Shop".
                    if(!TextUtils.isEmpty(subTitle)) strTitle = mainTitle + " " + subTitle;
                    tvTitle.setText(strTitle);


                    // The cart button shows only for a right type of "cart" in any letter case.
                    if (rightType != null && rightType.equalsIgnoreCase("cart")) {
                        layoutGnbHappyOrder.setVisibility(View.VISIBLE);
                    } else {
                        layoutGnbHappyOrder.setVisibility(View.GONE);
                    }

                    // The badge hides for "0" or null; any other string, such as "3", is shown as
                    // it is.
                    if("0".equalsIgnoreCase(shopCount) || shopCount == null) {
                        tvBasketBadge.setVisibility(View.GONE);
                    }else {
                        tvBasketBadge.setVisibility(View.VISIBLE);
                        tvBasketBadge.setText(shopCount);
                    }
                }
            });
        }

        @Override
        public void setPopupGNBValue(final String mainTitle, String rightUrl) {
            LogUtil.d("setPopupGNBValue :: ==========================================");
            LogUtil.d("mainTitle : " + mainTitle + " / rightUrl : " + rightUrl);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The popup variant always hides the cart and badge; rightUrl is only logged.
                    tvTitle.setText(mainTitle);
                    layoutGnbHappyOrder.setVisibility(View.GONE);
                    tvBasketBadge.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void updatePushStatus() {
            updateHappyOrderPushEnable(webView);
        }

        @Override
        public void myLocationGPS() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no location fix nothing is sent. A fix at 37.5, 127.0 becomes
                    // recvLocation('37.5','127.0') in the page.
                    Location location = locationGPS();
                    if(location != null) {
                        LogUtil.d("javascript:window.App.recvLocation('" + location.getLatitude() + "','" + location.getLongitude() + "')");
                        webView.loadUrl("javascript:window.App.recvLocation('" + location.getLatitude() + "','" + location.getLongitude() + "')");
                    }
                }
            });
        }

        @Override
        public void happyOrderMove() {
        }
    };

    LoaderManager.LoaderCallbacks<Cursor> phoneBookLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Queries the picked contact's URI when one is stored, else the generic Data URI. Clearing
        // the field makes a later restart without a new pick fall back to the Data URI, whose
        // result onLoadFinished ignores.
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri contactUri;

            if(phonebookIntentData == null) {
                contactUri = ContactsContract.Data.CONTENT_URI;
            }else {
                contactUri = Uri.parse(phonebookIntentData);
            }
            phonebookIntentData = null;
            return new CursorLoader(SubWebViewActivity.this, contactUri, null, null, null, null);
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            try {
                // Only a contact the user picked is sent to the page.
                if(ContactsContract.Data.CONTENT_URI.equals(((CursorLoader) loader).getUri())) return;
                String strPhoneNumber       = "";
                String strContactName       = "";

                // Only the first row is read; an empty cursor leaves the name and number empty.
                if(cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the cursor has no _ID column, and the
                    // catch below turns that into a log entry with no script call.
                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // The number and name are read only when the contact reports "1" for having a
                    // phone number.
                    if(hasPhone.equalsIgnoreCase("1")) {
                        strPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        strContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    }
                }

                // Dashes are removed, then the number is split after three digits: "010-1234-5678"
                // gives "010" and "12345678", while "12" gives "12" and "".
                strPhoneNumber = strPhoneNumber.replace("-", "");
                String strFrontPhoneNumber = strPhoneNumber.length() < 3 ? strPhoneNumber : strPhoneNumber.substring(0, 3);
                String strBackPhoneNumber = strPhoneNumber.length() < 3 ? "" : strPhoneNumber.substring(3, strPhoneNumber.length());

                // 스크립트 문자열 안에 들어가므로 따옴표를 이스케이프한다.
                if(strContactName != null) strContactName = strContactName.replace("\\", "\\\\").replace("'", "\\'");

                // Sends the name and the two number parts to the page's recvAddrBook as quoted
                // script arguments.
                webView.loadUrl("javascript:window.App.recvAddrBook('" + strContactName + "','" + strFrontPhoneNumber + "','" + strBackPhoneNumber + "')");
            }catch (Exception e) {
                // Any failure while reading the cursor is logged, and the page gets no callback.
                e.printStackTrace();
                LogUtil.e("onLoadFinished :: " + e.toString());
            }
        }

        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack(){
        // A missing or non-normal web view, such as an error page, closes the screen instead of
        // navigating.
        if (layoutWebview == null || !layoutWebview.isNormalWebview()) {
            finish();
        } else {
            // celectory and happyorder both step back in web history and finish once there is none
            // left.
            switch (curType) {
                case "celectory":
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case "happyorder":
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                default:
                    // On pages of the card service host the wrapper's own onBackPressed handles
                    // back; other pages use history, then finish.
                    if (webView.getUrl() != null && webView.getUrl().contains("http://api.cardsvc.example"))
                        layoutWebview.onBackPressed();
                    else if (webView.canGoBack()) webView.goBack();
                    else                            finish();
                    break;
            }
        }
    }
}
