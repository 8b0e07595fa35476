/*
 * Holds a URL as separate, changeable parts: protocol, host, port, path and query. toString
 * rebuilds a string from them for Client. The parts come from parsing with java.net.URL, from
 * make, or from the setters.
 */
package com.quavifen.api.http;

import com.quavifen.api.Property;

import java.net.MalformedURLException;

public class URL implements Cloneable {
	
	private String protocol_ = "";
	private String host_ = "";
	private int port_ = -1;
	private String path_ = "";
	private String query_ = "";
		
	public URL()
	{
		
	}
	
	/**
	 * Parsing is done by java.net.URL, which throws MalformedURLException on bad input. A missing
	 * port arrives as -1 and a missing query as null; toString skips both.
	 */
	public URL( String set ) throws MalformedURLException
	{
		java.net.URL url = new java.net.URL( set );
		setProtocol( url.getProtocol() );
		setHost( url.getHost() );
		setPath( url.getPath() );
		setQuery( url.getQuery() );
		setPort( url.getPort() );
	}
	
	public void clear()
	{
		protocol_ = "";
		host_ = "";
		port_ = -1;
		path_ = "";
		query_ = "";
	}

	public void setProtocol( String protocol ){ protocol_ = protocol; }

	public String getProtocol()
	{
		return protocol_;
	}
	
	public void setHost( String host ){ host_ = host; }

	public String getHost()
	{
		return host_;
	}

	public void setPort( int port ){ port_ = port; }
	
	public int getPort()
	{
		return port_;
	}
	
	public void setPath( String path ){ path_ = path; }
	
	public String getPath()
	{
		return path_;
	}
	
	public void setQuery( String query ){ query_ = query; }

	public String getQuery()
	{
		return query_;
	}
	
	@Override
	public String toString()
	{
		String uri = new String();
		if ( protocol_ != null && protocol_.length() > 0 ) {
			uri += protocol_ + "://";
		}
		if ( host_ != null && host_.length() > 0 ) {
			uri += host_;
		}
		if ( port_ > 0 ) {
			if ( protocol_.equals("http") ) {
				if ( port_ != 80 ) {
					uri += ":" + port_;
				}
			} else if ( protocol_.equals("https") ) {
				if ( port_ != 443 ) {
					uri += ":" + port_;
				}
			} else {
				uri += ":" + port_;
			}
		}
		// Adds "/" before the path unless the path already begins with one.
		if ( path_ == null || !path_.startsWith("/") ) {
			uri += "/";
		}
		if ( path_ != null && path_.length() > 0 ) {
			uri += path_;
		}
		if ( query_ != null && query_.length() > 0 ) {
			uri += "?" + query_;
		}
		return uri;
	}

	/**
	 * Returns null if super.clone throws.
	 */
	@Override public URL clone()
	{
		URL url = null;
		try {
			url = (URL)super.clone();
			url.setProtocol( protocol_ );
			url.setHost( host_ );
			url.setPort( port_ );
			url.setPath( path_ );
			url.setQuery( query_ );
		} catch ( CloneNotSupportedException e ) {
			e.printStackTrace();
		}
		return url;
	}
	
	static public URL make( String protocol_, String host_, int port_, String path_ )
	{
		URL url = new URL();
		url.setProtocol( protocol_ );
		url.setHost( host_ );
		url.setPort( port_ );
		url.setPath( path_ );
		return url;
	}
	
	static public URL make( Property prop )
	{
		return make( prop.getProtocol(), prop.getHost(), prop.getPort(), prop.getQuery() );
	}
}
