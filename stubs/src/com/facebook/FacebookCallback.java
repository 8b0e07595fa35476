/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
