package com.skt.o2o.agentlibV3.entity;

import java.util.ArrayList;

public class GeoLocationRequestBody{

	/* Mobile home country code
	 * "homeMobileCountryCode": "450"
	*/
	public int homeMobileCountryCode;
	
	/* Mobile home network code
	 * "homeMobileNetworkCode": "08"
	*/
	public int homeMobileNetworkCode;
	
	/* CellTower radio type (http://wiki.osgeo.org/wiki/MLS#Radio_Types)
	 * "radioType": "cdma"
	*/
	public RadioType radioType;
	
	/* Mobile carrier
	 * "carrier": "Vodafone"
	*/
	public String carrier;
	
	/* Cell towers info
	 * "cellTowers" : [~
	*/

	
	public ArrayList<CellTower> cellTowers;
	
	/* AccessPoints info
	 * "wifiAccessPoints" : [~
	*/
	public ArrayList<AccessPoint> wifiAccessPoints;

	/**
	 * Constructor
	 */
	public GeoLocationRequestBody(){
		cellTowers = new ArrayList<CellTower>();
		wifiAccessPoints = new ArrayList<AccessPoint>();
	}
	
	/**
	 * Shallow copy: the lists are new, but the CellTower and AccessPoint objects in them are
	 * shared; a null carrier throws.
	 */
	public GeoLocationRequestBody(final GeoLocationRequestBody source) {
		this.homeMobileCountryCode = source.homeMobileCountryCode;
		this.homeMobileNetworkCode = source.homeMobileNetworkCode;
		this.radioType = source.radioType;
		this.carrier = new String(source.carrier);
		this.cellTowers = new ArrayList<CellTower>(source.cellTowers);
		this.wifiAccessPoints = new ArrayList<AccessPoint>(source.wifiAccessPoints);		
	}
}
