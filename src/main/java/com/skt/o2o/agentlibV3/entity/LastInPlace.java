/*
 * Records a place id with its check-in time, an auto id and a detect mode, all zero or null by
 * default.
 */
package com.skt.o2o.agentlibV3.entity;

public class LastInPlace {
	
	public long autoId;
	public long checkInTime;
	public String placeId;
	public int detectMode;
	
	public LastInPlace() {
		autoId = 0;
		checkInTime = 0;
		placeId = null;
		detectMode = 0;
	}

}
