/*
 * Sends one HTTP GET or POST through Apache HttpClient and returns the response body as a string.
 * An instance collects a URL, method, header list, parameter list and timeout. execute() turns the
 * URL into a string and passes everything to the static execute. That method builds a new client
 * for each call, adds parameters to the query or the form body, and always shuts the connection
 * manager down afterwards.
 */
package com.quavifen.api.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Client {
	
	private URL url_ = null;		// url
	private Method method_ = Method.GET;	// method
	private List<NameValuePair> heads_ = null;	// head
	private List<NameValuePair> params_ = null;	// parameter or entitiy
	/**
	 * Value in seconds. The default -1, or any value up to 0, leaves the library's timeouts
	 * unchanged.
	 */
	private int timeout_ = -1;	// time out (sec)
	/**
	 * Holds the body from the last execute(); it is "" at start and after clear.
	 */
	private String response_ = "";
	
	public Client() {
		heads_ = new ArrayList<NameValuePair>();
		params_ = new ArrayList<NameValuePair>();
	}

	/**
	 * Clears the URL object in place. A URL given through setURL(URL) is the caller's own object,
	 * so the caller sees its parts emptied too.
	 */
	public void clear() {
		if (url_ != null) {
			url_.clear();
		}
		method_ = Method.GET;
		if (heads_ != null) {
			heads_.clear();
		}
		if (params_ != null) {
			params_.clear();
		}
		timeout_ = -1;
		response_ = "";
	}
	
	public void setTimeout( int set ) { timeout_ = set; }
	
	public int getTimeout() {
		return timeout_;
	}
	
	public void setURL( URL url ) { url_ = url; }
	public void setURL( String url ) throws MalformedURLException
	{
		url_ = new URL( url );
	}
		
	public URL getURL() {
		return url_;
	}

	/**
	 * Replaces an existing header with the same name, so each name appears at most once. Empty
	 * names are ignored, and a null name throws NullPointerException.
	 */
	public void addHead( String name, String value ) {
		if ( name.length() >= 1 ) {
			removeHead( name );
			heads_.add( new BasicNameValuePair( name, value ) );
		}
	}
	
	/**
	 * Stops at the first match, which is enough because addHead keeps names unique.
	 */
	public void removeHead( String name ) {
		if ( name.length() >= 1 ) {
			for ( int iFor = 0; iFor < heads_.size(); iFor ++ ) {
				if ( name.equals( heads_.get(iFor).getName() ) ) {
					heads_.remove( iFor );
					return;
				}
			}
		}
	}

	/**
	 * Same replace-then-append rule as addHead, applied to parameters.
	 */
	public void addParam( String name, String value ) {
		if ( name.length() >= 1 ) {
			removeParam( name );
			params_.add( new BasicNameValuePair( name, value ) );
		}
	}
	
	public void removeParam( String name ) {
		if ( name.length() >= 1 ) {
			for ( int iFor = 0; iFor < params_.size(); iFor ++ ) {
				if ( name.equals( params_.get(iFor).getName() ) ) {
					params_.remove( iFor );
					return;
				}
			}
		}
	}

	/**
	 * url_ must be set, and its parts are rebuilt into a string by URL.toString.
	 */
	public String execute() throws Exception
	{
		response_ = execute( url_.toString(), method_, heads_, params_, timeout_ );
		return response_;
	}
	
	public String getResponse() throws IOException
	{
		if ( response_ == null ) {
			throw new IOException( "not response" );
		}
		return response_;
	}

	/**
	 * Plain GET with no headers or parameters and the library's default timeouts.
	 */
	static public String execute( String url ) throws Exception
	{
		return execute( url, Method.GET, null, null, -1 );
	}
		
	static public String execute( String url, int timeout) throws Exception 
	{
		return execute( url, Method.GET, null, null, timeout );
	}
    
	/**
	 * A new DefaultHttpClient is built for each call, so no connections or cookies carry over
	 * between calls.
	 */
	static public String execute( String url, Method method, List<NameValuePair> heads, List<NameValuePair> params, int timeout ) throws Exception 
	{
		DefaultHttpClient client = null;
	    
		try {
			client = new DefaultHttpClient();
	
			// timeout
			int timeoutMs = timeout * 1000;
			// For example, timeout 5 becomes 5000 ms, applied to connecting, to waiting for data
			// and to waiting for a pooled connection.
			if ( timeout > 0 ) {
				HttpParams httpParameters = client.getParams();
				// Set the timeout in milliseconds until a connection is established.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMs);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);
				ConnManagerParams.setTimeout(httpParameters, timeoutMs);
			}
	    	
			// http(s) method
			HttpUriRequest http_method = null;
			if ( method == Method.POST ) {
				HttpPost post = new HttpPost( url );
				http_method = post;

				if ( params != null && params.size() > 0 ) {
					// Parameters go into a UTF-8 form-encoded body; the URL stays unchanged.
					post.setEntity( new UrlEncodedFormEntity(params, "utf-8") );
				}
			} else if ( method == Method.GET ) {
				// append param
				if ( params != null && params.size() > 0 ) {
					String append = URLEncodedUtils.format( params, "utf-8" );
					if ( append.length() > 1 ) {
						 // A URL that already has a query (or a trailing "?") gets "&" before the
						 // encoded pairs; any other URL gets "?".
						 if ( url.contains("?") ) {
							 url += "&";
						 } else {
							 url += "?";
						 }
						 url += append;
					}
				}
				
				HttpGet get = new HttpGet( url );
				http_method = get;
			}
			
			// add heads
			if ( heads != null ) {
				// Headers are added in list order.
				for ( int iFor = 0; iFor < heads.size(); iFor++ ) {
			    	http_method.addHeader( heads.get(iFor).getName(), heads.get(iFor).getValue() );
			    }
			}
			
			HttpResponse response = client.execute( http_method );
			if ( response != null ) {
				HttpEntity resEntity = response.getEntity();
				// The whole body is read into a string before the finally block shuts the
				// connections down.
				return EntityUtils.toString( resEntity );
			}
			throw new IOException( "not response" );

		} catch (UnsupportedEncodingException e) {
			// These three types are printed and rethrown; any other exception passes up without
			// being printed.
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if ( client != null ) {
				try {
					// Runs on success and on failure; errors during shutdown are ignored.
					client.getConnectionManager().shutdown();
				} catch ( Exception e ) {
				}
			}
		}
	}
}
