package com.renrilia.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renrilia.R;
import com.renrilia.common.CommonDefine;

/**
 * A beacon message that arrives while the app is in front or the screen is locked: its page
 * ("message", HTML) over the screen; the button opens the app.
 */
public class BeaconWebPopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beacon_web_popup);

		WebView webView = (WebView) findViewById(R.id.webview_beacon_popup);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("message"), "text/html", "utf-8", null);

		findViewById(R.id.btn_beacon_popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_beacon_popup_open_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent launcher = getPackageManager().getLaunchIntentForPackage(CommonDefine.START_APP_PACKAGENAME);
				if (launcher != null) {
					startActivity(launcher);
				}
				finish();
			}
		});
	}
}
