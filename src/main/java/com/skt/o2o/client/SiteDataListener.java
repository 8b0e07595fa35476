/*
 * Handles the site-data reply. When result.code is 200, the whole raw reply string is passed to
 * the owner's setSiteData; any other code is ignored, and parse errors are logged.
 */
package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class SiteDataListener implements Response.Listener<String> {
	private final WizturnCheckInO2OLib owner;

	SiteDataListener(WizturnCheckInO2OLib owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String s) {
		handleSiteDataResponse(s);
	}

	public void handleSiteDataResponse(String response) {
		try {
			JSONObject responseJson = null;
			responseJson = new JSONObject(response);
			JSONObject obj = responseJson.getJSONObject("result");

			if (obj != null && obj.getInt("code") == 200) {
				owner.setSiteData(response);
			}
		}

		catch (Exception e) {
			Log.e(WizturnCheckInO2OLib.logTag, "getSiteData()" + " Error:" + e.getMessage());
			// The finally block still runs after this return, so onInitialized is called exactly
			// once for every reply, successful or not.
			return;
		}
		finally {
			owner.onInitialized();
		}
	}
}
