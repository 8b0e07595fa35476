package com.renrilia.common;

import android.app.Activity;

/**
 * The screen behind a page's script bridge (CommonJavaScript): its header, its web view and the
 * moves the page asks for.
 */
public interface ICommonWebviewJavaScriptListener {
	void setGNBValue(String mainTitle, String subTitle, String leftType, String leftUrl, String rightType, String rightUrl, String shopCount);

	void setPopupGNBValue(String mainTitle, String rightUrl);

	void loadWebview(String url);

	void setPopupAlertText(String message);

	void happyOrderMove();

	void updatePushStatus();

	void myLocationGPS();

	Activity getCurrentActivity();
}
