/*
 * Event record tied to a place and fence. Many fields are transient, so Java serialization keeps
 * only the id, names, text, sendCondition, runType, dates, metaData, imgUrl, pkgName, place and
 * fence ids and fenceType. setDbValue fills an instance from another Event, turning null strings
 * into "".
 */
package com.skt.o2o.agentlibV3.entity;

import java.io.Serializable;
import java.util.HashMap;

public class Event implements Serializable {

	public String id;
	public String name;
	public String clientId;
	public String text;
	public String sendCondition;
	public transient String resendCondition;
	public String runType;
	public long fromDate;
	public long toDate;
	public String metaData;
	public transient String notification;
	public transient String weekDay;
	public String imgUrl;
	public String pkgName;
	public String placeName;
	public String placeId;
	public String fenceId;
	public int fenceType = 0;
	/**
	 * Not serialized, and setDbValue sets it to the current time rather than copying it.
	 */
	public transient long lastTouchMillis = 0	;
	public transient String status;
	public transient int waitDuration;
	public transient int stayDuration;
	public transient EventTimeRange timeRange[] = null;
	public transient long updateDate = 0;
	
	public transient int linkedAppExclusive;
	public transient String linkedAppId;
	public transient EventApp eventApp[];
	public transient long preEventSendTime;
	public transient int precFenceCnt;
	public transient HashMap<String, Integer> idMap = null;
	public transient int precFenceTestRslt = -1; //prec fence test result: -1 fail, 1 pass
	

	public Event() {

	}

	/**
	 * Each string field is copied as a new String, or set to "" when the source is null.
	 * linkedAppExclusive, linkedAppId, eventApp, precFenceCnt, idMap and precFenceTestRslt are not
	 * touched and keep this object's values.
	 */
	public void setDbValue(
			Event E) {
		if (E.id != null)
			this.id = new String(E.id);
		else
			this.id = "";
		
		if (E.sendCondition != null)
			this.sendCondition = new String(E.sendCondition);
		else
			this.sendCondition = "";
		if (E.resendCondition != null)
			this.resendCondition = new String(E.resendCondition);
		else
			this.resendCondition = "";
		
		if (E.runType != null)
			this.runType = new String(E.runType);
		else
			this.runType = "";
		
		if (E.status != null)
			this.status = new String(E.status);
		else
			this.status = "";
		
		if (E.imgUrl != null)
			this.imgUrl = new String(E.imgUrl);
		else
			this.imgUrl = "";
		
		if (E.text != null)
			this.text = new String(E.text);
		else
			this.text = "";
		
		if (E.metaData != null)
			this.metaData = new String(E.metaData);
		else
			this.metaData = "";
		
		if (E.notification != null)
			this.notification = new String(E.notification);
		else
			this.notification = "";
		
		if (E.weekDay != null)
			this.weekDay = new String(E.weekDay);
		else
			this.weekDay = "";
		
		if (E.name != null)
			this.name = new String(E.name);
		else
			this.name = "";
		
		if (E.clientId != null)
			this.clientId = new String(E.clientId);
		else
			this.clientId = "";
		
		if (E.pkgName != null)
			this.pkgName = new String(E.pkgName);
		else
			this.pkgName = "";
		
		if (E.placeName != null)
			this.placeName = new String(E.placeName);
		else
			this.placeName = "";
		
		if (E.placeId != null)
			this.placeId = new String(E.placeId);
		else
			this.placeId = "";
		
		if (E.fenceId != null)
			this.fenceId = new String(E.fenceId);
		else
			this.fenceId = "";
		
		this.fenceType = E.fenceType;
		
		// clone() copies only the array, so both events share the same EventTimeRange objects.
		// When E.timeRange is null, this.timeRange keeps its earlier value instead of becoming
		// null.
		if (E.timeRange != null) {
			this.timeRange = E.timeRange.clone();
		}
		this.fromDate = E.fromDate;
		this.toDate = E.toDate;
		this.stayDuration = E.stayDuration;
		this.waitDuration = E.waitDuration;
		this.preEventSendTime = E.preEventSendTime;
		this.updateDate = E.updateDate;
		this.lastTouchMillis = System.currentTimeMillis();
	}
	

}
