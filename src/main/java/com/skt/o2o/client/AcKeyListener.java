/*
 * Parses the access-key reply. On result code 200 it stores data.acKey in the shared static apiKey
 * and, if that key is non-empty, continues initialization through the owner's getAppVerification.
 * Any other result code is reported to the owner as an init error, and malformed JSON is reported
 * as error 2998.
 */
package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AcKeyListener implements Response.Listener<String> {
	private final WizturnCheckInO2OLib owner;

	AcKeyListener(WizturnCheckInO2OLib owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String s) {
		handleAcKeyResponse(s);
	}

	public void handleAcKeyResponse(String response) {
		try {

			JSONObject responseJson = null;
			JSONObject dataJson = null;
			responseJson = new JSONObject(response);
			JSONObject obj = responseJson.getJSONObject("result");
			// "data" is read before the code is checked, so a reply lacking it throws here and is
			// reported as 2998 even when its result code is not 200.
			dataJson = responseJson.getJSONObject("data");
			if (obj != null && obj.getInt("code") == 200) {
				WizturnCheckInO2OLib.apiKey = dataJson.getString("acKey");

				if (WizturnCheckInO2OLib.apiKey != null && !WizturnCheckInO2OLib.apiKey.equals("")) {
					owner.getAppVerification();
				}

			}
			else
			{
				if (obj != null && obj.getInt("code") != 200) {
					Log.e(WizturnCheckInO2OLib.logTag, "getAcKey()" + " rx response err=" + obj.getInt("code") + " msg=" + obj.getString("msg"));
					// Server codes are offset into the 2000 range so they stay apart from local
					// errors; for example, code 404 is reported as 2404 with the server's msg.
					owner.notifyInitError(2000 + obj.getInt("code"), obj.getString("msg"));
				}
			}


		} catch (JSONException e) {
			Log.e(WizturnCheckInO2OLib.logTag, "getAcKey()" + " exception:" + e.getMessage());
			owner.notifyInitError(2998, e.toString());
		}

	}
}
