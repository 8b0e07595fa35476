/*
 * Lists the HTTP methods Client can send, each paired with an int code.
 */
package com.quavifen.api.http;

public enum Method {
	GET(1),
	POST(2);

	private final int value_;
	
	Method( int value ) {
		value_ = value;
	}
	
	int value() {
		return value_;
	}
};
