/*
 * POST request for the API client that sends its string body as bytes in the default charset and
 * decodes gzip replies via its parent.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import java.util.Map;

class JsonPostRequest extends GzipStringRequest {
	final BaseApiClient owner;
	final Map headers;
	final String body;
	
	JsonPostRequest(BaseApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map headers, String body) { 
		super(method, url, listener, errorListener);
		this.owner = owner;
		this.headers = headers;
		this.body = body;
	}

	@Override
	public byte[] getBody() {
		return body.getBytes();
	}

	@Override
	public Map<String, String> getHeaders() {
		// Adds a JSON Content-Type to the caller's own map only if absent, so {appId} becomes
		// {appId, Content-Type}.
		if (!headers.containsKey("Content-Type")) {
			headers.put("Content-Type", "application/json;charset=utf-8");
		}
		return headers;
	}
}
