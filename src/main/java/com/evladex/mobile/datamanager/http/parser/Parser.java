/*
 * Converts a response stream into an object; BPHttpRequest runs it when injected.
 */
package com.evladex.mobile.datamanager.http.parser;

import java.io.InputStream;

public interface Parser {
	public Object dataParser(InputStream is);
}
