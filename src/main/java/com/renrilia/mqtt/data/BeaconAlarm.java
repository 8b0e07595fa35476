/*
 * Holds a beacon alarm reply parsed by Gson, reusing one class for the outer reply, its "data"
 * object and its nested "time" object. generateMap collects the per-day hour lists from data.time
 * into a map keyed "1" to "7". getAlarmMessage reads text from the nested data object. The status
 * code is also set by hand to report a failed connection.
 */
package com.renrilia.mqtt.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconAlarm implements Serializable {

	private static final long serialVersionUID = -190880391627902035L;

	@SerializedName("regdate")
	private String regdate;

	@SerializedName("use")
	private int useAlarm;

	@SerializedName("text")
	private String text;

	@SerializedName("data")
	private BeaconAlarm contents;

	@SerializedName("time")
	private BeaconAlarm time;

	/**
	 * The JSON keys are shifted against the field names: "6" fills day1 and "0" fills day2, and
	 * generateMap then stores day1 under key "1", so JSON key "6" ends up under map key "1".
	 */
	@SerializedName("6")
	private List<String> day1; // 일 (0 - 23)

	@SerializedName("0")
	private List<String> day2; // 월 (0 - 23)

	@SerializedName("1")
	private List<String> day3; // 화 (0 - 23)

	@SerializedName("2")
	private List<String> day4; // 수
	@SerializedName("3")
	private List<String> day5; // 목
	@SerializedName("4")
	private List<String> day6; // 금
	@SerializedName("5")
	private List<String> day7; // 토 (0 - 23)

	@SerializedName("code")
	private int statusCode;

	@SerializedName("message")
	private String statusMessage;

	@SerializedName("count")
	private int count;

	/**
	 * Not mapped from JSON; it stays null until generateMap runs.
	 */
	private Map<String, List<String>> weekAlarmMap;

	public BeaconAlarm() {
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public String getStatusMessage() {
		return this.statusMessage;
	}

	public int getUseAlarm() {
		return this.useAlarm;
	}

	public String getText() {
		return this.text;
	}

	public int getCount() {
		return this.count;
	}

	private BeaconAlarm getTime() {
		return this.time;
	}

	public String getRegdate() {
		return this.regdate;
	}

	private BeaconAlarm getContents() {
		return this.contents;
	}

	private List<String> getDay1() {
		return this.day1;
	}

	private List<String> getDay2() {
		return this.day2;
	}

	private List<String> getDay3() {
		return this.day3;
	}

	private List<String> getDay4() {
		return this.day4;
	}

	private List<String> getDay5() {
		return this.day5;
	}

	private List<String> getDay6() {
		return this.day6;
	}

	private List<String> getDay7() {
		return this.day7;
	}

	/**
	 * Requires both "data" and its "time" to be present; days missing from the reply get no map
	 * entry.
	 */
	public void generateMap() {
		BeaconAlarm data = getContents().getTime();
		addMapData("1", data.getDay1());
		addMapData("2", data.getDay2());
		addMapData("3", data.getDay3());
		addMapData("4", data.getDay4());
		addMapData("5", data.getDay5());
		addMapData("6", data.getDay6());
		addMapData("7", data.getDay7());
	}

	/**
	 * The map is created on the first call even when the value is null, so after generateMap
	 * getMap is never null.
	 */
	private void addMapData(String key, List<String> value) {
		if (weekAlarmMap == null) {
			weekAlarmMap = new HashMap<String, List<String>>();
		}
		if (value != null) {
			weekAlarmMap.put(key, value);
		}
	}

	public Map<String, List<String>> getMap() {
		return this.weekAlarmMap;
	}

	/**
	 * Reads from the nested "data" object, not from this object's own text.
	 */
	public String getAlarmMessage() {
		return getContents().getText();
	}
}
