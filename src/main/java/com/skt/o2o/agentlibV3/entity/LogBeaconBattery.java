/*
 * Plain record of one beacon's MAC, voltage reading and collection date string.
 */
package com.skt.o2o.agentlibV3.entity;

public class LogBeaconBattery {
    public String beaconMac;
    public int voltage;
    public String collectDate;
}
