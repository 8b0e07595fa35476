/*
 * Error callback for debug-log uploads that only logs the Volley error's message, or an empty
 * string when the error is null.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DebugLogErrorListener implements Response.ErrorListener {
	final ApiRequester owner;
	DebugLogErrorListener(ApiRequester owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		BaseLogClient.logger.logError(owner.tag3, "onErrorResponse() "+ (error != null ? error.getMessage() : ""));
	}
}
