/*
 * Paired constants that match each transmit power setting in dBm to its measured power. For
 * example, TXPOWER_0DBM goes with MEASURED_POWER_0DBM, which is -60. Lower transmit power maps to
 * a more negative measured power, from -55 at 4 dBm down to -83 at -23 dBm.
 */
package com.skt.o2o.agentlibV3.entity;

public class CheckInOutRssiTable {
	
	//txPower
	public final static int TXPOWER_4DBM = 4;
	public final static int TXPOWER_0DBM = 0; 
	public final static int TXPOWER_m5DBM = -5;
	public final static int TXPOWER_m9DBM = -9;
	public final static int TXPOWER_m12DBM = -12;
	public final static int TXPOWER_m16DBM = -16;
	public final static int TXPOWER_m19DBM = -19;
	public final static int TXPOWER_m23DBM = -23;
	
	// @1m measured Power
	public final static int MEASURED_POWER_4DBM = -55;
	public final static int MEASURED_POWER_0DBM = -60;
	public final static int MEASURED_POWER_m5DBM = -64;
	public final static int MEASURED_POWER_m9DBM = -67;
	public final static int MEASURED_POWER_m12DBM = -72;
	public final static int MEASURED_POWER_m16DBM = -76;
	public final static int MEASURED_POWER_m19DBM = -79;
	public final static int MEASURED_POWER_m23DBM = -83;	

}
