/*
 * POST request for the log client with the same body and header handling as the API POST. It is
 * built on plain StringRequest, so replies are not gunzipped.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class PostStringRequest extends StringRequest {
	final BaseLogClient owner;
	final Map headers;
	final String body;
	
	PostStringRequest(BaseLogClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map headers, String body) { 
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
		// Mutates the passed map, so a Content-Type set by the caller wins and is never
		// overwritten.
		if (!headers.containsKey("Content-Type")) {
			headers.put("Content-Type", "application/json;charset=utf-8");
		}
		return headers;
	}
}
