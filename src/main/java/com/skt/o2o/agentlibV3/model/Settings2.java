/*
 * Mutable record of named settings values; count starts at zero.
 */
package com.skt.o2o.agentlibV3.model;

public class Settings2 {
	public String name;
	public boolean enabled;
	public String value;
	public String url;
	public String type;
	public String token;
	public int count = 0;
}
