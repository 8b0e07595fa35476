/*
 * Shared base for API clients that owns one Volley request queue and turns a URL, headers and
 * optional body into a gzip-aware request with a fixed retry policy. Subclasses call sendGet or
 * sendPost, and the outcome goes to the supplied listeners.
 */
package com.skt.o2o.agentlibV3.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public abstract class BaseApiClient {
	protected String tag = this.getClass().getSimpleName();
	protected RequestQueue requestQueue;
	private Context context;

	protected BaseApiClient(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(this.context);
	}
	
	protected void sendGet(String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Lazily recreates the queue whenever the field is null.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		
		GzipStringRequest req = new GetRequest(this, Request.Method.GET, url, listener, errorListener, headers);
		// The first timeout is 10 s with 2 retries and multiplier 1.0, and Volley grows the
		// timeout by timeout times 1.0 on each retry. That allows up to three attempts, timing out
		// at 10, 20 and 40 s.
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
		requestQueue.add(req);
	}
	
	protected void sendPost(String url, Map<String, String> headers, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		
		GzipStringRequest req = new JsonPostRequest(this, Request.Method.POST, url, listener, errorListener, headers, body);
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));
        requestQueue.add(req);
	}
}
