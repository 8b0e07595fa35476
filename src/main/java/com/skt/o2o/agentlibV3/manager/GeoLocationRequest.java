package com.skt.o2o.agentlibV3.manager;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class GeoLocationRequest extends com.android.volley.toolbox.StringRequest {

	final NetworkState owner;

	GeoLocationRequest(NetworkState owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.owner = owner;
	}

	@Override
	public byte[] getBody() {
		// Serialized at send time from the owner's shared requestBody.
		String body = owner.gson.toJson(owner.requestBody);

		byte[] b;
		if (body!=null) {
			owner.logger.logDebug("GEOLOC", "requestLocation() : "+body);
			// Uses the platform default charset, which is UTF-8 on Android.
			b = body.getBytes();
		}
		else {
			owner.logger.logDebug("GEOLOC", "requestLocation() : null");
			// A null body sends 32 zero bytes.
			b = new byte[32];
		}

		return b;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");

		return map;
	}

}
