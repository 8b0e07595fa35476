package com.renrilia.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renrilia.R;

import kr.co.cyviro.tracker.CyviRo;

/**
 * The app's web view: the page, with a not-found face and a server-error face in its place when the
 * page is missing or failed, the app's script bridge (CommonJavaScript, window.hpcapp) and the
 * tracker's page views.
 */
public class CommonWebView extends LinearLayout implements ICommonWebviewListener {

	/** The name under which a page's script finds the app's bridge. */
	public static final String JAVASCRIPT_INTERFACE = "hpcapp";

	/** Told when the back button of an error face is pressed. */
	public interface IWebViewBackListener {
		void goBack();
	}

	private final WebView webView;
	private final View notFoundView;
	private final View serverErrorView;
	private IWebViewBackListener backListener;

	public CommonWebView(Context context) {
		this(context, null);
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_common_webview, this, true);
		webView = (WebView) findViewById(R.id.webview_common);
		notFoundView = findViewById(R.id.layout_webview_not_found);
		serverErrorView = findViewById(R.id.layout_webview_server_error);
		OnClickListener back = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebview();
				if (backListener != null) {
					backListener.goBack();
				}
			}
		};
		findViewById(R.id.btn_webview_not_found_back).setOnClickListener(back);
		findViewById(R.id.btn_webview_server_error_back).setOnClickListener(back);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		CyviRo.setWebView(webView);
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		showWebview();
		webView.loadUrl(url);
	}

	public void setWebViewClient(WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public void setWebViewErrorBackListener(IWebViewBackListener listener) {
		backListener = listener;
	}

	/** Gives the page the app's script bridge, which reports to listener. */
	public void setDefaultJavaScript(ICommonWebviewJavaScriptListener listener) {
		setJavaScriptInterface(new CommonJavaScript(this, listener));
	}

	public void setJavaScriptInterface(CommonJavaScript javaScript) {
		webView.addJavascriptInterface(javaScript, JAVASCRIPT_INTERFACE);
	}

	@Override
	public void showWebview() {
		show(webView);
	}

	@Override
	public void showFileNotFoundWebview() {
		show(notFoundView);
	}

	@Override
	public void showInternalServerErrorWebview() {
		show(serverErrorView);
	}

	private void show(final View face) {
		post(new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(face == webView ? VISIBLE : GONE);
				notFoundView.setVisibility(face == notFoundView ? VISIBLE : GONE);
				serverErrorView.setVisibility(face == serverErrorView ? VISIBLE : GONE);
			}
		});
	}

	/** True while the page, not an error face, is shown. */
	public boolean isNormalWebview() {
		return webView.getVisibility() == VISIBLE;
	}

	/** Goes back in the page's history, or closes the screen at its first page. */
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	@Override
	public void showSubPage(String url) {
		loadUrl(url);
	}

	@Override
	public void pageStarted(String url) {
	}

	@Override
	public void pageFinished(String url) {
	}
}
