/*
 * One check-in/out rule: an RSSI type (one of the RSSI_TYPE constants 0 to 3) with a measured
 * power and the RSSI values used for check-in and for check-out.
 */
package com.skt.o2o.agentlibV3.entity;

public class CheckInOutCriteria {

	public final static int RSSI_TYPE_IMM = 0;
	public final static int RSSI_TYPE_NEAR = 1;
	public final static int RSSI_TYPE_FAR = 2;
	public final static int RSSI_TYPE_DFLT = 3;   // 기본값

	public int type; // 0 immediate, 1 near, 2 far
	public int measuredPower;
	public int rssiCheckIn;
	public int rssiCheckOut;
	
	public CheckInOutCriteria(int type, int measuredPower, int rssiCheckIn,
			int rssiCheckOut) {
		this.type = type;
		this.measuredPower = measuredPower;
		this.rssiCheckIn = rssiCheckIn;
		this.rssiCheckOut = rssiCheckOut;
	}

}
