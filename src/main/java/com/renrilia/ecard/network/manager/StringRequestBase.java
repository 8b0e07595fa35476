/*
 * Wraps Volley's StringRequest so every request built through it gets the same retry policy, logs
 * its URL, decodes the reply body as UTF-8 and can supply form parameters. Both constructors set
 * the policy right after super, before the request can be queued. Volley then calls
 * parseNetworkResponse on its dispatcher thread and passes the decoded string, with cache headers,
 * to the listener.
 */
package com.renrilia.ecard.network.manager;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringRequestBase extends StringRequest {

    private static final String TAG = StringRequestBase.class.getSimpleName();

    public static final int DEFAULT_BUFFER_SIZE = 1024;
    /**
     * Volley's DefaultRetryPolicy grows the timeout by timeout * backoff on each retry, so with a
     * multiplier of 0 each try waits 20000 ms.
     */
    private static final int DEFAULT_TIMEOUT_MS = 20000;
    private static final int DEFAULT_MAX_RETRIES = 5;
    private static final float DEFAULT_BACKOFF_MULT = 0f;

    /**
     * Form parameters that getParams returns. The first constructor leaves this null, and the
     * field is public, so outside code can set or replace it before the request is sent.
     */
    public HashMap<String, String> mParams = null;

    public StringRequestBase(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Five retries of 20 seconds each mean a request that keeps timing out can hold the queue
        // for two minutes before the error listener runs.
        RetryPolicy p = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        setRetryPolicy(p);
        Log.i(TAG, "[VolleyHelper] StringRequest url : " + url);
    }

    public StringRequestBase(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Only the reference is stored, so later changes the caller makes to the map show up in
        // getParams.
        mParams = params;
        RetryPolicy p = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        setRetryPolicy(p);
        Log.i(TAG, "[VolleyHelper] StringRequest url : " + url);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result = null;
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            // parseCacheHeaders builds the cache entry from those headers.
            String jsonString = new String(response.data, "utf-8");
            Log.i(TAG, "parseNetworkResponse jsonString : " + new String(response.data, "utf-8"));
            result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // does, the error listener receives a ParseError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley calls this when it builds the body of a POST or PUT request and encodes the map
        // as form fields. A null map means no body.
        return mParams;
    }
}
