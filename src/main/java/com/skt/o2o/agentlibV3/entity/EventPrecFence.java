/*
 * Records a fence id with a check-in time and a sequence number.
 */
package com.skt.o2o.agentlibV3.entity;

public class EventPrecFence {

	public long checkInTime;
	public String fenceId;  //place fenceID
	public int seqNo;
	public EventPrecFence() {
		super();
	
	}

	

}
