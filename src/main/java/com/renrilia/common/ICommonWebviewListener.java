package com.renrilia.common;

/**
 * What a page asks of the web view that shows it: which face to show and what a page load did.
 */
public interface ICommonWebviewListener {
	void showWebview();

	void showFileNotFoundWebview();

	void showInternalServerErrorWebview();

	void showSubPage(String url);

	void pageStarted(String url);

	void pageFinished(String url);
}
