package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs the failure; initialization completes as it does after any reply (SiteDataListener).
 */
class SiteDataErrorListener implements Response.ErrorListener {
	private final WizturnCheckInO2OLib owner;

	SiteDataErrorListener(WizturnCheckInO2OLib owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(WizturnCheckInO2OLib.logTag, "getSiteData()" + " ErrorListener:" + error.getMessage());
		owner.onInitialized();
	}
}
