/*
 * Shows a page's script alerts and confirms as native dialogs on the given activity, answering
 * each JsResult from the button pressed. A page's window close is passed to the listener, and
 * location requests are granted without asking.
 */
package com.renrilia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renrilia.R;

/**
 * The app's pages' windows: a page's alert and confirm show as the app's dialogs, a page that closes
 * its window closes the screen (listener), and pages may ask for the location.
 */
public class CommonWebChromeClinet extends WebChromeClient {

	private final Activity mActivity;
	private final ICommonWebviewChromeListener mListener;

	public CommonWebChromeClinet(Activity activity, ICommonWebviewChromeListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be cancelled, so it only ends through a button. A dismissed dialog
		// would leave the JsResult unanswered and the page's script waiting.
		new AlertDialog.Builder(mActivity).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		// Returning true tells the WebView this dialog is handled here, so it shows none of its
		// own.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(mActivity).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				}).show();
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		mListener.webviewFinish();
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Grants the asking origin without a prompt. Passing false for retain keeps the grant from
		// being remembered, so the next request comes here again.
		callback.invoke(origin, true, false);
	}
}
