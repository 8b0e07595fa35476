package com.renrilia;

/**
 * Told how CommonActivity.onStartRefreshTaks ended: the member's points and grade were asked again.
 */
public interface refreshCallback {
	void onSuccess();

	void onError();
}
