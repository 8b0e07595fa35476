/*
 * Volley JSON request that sends the given JSON text as the body and hands the response body back
 * as a raw string, with a 20-second timeout and no retries.
 */
package com.renrilia.ecard.network.manager;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class JsonRequestBase extends JsonRequest<String> {
	private final static String TAG = JsonRequestBase.class.getSimpleName();
	public HashMap<String, String> mParams = null;

	public static final int DEFAULT_BUFFER_SIZE = 1024;

	/** Default socket timeout in milliseconds */
	private static final int DEFAULT_TIMEOUT_MS = 20 * 1000;// 20000

	/** Default number of retries: none, so a create request that timed out is not sent again */
	private static final int DEFAULT_MAX_RETRIES = 0;

	/** Default backoff multiplier */
	private static final float DEFAULT_BACKOFF_MULT = 3f;

	public JsonRequestBase(int method, String url, String jsonRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));

		Log.i(TAG, "[VolleyHelper] StringRequest url : " + url);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, "utf-8");
			// Logs the whole body, decoding it a second time.
			Log.i(TAG, "parseNetworkResponse jsonString : " + new String(response.data, "utf-8"));

			return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
