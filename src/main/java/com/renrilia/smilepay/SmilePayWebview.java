package com.renrilia.smilepay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.SmilePayServiceResData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.SmilepayManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.util.LogUtil;

import kr.co.cyviro.tracker.CyviRo;

/**
 * SmilePayWebview
 * 스마일페이 연동
 * 1. SERVER => CLIENT 으로 Authorization 값 전달
 * 2. CLIENT => SMILEPAY Webview Loading
 */
public class SmilePayWebview extends CommonActivity {


    /**
     * Intent extra keys shared with the screens that launch this one. PAGE_NO and PAGE_TOKEN carry
     * strings and RELOAD carries a boolean.
     */
    public static final String INTENT_DATA_PAGE_NO = "INTENT_DATA_PAGE_NO";
    public static final String INTENT_DATA_PAGE_TOKEN = "INTENT_DATA_PAGE_TOKEN";
    public static final String INTENT_DATA_RELOAD = "INTENT_DATA_RELOAD"; // 팝업에서 가입 / 해지시 화면 닫을 때 스마일페이 상태 조회하고 끝
    /**
     * These page numbers go into the form's PageIndex field unchanged.
     */
    public static final String SMILE_PAY_WEBVIEW_NO_JOIN = "19"; // 가입
    public static final String SMILE_PAY_WEBVIEW_NO_HOME = "26"; // 홈
    public static final String SMILE_PAY_WEBVIEW_NO_REFER = "25"; // 추천인등록

    /** layout object tag **/
    WebView webView;

    /** private object **/
    boolean reloadSmilePayState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smile_pay_webview);

        // initalize view object
        webView = (WebView)findViewById(R.id.smilepay_webview);

        // webview setting
        settingWebview();

        // parsing data
        Intent data = getIntent();
        // Defaults to false, so only launches that set the flag, such as the terms screen, refresh
        // the state on close.
        reloadSmilePayState = data.getBooleanExtra(INTENT_DATA_RELOAD, false);
        String pageNo = data.getStringExtra(INTENT_DATA_PAGE_NO);
        // A missing page number becomes "" so that htmlEncode below gets a non-null value and
        // PageIndex is sent empty.
        if(TextUtils.isEmpty(pageNo)){
            pageNo = "";
        }
        // No default is applied here, so String.valueOf below turns a missing token into the text
        // "null".
        String pageToken = data.getStringExtra(INTENT_DATA_PAGE_TOKEN);


        // 목적지 url 조합
        // form 형식으로 post 로 데이터 전송이
        LogUtil.d("smilepay webview pageno ::" + pageNo);
        // Logs only whether a token exists, never its value.
        LogUtil.d("smilepay webview pagetkn ::" + (TextUtils.isEmpty(pageToken) ? "empty" : "present"));

        // The body's onload submits the form at once, so the page becomes a POST without user
        // action. Both values are HTML-encoded so quotes cannot break the attributes; for example,
        // a token a'b becomes a&#39;b.
        final String myHTML = "<html><script>function load(){document.cartForm.submit();}</script><body onload='load()'>" +
                "<form name='cartForm' type='hidden' id='cartForm' method='POST' action='https://www.mysmilepay.com/ko/spc/spc/SmilePageTokenGate'>" +
                "<input type='hidden' name='ShopId' value='S004'>" +
                "<input type='hidden' name='CancelUrl' value='hpcapp://closesmilepaypopup'>" +
                "<input type='hidden' name='PageIndex' value='" + TextUtils.htmlEncode(pageNo) + "'>" +
                "<input type='hidden' name='Authorization' value='" + TextUtils.htmlEncode(String.valueOf(pageToken)) + "'>"  +
                "</form></body></html>";
        // A null base URL loads the markup as a standalone document. JavaScript must already be
        // enabled by settingWebview for the onload submit to run, which is why settingWebview is
        // called first.
        webView.loadDataWithBaseURL(null, myHTML, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // Defers to CommonActivity; the state refresh tied to the close link does not run on back.
        super.onBackPressed();
    }

    /**
     * webview setting
     */
    private void settingWebview(){

        // Required for the generated form's onload submit.
        webView.getSettings().setJavaScriptEnabled(true);

        // CyviRo receives the view before the clients are set, and injectFinished is called with
        // it after each page load.
        CyviRo.setWebView(webView);
        //Rendering Priority 조정
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //버전 호환성에 따른 HardwareAcceleration 적용

        if (Build.VERSION.SDK_INT >= 19){
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else{
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            // From API 21, third-party cookies and mixed content are off by default, so they are
            // enabled here for the gateway pages.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        webView.setWebViewClient(new smilePayWebviewClient());
        webView.setWebChromeClient(new smilePayWebwChromeClient());
    }


    /**
     * WebChromeClient
     */
    public class smilePayWebwChromeClient extends WebChromeClient{

    }

    /**
     * WebViewClient
     */
    public class smilePayWebviewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtil.d("shouldOverrideUrlLoading : " + url);
            boolean result = true;


            if( url.startsWith( "hpcapp://" ) )
            {
                if(url.startsWith("hpcapp://cancelOTC")){
                    // 바코드 취소화면으로 이동한다.
                    if(url.contains("?")){
                        String barcode = url.substring(url.indexOf("?") + 1);
                        Intent intent = new Intent(SmilePayWebview.this, SmilePayCancelBarcode.class);
                        intent.putExtra("INTENT_DATA_BARCODE_N0", barcode);
                        startActivity(intent);
                    }
                } else if("hpcapp://closesmilepaypopup".equalsIgnoreCase(url)){
                    // 닫기 링크는 로딩을 허용하여 onPageStarted 에서 화면을 닫는다.
                    result = false;
                }
            }
            else {
                // Other schemes defer to the base client, which lets the web view load them.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            LogUtil.d("onPageStarted : " + url);

            // 닫기 버튼 클릭
            if(url.contains("hpcapp://")){
                if("hpcapp://closesmilepaypopup".equalsIgnoreCase(url)){

                    // Hidden at once so the close page is not seen while the state request runs.
                    view.setVisibility(View.INVISIBLE);

                    // 스마일페이 가입/해지에 따라 스마일페이 상태값 변경
                    // 스마일페이 정보에 따른 회원 정보 조회
                    // 다시 서비스를 요청하여 처리한다.
                    if(reloadSmilePayState){
                        showLoading();

                        // The same request id the terms screen uses to start enrollment; here only
                        // the reply's status code is used.
                        new SmilepayManager().requestSmilePayService(SmilePayWebview.this, "20", new IRequestTaskListener() {

                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onSuccess(Object obj) {
                                LogUtil.d("requestSmilePayJson onSuccess :: " + obj.toString());
                                hideLoading();

                                // 파싱한다.
                                try{
                                    SmilePayServiceResData smilePayServiceResData = new Gson().fromJson((String) obj, SmilePayServiceResData.class);
                                    // Only rpsDtlCd "0002" sets the flag. Any other code leaves
                                    // the user's flag as it was and never clears it.
                                    if(smilePayServiceResData != null && "0002".equalsIgnoreCase(smilePayServiceResData.rpsDtlCd)){
                                        LoginManager.getInstance(SmilePayWebview.this).getUser().setMb_smilepay(true);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                // Runs after parsing whatever the outcome, so a bad reply still
                                // closes the screen.
                                finish();
                            }

                            @Override
                            public void onError(int resultCode, String msg) {

                                LogUtil.d("requestSmilePayJson onError :: " + resultCode + " / " + msg);
                                hideLoading();
                                // Errors are only logged, and the screen closes without updating
                                // the user.
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }


                }

            } else {
                // Only non-hpcapp pages reach this branch, so the indicator shown here is matched
                // by hideLoading in onPageFinished.
                super.onPageStarted(view, url, favicon);

                // 로딩을 시작한다.
                showLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("onPageFinished : " + url);


            super.onPageFinished(view, url);
            // Called after the base handling and before the indicator is hidden.
            CyviRo.injectFinished(view);
            hideLoading();
        }
    }

}
