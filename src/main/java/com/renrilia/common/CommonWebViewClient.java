/*
 * Decides where each link a page follows goes. Web and script links stay in the WebView, and every
 * other scheme goes to the app's move handling or to another app through an intent. Page starts
 * and finishes go to the optional listener, and the tracker hears of each finished page. HTTP and
 * load errors of the page itself switch the listener to an error face. Without a listener, only
 * the link routing and the tracker run.
 */
package com.renrilia.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.net.URISyntaxException;

import kr.co.cyviro.tracker.CyviRo;

/**
 * Loads the app's pages in its web views: the app's own links (hpcapp://) move in the app, a phone
 * number opens the dialer, other apps' links (payment apps, stores) open those apps; a missing page or
 * a server error shows the web view's error face; each page load is told to the screen and the tracker.
 */
public class CommonWebViewClient extends WebViewClient {

	private final Activity mActivity;
	private final ICommonWebviewListener mListener;

	public CommonWebViewClient(Activity activity) {
		this(activity, null);
	}

	public CommonWebViewClient(Activity activity, ICommonWebviewListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.d("shouldOverrideUrlLoading :: " + url);
		// Returning false lets the WebView load these itself. Every other scheme is taken over
		// below and answered true.
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
			return false;
		}
		try {
			if (url.startsWith("hpcapp://")) {
				HPCUtil.moveEvent(mActivity, "", url);
			} else if (url.startsWith("tel:")) {
				mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} else if (url.startsWith("intent:")) {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// Clearing the component and selector leaves the parsed intent to be resolved by
				// its action and data, not by a class named inside the link.
				intent.setComponent(null);
				intent.setSelector(null);
				mActivity.startActivity(intent);
			} else {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		} catch (ActivityNotFoundException | URISyntaxException e) {
			LogUtil.e(e);
		}
		// Returns true even when no app took the link, so the WebView never tries to load an
		// unknown scheme itself.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mListener != null) {
			mListener.pageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		CyviRo.injectFinished(view);
		if (mListener != null) {
			mListener.pageFinished(url);
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		// Sub-resources such as images are ignored. For the page itself, 404 shows the not-found
		// face and 500 or above shows the server-error face. Other codes, such as 403, leave the
		// page shown.
		if (mListener != null && request.isForMainFrame()) {
			if (errorResponse.getStatusCode() == 404) {
				mListener.showFileNotFoundWebview();
			} else if (errorResponse.getStatusCode() >= 500) {
				mListener.showInternalServerErrorWebview();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		// Load failures without an HTTP status, such as having no connection, also show the
		// server-error face.
		if (mListener != null && request.isForMainFrame()) {
			mListener.showInternalServerErrorWebview();
		}
	}
}
