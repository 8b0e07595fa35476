/*
 * Base for log-upload clients with the same queue handling as the API base, but with one retry
 * instead of two and POSTs that are not gzip-decoded. Constructing any instance replaces the
 * static logger with AppLogger.getInstance. The response listeners read that logger through
 * BaseLogClient.logger, so a client must exist before those listeners run.
 */
package com.skt.o2o.agentlibV3.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.skt.o2o.agentlibV3.log.AppLogger;

import java.util.Map;

public abstract class BaseLogClient {
	protected String tag = this.getClass().getSimpleName();
	protected static AppLogger logger;
	protected RequestQueue requestQueue;

	private Context context;
	protected BaseLogClient(Context context) {
        this.context = context;
        logger = AppLogger.getInstance(this.context);
        this.requestQueue = Volley.newRequestQueue(this.context);
	}
	
	protected void sendGet(String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		
		GzipStringRequest req = new GetStringRequest(this, Request.Method.GET, url, listener, errorListener, headers);
		// One retry with multiplier 1.0 gives at most two attempts, timing out after 10 s and then
		// 20 s.
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
		requestQueue.add(req);
	}
	
	protected void sendPost(String url, Map<String, String> headers, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		
		// PostStringRequest extends plain StringRequest, so a gzip-encoded reply is not
		// decompressed here.
		StringRequest req = new PostStringRequest(this, Request.Method.POST, url, listener, errorListener, headers, body);
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        requestQueue.add(req);
	}
}
