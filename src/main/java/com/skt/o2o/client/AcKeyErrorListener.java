/*
 * Handles a failed access-key request from Volley by logging the error's message under the
 * library's shared log tag, and does nothing further.
 */
package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AcKeyErrorListener implements Response.ErrorListener {
	private final WizturnCheckInO2OLib owner;

	AcKeyErrorListener(WizturnCheckInO2OLib owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(WizturnCheckInO2OLib.logTag, "getAcKey()" + " ErrorListener:" + error.getMessage());
	}

}
