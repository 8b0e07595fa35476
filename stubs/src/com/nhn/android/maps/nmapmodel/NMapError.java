package com.nhn.android.maps.nmapmodel;

/**
 * Stand-in for the map SDK (a renderer that can't be had): why a map request failed, with an
 * HTTP-like code (401 the client id, 404 nothing found, 503 the service).
 */
public class NMapError {
	public final int code;
	public final String message;

	public NMapError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "NMapError " + code + ": " + message;
	}
}
