/*
 * Process-wide singleton that builds header maps and request bodies for four v3 endpoints and
 * hands them to the inherited sendPost or sendGet, so responses arrive on the caller's Volley
 * listeners. The agreement and access-key calls POST hand-built JSON strings, while the two sync
 * calls GET with the device id as the last path segment. If queueing throws, the exception is
 * wrapped in a VolleyError and passed to the error listener when one is given. A null base URL or
 * domain sends nothing and fires no callback.
 */
package com.skt.o2o.agentlibV3.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ApiClient extends BaseApiClient {
	protected String tag2 = this.getClass().getSimpleName();
	
	private Context appContext;
	private static volatile ApiClient instance = null;
    private ApiClient(Context context) {
    	super(context);
        appContext = context;
    }
    
    /**
     * Only the first call's context is kept; later calls return the existing instance whatever
     * context they pass.
     */
    public static ApiClient getInstance(Context context) {
        // Double-checked creation; the instance field is volatile.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }
    
    public void getAgreement(String baseUrl, String appId, int agreement, String deviceId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map headers = new HashMap();
		headers.put("appId", appId);
		
		// For example, agreement 1 and deviceId abc give {"agreement":1, "deviceId":"abc"}.
		String body = "{\"agreement\":"+agreement+", \"deviceId\":\""+deviceId+"\"}";
		if (baseUrl != null) {
			try {
				sendPost(baseUrl+"/api/v3/agreement", headers, body, listener, errorListener);
			} catch (Exception e) {
				e.printStackTrace();
				if (errorListener != null) {
					errorListener.onErrorResponse(new VolleyError(e));
				}
			}
		}		
    }
    
    public void getAcKey(String domain, String apiKey, String appId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map headers = new HashMap();
		headers.put("apiKey", apiKey);
		headers.put("appId", appId);
		
		// The domain serves as both the body value and the URL base.
		String body = "{\"domain\":\""+domain+"\"}";
		if (domain != null) {
			try {
				sendPost(domain+"/api/v3/getAcKey", headers, body, listener, errorListener);
			} catch (Exception e) {
				e.printStackTrace();
				if (errorListener != null) {
					errorListener.onErrorResponse(new VolleyError(e));
				}
			}
		}		
    }

    public void syncAe(String baseUrl, String apiKey, String ackey, String appId, String deviceId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map headers = new HashMap();
		headers.put("apiKey", apiKey);
		headers.put("appId", appId);
		headers.put("ackey", ackey);
		
		if (baseUrl != null) {
			try {
				// The device id becomes a path segment, e.g. baseUrl/api/v3/sync4ae/abc; syncBfp
				// below differs only in that segment.
				sendGet(baseUrl+"/api/v3/sync4ae/"+deviceId, headers, listener, errorListener);
			} catch (Exception e) {
				e.printStackTrace();
				if (errorListener != null) {
					errorListener.onErrorResponse(new VolleyError(e));
				}
			}
		}
    }
    
    public void syncBfp(String baseUrl, String apiKey, String ackey, String appId, String deviceId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map headers = new HashMap();
		headers.put("apiKey", apiKey);
		headers.put("appId", appId);
		headers.put("ackey", ackey);
		
		if (baseUrl != null) {
			try {
				sendGet(baseUrl+"/api/v3/sync4bfp/"+deviceId, headers, listener, errorListener);
			} catch (Exception e) {
				e.printStackTrace();
				if (errorListener != null) {
					errorListener.onErrorResponse(new VolleyError(e));
				}
			}
		}
    }
}
