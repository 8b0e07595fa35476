/*
 * Success callback for debug-log uploads that ignores the response body and only records a debug
 * line saying a reply arrived. Any exception while logging is logged as an error instead.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

class DebugLogListener implements Response.Listener<String> {
	final ApiRequester owner;
	DebugLogListener(ApiRequester owner) {
		this.owner = owner;
	}

	public void handleDebugLogResponse(String response) {
		try {
			
			BaseLogClient.logger.logDebug(owner.tag3, "requestDebugLog() rx response");
			
		} catch(Exception e) {
			BaseLogClient.logger.logError(owner.tag3, e.getMessage());
		}
	}
	
	@Override
	public void onResponse(String response) {
		handleDebugLogResponse(response);		
	}
}
