/*
 * Parses the reply to the service-agreement request and reads result.code. Any failure to parse
 * the reply or to find that field is caught and logged under the library's log tag.
 */
package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class AgreementListener implements Response.Listener<String> {
	private final WizturnCheckInO2OLib owner;

	AgreementListener(WizturnCheckInO2OLib owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String s) {
		handleAgreementResponse(s);
	}

	public void handleAgreementResponse(String response) {
		try {
			JSONObject responseJson = new JSONObject(response);
			JSONObject obj = responseJson.getJSONObject("result");

			if (obj != null) {
				obj.getInt("code");
			}
		} catch (Exception e) {
			// Catching Exception rather than JSONException covers any failure in parsing.
			Log.e(WizturnCheckInO2OLib.logTag, "sendServiceAgreement()" + " JSONException:" + e.getMessage());
		}
	}
}
