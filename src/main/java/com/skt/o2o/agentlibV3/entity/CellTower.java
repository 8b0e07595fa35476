package com.skt.o2o.agentlibV3.entity;

/**
 * Cell tower entry for the geolocation request; the signal strength notes show how each radio
 * type's ASU level is turned into dBm.
 */
public class CellTower {
	/* Mobile country code
	 * "mobileCountryCode": "450"
		*/
	public int mobileCountryCode;

	/* Mobile network code
	 * "mobileNetworkCode": "08"
	*/
	public int mobileNetworkCode;
	/* Location Area Code in GSM and WCDMA networks. 
	 * locationAreaCode/LAC
	 * Requeired
	 *  getLac 6222  -> 58
	*/
	public int locationAreaCode;
	/* Cell id
	 * "cellId": "45d6"
	 *  getCid() ? ""
	*/
	public long cellId;
	
	/* Received signal strength
	 * "signalStrength": -60
	 * Android Value
	 * getAsuLevel()
	 * Android Value
	 * GsmAll
	 * rssi = (gsm.getAsuLevel() != 99) ? gsm.getAsuLevel() - 113 : gsm.getAsuLevel();
	 * CdmaAll
	 * rssi = cdma.getCdmaLevel()
	 * Lte
	 * rssi = (lte.getAsuLevel() != 99) ? (lte.getAsuLevel() / 2 - 116) : lte.getAsuLevel();
	 * WCDMA
	 */
	public int signalStrength;
	/* Timing advance
	 * "timingAdvance": 0
	*/
	public int timingAdvance;
	
	/* Age of the signal strength sample
	 * "age": 0
	*/
	public long age;


}
