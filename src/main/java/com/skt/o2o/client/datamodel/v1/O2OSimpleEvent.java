/*
 * Plain data holder pairing a beacon's identity and signal strength with contents.
 */
package com.skt.o2o.client.datamodel.v1;

public class O2OSimpleEvent {

    public int type;
    public String beaconMac;
    public int beaconMajor;
    public int beaconMinor;
    public int beaconRssi;
    public String contents;
}
