package com.evladex.smartpush.smartpushmng.notification.config;

/**
 * One alarm type rule: a push whose option holds key with value is shown as alarmType
 * ("notification", "dialog" or "boss").
 */
public class NotiConfig {

	private String alarmType;
	private String key;
	private String value;

	public String getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
