/*
 * Holds a fromTime/toTime pair for an event id with a package name.
 */
package com.skt.o2o.agentlibV3.entity;

public class EventTimeRange {


	public String eventId;
	public int fromTime;
	public int toTime;
	public String pkgNm;
	
	public EventTimeRange() {
		super();
	}

}
