/*
 * Volley string request that POSTs a geolocation body as JSON. The owning NetworkState supplies
 * the Gson instance and logger, and replies and errors go to the listeners passed in.
 */
package com.skt.o2o.agentlibV3.manager;

import com.android.volley.Response;
import com.skt.o2o.agentlibV3.entity.GeoLocationRequestBody;

import java.util.HashMap;
import java.util.Map;

class GeoLocationRequest extends com.android.volley.toolbox.StringRequest {

	final NetworkState owner;
	final GeoLocationRequestBody requestBody;

	GeoLocationRequest(NetworkState owner, GeoLocationRequestBody requestBody, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.owner = owner;
		this.requestBody = requestBody;
	}

	@Override
	public byte[] getBody() {
		// Serialized at send time from this request's own copy of the body.
		String body = owner.gson.toJson(requestBody);

		byte[] b;
		if (body!=null) {
			owner.logger.logDebug("GEOLOC", "requestLocation() : "+body);
			b = body.getBytes();
		}
		else {
			owner.logger.logDebug("GEOLOC", "requestLocation() : null");
			b = new byte[32];
		}

		return b;
	}

	/**
	 * Returns a new map holding only the JSON content type, so no base-class default headers are
	 * sent.
	 */
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");

		return map;
	}

}
