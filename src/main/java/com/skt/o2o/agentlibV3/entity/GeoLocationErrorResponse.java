/*
 * Error body with a nested error code, message and optional list of details. The int constructors
 * create the nested error, using "" when no message is given; the no-arg constructor leaves error
 * null.
 */
package com.skt.o2o.agentlibV3.entity;

import java.util.ArrayList;

public class GeoLocationErrorResponse {

	public GeolocError error;

	/**
	 * Constructor
	 */
	public GeoLocationErrorResponse() {
	};

	/**
	 * Constructor1
	 * 
	 * @param code
	 */
	public GeoLocationErrorResponse(int code) {
		this(code, "");
	}

	/**
	 * Constructor2
	 * 
	 * @param code
	 * @param message
	 */
	public GeoLocationErrorResponse(int code, String message) {
		// GeolocError is a non-static inner class, so it can only be created through an outer
		// instance, as here.
		error = new GeolocError();
		error.code = code;
		error.message = message;
	}

	/**
	 * Inner Class
	 * 
	 */
	public class GeolocError {
		public int code;
		public String message;
		public ArrayList<GeolocErrorDetail> errors;
	}

	/**
	 * Inner Class
	 * 
	 */
	public class GeolocErrorDetail {
		public String domain;
		public String reason;
		public String message;
	}

}
