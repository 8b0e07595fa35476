/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook;

public final class FacebookRequestError {
	private final int errorCode;

	FacebookRequestError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
