/*
 * Holds HTTP request header names and values in one map, keyed by the header-name constants.
 * Headers come either from the long constructor, which skips any null argument, or from setters
 * that replace an existing value. Callers can read the live map, a single value, or an array of
 * keys.
 */
package com.evladex.mobile.datamanager.http.request;

import java.util.HashMap;

public class HeaderInfo {

	public static final String ACCEPT = "Accept";
	public static final String USER_AGENT = "User-Agent";
	public static final String HOST = "Host";
	public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	public static final String REFER = "Referer";
	public static final String COOKIE = "Cookie";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String ACCEPT_CHARSET = "Accept-Charset";
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * Stored as its own entry named "charset", not merged into the Content-Type value.
	 */
	public static final String CHARSET = "charset";

	private HashMap<String, String> headers;

	public HeaderInfo() {
		headers = new HashMap<String, String>();
	}

	/**
	 * Arguments are positional; pass null to leave a header out, e.g. only accept and cookie
	 * non-null gives size() 2.
	 */
	public HeaderInfo(String accept, String userAgent, String host, String ifModifiedSince, String refer, String cookie, String acceptLanguage,
			String acceptEncoding, String acceptCharset, String contentType, String charset) {
		headers = new HashMap<String, String>();
		if (accept != null)
			headers.put(ACCEPT, accept);
		if (userAgent != null)
			headers.put(USER_AGENT, userAgent);
		if (host != null)
			headers.put(HOST, host);
		if (ifModifiedSince != null)
			headers.put(IF_MODIFIED_SINCE, ifModifiedSince);
		if (refer != null)
			headers.put(REFER, refer);
		if (cookie != null)
			headers.put(COOKIE, cookie);
		if (acceptLanguage != null)
			headers.put(ACCEPT_LANGUAGE, acceptLanguage);
		if (acceptEncoding != null)
			headers.put(ACCEPT_ENCODING, acceptEncoding);
		if (acceptCharset != null)
			headers.put(ACCEPT_CHARSET, acceptCharset);
		if (contentType != null)
			headers.put(CONTENT_TYPE, contentType);
		if (charset != null)
			headers.put(CHARSET, charset);
	}

	/**
	 * Returns the internal map itself, so changes made through it show up in this object.
	 */
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public int size() {
		return headers.size();
	}

	public String get(String key) {
		return headers.get(key);
	}

	/**
	 * The array is sized from size() before copying, so every key fits; order follows the HashMap
	 * and is unspecified.
	 */
	public String[] getKeys() {
		int header_size = size();
		String[] keys = new String[header_size];
		headers.keySet().toArray(keys);
		return keys;
	}

	/**
	 * Setters store null as a value instead of removing the key, unlike the constructor, which
	 * skips nulls.
	 */
	public void setAccept(String accept) {
		headers.put(ACCEPT, accept);
	}

	public void setUserAgent(String userAgent) {
		headers.put(USER_AGENT, userAgent);
	}

	public void setHost(String host) {
		headers.put(HOST, host);
	}

	public void setIfModifiedSince(String ifModifiedSince) {
		headers.put(IF_MODIFIED_SINCE, ifModifiedSince);
	}

	public void setRefer(String refer) {
		headers.put(REFER, refer);
	}

	public void setCookie(String cookie) {
		headers.put(COOKIE, cookie);
	}

	public void setAcceptLanguage(String acceptLanguage) {
		headers.put(ACCEPT_LANGUAGE, acceptLanguage);
	}

	public void setAcceptEncoding(String acceptEncoding) {
		headers.put(ACCEPT_ENCODING, acceptEncoding);
	}

	public void setAcceptCharset(String acceptCharset) {
		headers.put(ACCEPT_CHARSET, acceptCharset);
	}

	public void setContentType(String contentType) {
		headers.put(CONTENT_TYPE, contentType);
	}

	public void setCharSet(String charset) {
		headers.put(CHARSET, charset);
	}

}
