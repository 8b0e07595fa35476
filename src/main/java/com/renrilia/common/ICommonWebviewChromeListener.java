package com.renrilia.common;

/**
 * Told when the page closes its window.
 */
public interface ICommonWebviewChromeListener {
	void webviewFinish();
}
