/*
 * Holds a start/end window (defaults 0 and 2359), an offset and a sync time.
 */
package com.skt.o2o.agentlibV3.entity;

public class CacheOpTime {

	public int start = 0;
	public int end = 2359;

	public int offset = 0;

	public long syncTime = 0;
}
