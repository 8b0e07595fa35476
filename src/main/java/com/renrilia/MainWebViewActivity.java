/*
 * Shows a web page built from the launching intent's address and query parameters, under a row of
 * menu tabs. onCreate wires the page client, the JavaScript bridge and the chrome client, then
 * hands the intent to load. A new intent and a tab tap go through the same load, so each request
 * rebuilds the tabs and replaces the page in this one screen. A one-shot follow-up address is kept
 * in redirectUrl and loaded when the next page finishes. Through the bridge, pages can load
 * addresses, open the order screen, ask for the push status and receive the device location.
 */
package com.renrilia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.common.CommonWebChromeClinet;
import com.renrilia.common.CommonWebView;
import com.renrilia.common.CommonWebViewClient;
import com.renrilia.common.ICommonWebviewChromeListener;
import com.renrilia.common.ICommonWebviewJavaScriptListener;
import com.renrilia.common.ICommonWebviewListener;
import com.renrilia.data.MainMenuData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.MainMenuManager;

import java.io.File;

/**
 * The pages of the home menu (INTENT_DATA_URL with INTENT_DATA_PARAM, of the menu INTENT_DATA_TYPE),
 * under a bar of the home menu's tabs: home goes back to the home screen, another tab opens its page.
 * INTENT_DATA_REDIRECT_URI is loaded once the first page has set the member's session.
 */
public class MainWebViewActivity extends CommonActivity {

	public static final String INTENT_DATA_URL = "INTENT_DATA_URL";
	public static final String INTENT_DATA_PARAM = "INTENT_DATA_PARAM";
	public static final String INTENT_DATA_TYPE = "INTENT_DATA_TYPE";
	public static final String INTENT_DATA_REDIRECT_URI = "INTENT_DATA_REDIRECT_URI";

	CommonWebView layoutWebview;
	WebView webView;
	LinearLayout linearMenu;
	/**
	 * Starts empty, so no tab is selected until an intent carries INTENT_DATA_TYPE; it keeps its
	 * value across loads whose intent lacks that key.
	 */
	String type = "";
	/**
	 * Replaced on every load, even with null; it is consumed and cleared by pageFinished.
	 */
	String redirectUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_webview);
		linearMenu = (LinearLayout) findViewById(R.id.linear_main_webview_menu);
		layoutWebview = (CommonWebView) findViewById(R.id.webview);
		webView = layoutWebview.getWebView();
		// Error pages, sub pages and the pending redirect are all handled through webviewListener.
		layoutWebview.setWebViewClient(new CommonWebViewClient(this, webviewListener));
		layoutWebview.setDefaultJavaScript(javaScriptListener);
		webView.setWebChromeClient(new CommonWebChromeClinet(this, new ICommonWebviewChromeListener() {
			@Override
			public void webviewFinish() {
				finish();
			}
		}));
		load(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the newest request.
		setIntent(intent);
		load(intent);
	}

	private void load(Intent intent) {
		String url = intent.getStringExtra(INTENT_DATA_URL);
		String param = intent.getStringExtra(INTENT_DATA_PARAM);
		// The key is checked rather than the value, so an intent without it keeps the previous tab
		// selection.
		if (intent.hasExtra(INTENT_DATA_TYPE)) {
			type = intent.getStringExtra(INTENT_DATA_TYPE);
		}
		// Any redirect still pending from an earlier request is dropped here.
		redirectUrl = intent.getStringExtra(INTENT_DATA_REDIRECT_URI);
		if (!TextUtils.isEmpty(param)) {
			url = url + (url.contains("?") ? "&" : "?") + param;
		}
		// The tabs are rebuilt before the page loads, so the selected tab follows the type just
		// read.
		setMenu();
		if (url != null) {
			layoutWebview.loadUrl(url);
		}
	}

	/** One tab per menu of the home screen: its downloaded title image, or its name. */
	private void setMenu() {
		// Old tabs are removed first so repeated loads don't stack rows.
		linearMenu.removeAllViews();
		for (final MainMenuData menu : MainMenuManager.getInstance(this).getMainMenu()) {
			TextView tab = new TextView(this);
			tab.setPadding(24, 16, 24, 16);
			tab.setText(TextUtils.isEmpty(menu.menuTitleString) ? menu.menu : menu.menuTitleString);
			boolean selected = menu.menu.equalsIgnoreCase(type);
			tab.setSelected(selected);
			tab.setBackgroundResource(R.drawable.app_tab_selector);
			// The image name is the last path segment of the address, looked up under the app's
			// files/Images folder, so ".../img/tab_on.png" reads Images/tab_on.png.
			String image = selected ? menu.mainWebTitleImageOnUrl : menu.mainWebTitleImageOffUrl;
			if (!TextUtils.isEmpty(image)) {
				File file = new File(getFilesDir(), "Images" + File.separator + image.substring(image.lastIndexOf('/') + 1));
				// This is null when the file is missing or unreadable, and then the tab keeps its
				// text label.
				Drawable title = Drawable.createFromPath(file.getAbsolutePath());
				if (title != null) {
					tab.setText("");
					tab.setBackground(title);
				}
			}
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMenu(menu);
				}
			});
			linearMenu.addView(tab);
		}
	}

	private void openMenu(MainMenuData menu) {
		// The home tab returns to the existing main screen and closes this one.
		if ("home".equalsIgnoreCase(menu.menu)) {
			moveMain();
			finish();
		} else if (!LoginManager.getInstance(this).isLogin()) {
			// A guest goes to the log-in screen and this page stays as it is.
			moveLogin();
		} else {
			// This intent only carries data into load and is never started, so the page and tabs
			// change in place while getIntent keeps the earlier request.
			Intent intent = new Intent(this, MainWebViewActivity.class);
			intent.putExtra(INTENT_DATA_URL, menu.link);
			intent.putExtra(INTENT_DATA_PARAM, LoginManager.getInstance(this).getUser().getLinkParam(menu.link));
			intent.putExtra(INTENT_DATA_TYPE, menu.menu);
			load(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Web history is used only while the normal page is shown, not an error page.
		if (layoutWebview.isNormalWebview() && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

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

		@Override
		public void showSubPage(String url) {
			layoutWebview.loadUrl(url);
		}

		@Override
		public void pageStarted(String url) {
		}

		@Override
		public void pageFinished(String url) {
			if (!TextUtils.isEmpty(redirectUrl)) {
				// The address is cleared before loading, so the redirect page's own pageFinished
				// doesn't load it again.
				String next = redirectUrl;
				redirectUrl = null;
				webView.loadUrl(next);
			}
		}
	};

	ICommonWebviewJavaScriptListener javaScriptListener = new ICommonWebviewJavaScriptListener() {
		@Override
		public Activity getCurrentActivity() {
			return MainWebViewActivity.this;
		}

		@Override
		public void loadWebview(final String url) {
			// Posted to the UI thread because calls on a WebView must run there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(url);
				}
			});
		}

		// Navigation bar and popup values sent by pages are ignored on this screen.
		@Override
		public void setGNBValue(String mainTitle, String subTitle, String leftType, String leftUrl, String rightType, String rightUrl, String shopCount) {
		}

		@Override
		public void setPopupGNBValue(String mainTitle, String rightUrl) {
		}

		@Override
		public void setPopupAlertText(String message) {
		}

		@Override
		public void happyOrderMove() {
			moveHappyOrder();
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
					Location location = locationGPS();
					if (location != null) {
						// Latitude and longitude go to the page as two quoted strings, and nothing
						// is sent when no location is known.
						webView.loadUrl("javascript:window.App.recvLocation('" + location.getLatitude() + "','" + location.getLongitude() + "')");
					}
				}
			});
		}
	};
}
