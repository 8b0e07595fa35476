/*
 * Hosts a web view with the happy order tutorial page and ends according to a type passed in the
 * starting intent. The type is read in onCreate, and the JavaScript bridge's happyOrderMove
 * callback later uses it to either open the happy order main screen or just close. The back key
 * always closes with RESULT_CANCELED.
 */
package com.renrilia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.renrilia.common.CommonActivity;
import com.renrilia.common.CommonJavaScript;
import com.renrilia.common.CommonWebChromeClinet;
import com.renrilia.common.CommonWebView;
import com.renrilia.common.CommonWebViewClient;
import com.renrilia.common.ICommonWebviewChromeListener;
import com.renrilia.common.ICommonWebviewJavaScriptListener;

/**
 * @DESC 해피오더 튜토리얼 엑티비티
 */
public class HappyOrderTutorialActivity extends CommonActivity {

    /**
     * INTENT_DATA_TYPE is the extra key callers set, and the two TYPE constants are the values
     * happyOrderMove understands.
     */
    public static final String INTENT_DATA_TYPE = "INTENT_DATA_TYPE";
    public static final String TYPE_GO_MAIN_WEBVIEW = "TYPE_GO_MAIN_WEBVIEW";
    public static final String TYPE_JUST_FINISH = "TYPE_JUST_FINISH";

    String type;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happyorder_tutorial_layout);

        // The type is stored before the web view loads, so the bridge callback can read it; it may
        // be null when the caller sets no extra.
        type = getIntent().getStringExtra(INTENT_DATA_TYPE);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initWebView() {

        // The chrome client, the view client and the JavaScript interface are all attached before
        // loadUrl, so the page can reach the bridge from its first load.
        CommonWebView mCommonWebView = (CommonWebView) findViewById(R.id.tutorial_webview);
        webView = mCommonWebView.getWebView();
        webView.setWebChromeClient(new CommonWebChromeClinet(HappyOrderTutorialActivity.this, new ICommonWebviewChromeListener() {
            @Override
            public void webviewFinish() {
            }
        }));

        mCommonWebView.setWebViewClient(new CommonWebViewClient(HappyOrderTutorialActivity.this, mCommonWebView));

        mCommonWebView.setJavaScriptInterface(new CommonJavaScript(mCommonWebView, javaScriptListener));

        webView.loadUrl("https://order.service.example/order/mypage/tutorial");
    }

    /**
     * Only happyOrderMove, updatePushStatus and getCurrentActivity act here; the other bridge
     * calls are accepted and ignored.
     */
    ICommonWebviewJavaScriptListener javaScriptListener = new ICommonWebviewJavaScriptListener() {
        @Override
        public void setGNBValue(String type, String viewUrl, String lefttextType, String lefttextValue, String rightBtnType, String rightBtnValue, String visitTime) {
        }

        @Override
        public void setPopupAlertText(String alerttext) {
        }

        @Override
        public void myLocationGPS() {
        }

        @Override
        public void happyOrderMove() {
            // Calling equalsIgnoreCase on the constant avoids a null type throwing; a null or
            // unknown type falls through to the final finish.
            if (TYPE_GO_MAIN_WEBVIEW.equalsIgnoreCase(type)) { //일단은 해피오더 메인화면으로 이동합니다
                moveHappyOrder();
            } else if (TYPE_JUST_FINISH.equalsIgnoreCase(type)) { //튜토리얼만 보고 끝낸다면 화면을 Finish 합니다
                finish();
            } else { //아무것도 넘어오지 않았다면 일단은 화면을 finish 합니다
                finish();
            }
        }

        @Override
        public void updatePushStatus() {
            // Passes this screen's web view to the inherited push-status update.
            updateHappyOrderPushEnable(webView);
        }

        @Override
        public Activity getCurrentActivity() {
            return HappyOrderTutorialActivity.this;
        }

        @Override
        public void setPopupGNBValue(String naviTypeValue, String imagetype) {
        }

        @Override
        public void loadWebview(String mainPageurl) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK, so a back press is consumed here instead of going
        // back inside the web view.
        if (keyCode== 4){
            close();
            return true;
        }
        // Other keys are passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a cancel to the calling activity before closing.
     */
    private void close() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
