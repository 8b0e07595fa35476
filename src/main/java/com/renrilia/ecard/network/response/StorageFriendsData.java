/*
 * Holds one recipient entry of a stored message: an id, the recipient name and info strings, an
 * int send method, registration and receive date strings, a read flag, and a mobile URL.
 * StorageDetailData keeps a list of these entries, and each member here only gets or sets its own
 * field.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;

public class StorageFriendsData implements Serializable{
	/**
	 * spceUserMsgRcvMap class
	 * 일반/예약발송
	 */
	private static final long serialVersionUID = 113254877305292604L;
	
	private int id;
	private String rcvNm;
	private String rcvInfo;
	private int sendMth;
	private String regDt;
	/**
	 * Read through isRead() but written through setHasRead(), so the getter and setter names don't
	 * match.
	 */
	private boolean hasRead;
	private String mobUrl;
	private String rcvDt;
	

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRcvNm() {
		return rcvNm;
	}
	public void setRcvNm(String rcvNm) {
		this.rcvNm = rcvNm;
	}
	public String getRcvInfo() {
		return rcvInfo;
	}
	public void setRcvInfo(String rcvInfo) {
		this.rcvInfo = rcvInfo;
	}
	public int getSendMth() {
		return sendMth;
	}
	public void setSendMth(int sendMth) {
		this.sendMth = sendMth;
	}
	public String getRegDt() {
		return regDt;
	}
	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}
	/**
	 * Drops the has prefix that the field and its setter keep.
	 */
	public boolean isRead() {
		return hasRead;
	}
	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
	public String getMobUrl() {
		return mobUrl;
	}
	public void setMobUrl(String mobUrl) {
		this.mobUrl = mobUrl;
	}
	public String getRcvDt() {
		return rcvDt;
	}
	public void setRcvDt(String rcvDt) {
		this.rcvDt = rcvDt;
	}
	

	//<< toString() 재정의 >>
	@Override
	public String toString() {
		// StorageDetailData.toString calls this method for each entry in its recipient list.
		return "StorageFriendsData [id=" + id + ", rcvNm=" + rcvNm + ", rcvInfo=" + rcvInfo
				+ ", sendMth=" + sendMth + ", regDt="
				+ regDt + ", hasRead=" + hasRead
				+ ", mobUrl=" + mobUrl + ", rcvDt="
				+ rcvDt + "]";
	}	
	
	

}
