/*
 * Success callback for the RSSI sync that logs the raw reply. When the result code is 200 it
 * passes the data array and serverTime to the data manager's syncRssi. A non-200 reply or bad JSON
 * is dumped to the error log.
 */
package com.skt.o2o.agentlibV3.network;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RssiSyncListener implements Response.Listener<String> {
	final ApiRequester owner;
	String apiKeyCopy;
	String appIdCopy;
	String ackeyCopy;
	String deviceIdCopy;
	final String apiKey;
	final String appId;
	final String ackey;
	final String deviceId;
	
	/**
	 * All four ids are copied, so any null argument throws here; only the device id copy is read
	 * later.
	 */
	RssiSyncListener(ApiRequester owner, 
							String apiKey, String appId, String ackey, String deviceId) {
		this.owner = owner;
		this.apiKey = apiKey;
		this.appId = appId;
		this.ackey = ackey;
		this.deviceId = deviceId;
		apiKeyCopy = new String(this.apiKey);
		appIdCopy = new String(this.appId);
		ackeyCopy = new String(this.ackey);
		deviceIdCopy = new String(this.deviceId);
	}
	
	public void handleRssiResponse(String response) {
		// 1.1 log response
		try {
			BaseLogClient.logger.logInfo(owner.tag3, "requestSync4Rssi:"+response);

			// 2.1 extract and convert data from response json				            
			JSONObject root = new JSONObject(response);
			JSONObject result = root.getJSONObject("result"); 
			// Both result and data must exist, or the JSONException branch runs and nothing is
			// synced.
			JSONArray data = root.getJSONArray("data");

			// 2.2. check result code 
			if (result == null || result.getInt("code") != 200) {
				// 2.3.1 fail handling, log for dump
				BaseLogClient.logger.logWithDiv(Log.ERROR, response);	
			} 
			else {
				ApiRequester.serviceManager.dataManager.syncRssi(data, result.getString("serverTime"));
			}
		} catch (JSONException e) {
			BaseLogClient.logger.logWithDiv(Log.ERROR, e.getMessage());		
		} finally {
			// Runs whether parsing succeeded or not, so handleSyncFailure is called after every
			// reply, 200 included.
			owner.handleSyncFailure(deviceIdCopy);
		}
	}
	
	@Override
	public void onResponse(String response) {
		handleRssiResponse(response);
	}
}
