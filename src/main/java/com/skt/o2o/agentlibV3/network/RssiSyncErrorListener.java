/*
 * Error callback for the RSSI sync that ignores the error details and reports failure for the
 * device id copied at construction. A null id throws in the constructor.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RssiSyncErrorListener implements Response.ErrorListener {
	final ApiRequester owner;
	String deviceIdCopy;
	final String deviceId;
	RssiSyncErrorListener(ApiRequester owner, String deviceId) {
		this.owner = owner;
		this.deviceId = deviceId;
		deviceIdCopy = new String(this.deviceId);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.handleSyncFailure(deviceIdCopy);
	}
}
