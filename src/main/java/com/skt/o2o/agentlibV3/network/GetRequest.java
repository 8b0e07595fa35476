/*
 * GET request for the API client that decodes gzip replies through its parent and sends exactly
 * the caller's header map, returned as-is on each getHeaders call.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import java.util.Map;

class GetRequest extends GzipStringRequest {
	final BaseApiClient owner;
	final Map headers;
	GetRequest(BaseApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map headers) { 
		super(method, url, listener, errorListener);
		this.owner = owner;
		this.headers = headers;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
