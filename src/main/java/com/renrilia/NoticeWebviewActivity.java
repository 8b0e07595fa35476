package com.renrilia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrilia.common.CommonActivity;
import com.renrilia.manager.ServiceManager;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;

public class NoticeWebviewActivity extends CommonActivity {

	public static final String INTENT_DATA_URL = "INTENT_DATA_URL";
	WebView webviewNotice;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_webview);
		setHappyShake(false);
		initWebview();
		url = getIntent().getStringExtra(INTENT_DATA_URL);
		if (!TextUtils.isEmpty(url)) {
			webviewNotice.loadUrl(url);
		}
	}
	
	@Override
	public void onBackPressed() {
	  // back is only allowed when no page was loaded
	  if (TextUtils.isEmpty(url))
	    super.onBackPressed();
	}
	
	private void initWebview() {
		webviewNotice = (WebView) findViewById(R.id.webview_notice);
		webviewNotice.getSettings().setJavaScriptEnabled(true);
		webviewNotice.setWebChromeClient(new WebChromeClient());
		webviewNotice.setWebViewClient(new noticeWebviewClient());
	}

	class noticeWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			if (url.contains("hpcapp://")) {
				if(url.contains("appupdate")) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(url.contains("?")) {
								String downloadLink = url.substring(url.indexOf("?") + 1, url.length());

								if (TextUtils.isEmpty(downloadLink)) {
									finish();
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(downloadLink));
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException e) {
										LogUtil.e(e);
									}
								}
							} else {
								finish();
							}
						}
					});
				} else if (url.contains("noticepopupclose")){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ServiceManager service = ServiceManager.getInstance(NoticeWebviewActivity.this);
							// Clears the stored notice popup data before closing.
							service.setNoticePopupData(null);
							if(url.contains("?")) {
								String saveseqString;
								if (url.contains("saveseq")) {
									saveseqString = url.substring(url.indexOf("=") + 1, url.length());
									if (!TextUtils.isEmpty(saveseqString)) {
										SharedPref.setNoticeSeq(NoticeWebviewActivity.this, saveseqString);
									}
								}
								finish();
							} else {
								finish();
							}
						}
					});
				}
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}
}
