/*
 * Shows a full-screen translucent dialog whose WebView loads the given URL and checks each
 * navigation for one that starts with the callback prefix. Ordinary navigations are loaded again
 * in the same WebView. A callback URL goes to a background task, which closes the dialog and
 * passes the whole URL string to the registered listener. A close button, sized at seven percent
 * of the screen width, dismisses the dialog without a result, and the WebView is cleared and
 * destroyed when the dialog leaves its window. The context must be an Activity, because the screen
 * width is read through it.
 */
package com.renrilia.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renrilia.R;

/**
 * 트위터 연계 처리를 위한 주소 열기 작업
 *
 */
public class TwitterWebviewDialog extends Dialog implements View.OnClickListener {

    /**
     * Matched with startsWith, so a URL made of this prefix followed by a query string still
     * counts as the callback.
     */
    static final String TWITTER_CALLBACK_URL = "oauth://hpc_twitter";

    /**
     * Webview - 트위터 인증문서 표시
     */
    private WebView mWebview;

    /**
     * 닫기 표시
     */
    private View mClose;

    /**
     * 트위터 로그인 인증처리를 위한 주소 설정
     */
    private String mUrl;

    private Context mContext;

    /**
     * Null until setEventListener is called; while it is null, a callback URL only closes the
     * dialog.
     */
    private OnEventListener mEventListener;

	/*--------------------------------------------------------------------------------------------------
	 * EVENT LISTENER
	 *--------------------------------------------------------------------------------------------------
	 */

    public interface OnEventListener {
        /**
         * Receives the full callback URL, including any query string, as it arrived in
         * shouldOverrideUrlLoading; it is not parsed here.
         */
        public void onSendData(String userId);
    }

    /**
     * EVENT LISTENER 설정
     */
    public void setEventListener(OnEventListener listener) {
        mEventListener = listener;
    }


	/*--------------------------------------------------------------------------------------------------
     * CONTRUCTOR
	 *--------------------------------------------------------------------------------------------------
	 */


    /**
     * Constructor
     *
     * @param context
     * @param url
     */
    public TwitterWebviewDialog(Context context, String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mUrl = url;
        mContext = context;

    }

	/*--------------------------------------------------------------------------------------------------
     * OVERRIDING FUNCTION
	 *--------------------------------------------------------------------------------------------------
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 키보드 입력에 따라 다이얼로그 상단에 노출
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initView();
    }

    private void initView() {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_twitter_webview_custom);

        // 웹뷰 설정
        mWebview = (WebView) findViewById(R.id.dialog_custom_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setSupportMultipleWindows(false);
        mWebview.getSettings().setSaveFormData(false);
        mWebview.getSettings().setSavePassword(false);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.loadUrl(mUrl);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 인증 요청주소 처리를 위한 자체 callback 처리
                if (url != null && url.startsWith(TWITTER_CALLBACK_URL)) {
                    // executeOnExecutor exists from API 11, and on later versions plain execute
                    // runs tasks one at a time, so the thread pool is chosen explicitly.
                    if (Build.VERSION.SDK_INT >= 11) {
                        new AfterLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    } else {
                        new AfterLoginTask().execute(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that the app handled the navigation, so the
                // callback scheme is never loaded as a page; any other URL is loaded by the
                // explicit call above.
                return true;
            }
        });

        // 닫기  - 좌표 계산값
        mClose = (View) findViewById(R.id.dialog_custom_close);
        mClose.setOnClickListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int deviceWidth = displayMetrics.widthPixels;
        // Example: a display 1080 pixels wide gives 75.6, which becomes a 75 by 75 pixel square
        // after the int casts below.
        float CloseSize = (float)((double)deviceWidth * 0.07);
        LinearLayout mLinear = (LinearLayout)findViewById(R.id.dialog_custom_Linear);
        android.widget.LinearLayout.LayoutParams layoutParams;
        layoutParams = new android.widget.LinearLayout.LayoutParams((int)CloseSize,(int)CloseSize);
        mLinear.setLayoutParams(layoutParams);
        // The close view takes the container's own params object, so both share the same square
        // size.
        mClose.setLayoutParams(mLinear.getLayoutParams());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_custom_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 창에서 분리될 때 웹뷰 정리
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Any exception during cleanup is swallowed, so detaching never propagates an error.
        try {
            if (mWebview != null) {
                mWebview.clearHistory();
                mWebview.clearCache(true);
                mWebview.removeAllViews();
                mWebview.clearFormData();
                mWebview.clearSslPreferences();
                mWebview.clearMatches();
                mWebview.clearView();
                mWebview.destroy();
            }
            // Cleared so that a later detach skips the cleanup block.
            mWebview = null;


        } catch (Exception e) {
        }
    }


	/*--------------------------------------------------------------------------------------------------
     * ASYNCTASK PROCESS
	 *--------------------------------------------------------------------------------------------------
	 */

    class AfterLoginTask extends AsyncTask<String, Void, Boolean> {

        /* 조회 결과 */
        private String data;

        @Override
        protected void onPreExecute() {
            // 데이터 조회 전처리
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Only copies the URL and always reports true; no real work is done off the main
            // thread.
            data = params[0];
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Dismisses before notifying, so the listener runs while the dialog is already
            // closing.
            dismiss();

            if (mEventListener != null) {
                mEventListener.onSendData(data);
            }
        }

    }
}
