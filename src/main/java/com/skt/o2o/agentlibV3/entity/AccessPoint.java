package com.skt.o2o.agentlibV3.entity;

/**
 * Plain data holder for one Wi-Fi access point, sent inside GeoLocationRequestBody as an entry of
 * wifiAccessPoints.
 */
public class AccessPoint {
	/* WiFi Access Point MAC address
	 * "macAddress": ":" delimiter
	*/
	public String macAddress;
	/* Received signal strength indicator
	 * "signalStrength": -65
	 * Android Value
	 * getRssi()
	 */
	public int signalStrength;
	/* Age of the signal strength sample
	 * "age": 0
	*/
	public long age;
	/* Channel number corresponding to the radio signal. To increase the accuracy of the location result.
	 * "channel": xxx
	*/
	public int channel;
	/* Signal to noise ratio
	 * "signalToNoiseRatio": xxx
	 * ios value
	*/
	public int signalToNoiseRatio;  
}
