/*
 * Log-client counterpart of the API GET request: it is gzip-aware, and getHeaders returns the
 * caller's map unchanged.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import java.util.Map;

class GetStringRequest extends GzipStringRequest {
	final BaseLogClient owner;
	final Map headers;
	GetStringRequest(BaseLogClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map headers) { 
		super(method, url, listener, errorListener);
		this.owner = owner;
		this.headers = headers;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
