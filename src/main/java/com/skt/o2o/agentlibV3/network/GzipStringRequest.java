/*
 * StringRequest whose parser turns the raw body into text, gunzipping it first when the reply says
 * Content-Encoding gzip. It attaches Volley cache metadata to the result.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipStringRequest extends StringRequest {

	public GzipStringRequest(int method, String url, Response.Listener<String> listener, 
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String output = "";
		try {
			// parsing response data and convert to string
			String contentEncoding = response.headers.get("Content-Encoding");
			// The match is exact and case-sensitive, so only the literal value gzip triggers
			// decompression.
			if (contentEncoding != null && contentEncoding.equals("gzip")) {
				// gzip => unzip => string
				ByteArrayInputStream bytein = new ByteArrayInputStream(response.data);
				GZIPInputStream gzin = new GZIPInputStream(bytein);
				InputStreamReader in = new InputStreamReader(gzin);
				BufferedReader reader = new BufferedReader(in);
				String line;
				// Lines are joined without separators, so a body of a, newline, b yields ab.
				while ((line = reader.readLine()) != null) {
						output += line;
				}
				in.close();
				reader.close();
				gzin.close();
			}
			else {
				// Decodes with the platform default charset, as does the reader above.
				output = new String(response.data);
			}
			
		} catch (IOException ex) {
			// A corrupt gzip stream reaches the error listener as a ParseError.
			return Response.error(new ParseError());
		}
		return Response.success(output, HttpHeaderParser.parseCacheHeaders(response));
	}
}
