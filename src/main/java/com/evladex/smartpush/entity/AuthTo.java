/*
 * Mutable bean of ten String settings: a key, morning and afternoon intervals and times (each time
 * with a second variant), a database delete time, a retry count and an id, read and written
 * through plain accessors.
 */
package com.evladex.smartpush.entity;

public class AuthTo {

	/**
	 * Every field starts null and stays so until its setter runs.
	 */
	private String authKey;
	private String amInterval;
	private String pmInterval;
	private String amTime;
	private String secondAmTime;
	private String pmTime;
	private String secondPmTime;
	private String dbDeleteTime;
	/**
	 * Held as text like every field here; nothing parses or checks it, so a caller converting it
	 * to a number must handle null and non-numeric values.
	 */
	private String retryCount;
	private String dummyId;


	
	public String getDummyId() {
		return dummyId;
	}
	public void setDummyId(String dummyId) {
		this.dummyId = dummyId;
	}
	public String getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(String retryCount) {
		this.retryCount = retryCount;
	}
	public String getSecondAmTime() {
		return secondAmTime;
	}
	public void setSecondAmTime(String secondAmTime) {
		this.secondAmTime = secondAmTime;
	}
	public String getSecondPmTime() {
		return secondPmTime;
	}
	public void setSecondPmTime(String secondPmTime) {
		this.secondPmTime = secondPmTime;
	}
	public String getAuthKey() {
		return authKey;
	}
	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
	public String getAmInterval() {
		return amInterval;
	}
	public void setAmInterval(String amInterval) {
		this.amInterval = amInterval;
	}
	public String getPmInterval() {
		return pmInterval;
	}
	public void setPmInterval(String pmInterval) {
		this.pmInterval = pmInterval;
	}
	public String getAmTime() {
		return amTime;
	}
	public void setAmTime(String amTime) {
		this.amTime = amTime;
	}
	public String getPmTime() {
		return pmTime;
	}
	public void setPmTime(String pmTime) {
		this.pmTime = pmTime;
	}
	public String getDbDeleteTime() {
		return dbDeleteTime;
	}
	public void setDbDeleteTime(String dbDeleteTime) {
		this.dbDeleteTime = dbDeleteTime;
	}
	
}
