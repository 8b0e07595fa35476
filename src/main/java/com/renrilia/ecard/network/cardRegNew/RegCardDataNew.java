/*
 * Carries the content of a new card registration, which RegCardNewRequest serializes with Gson
 * into the create request body. The constructor fills every field except apiKey from its
 * arguments, and apiKey stays null until the request calls setApiKey. The getters and setters only
 * read and replace single fields, and toString lists them for logging.
 */
package com.renrilia.ecard.network.cardRegNew;

import java.io.Serializable;

/**
 * Field names are the JSON keys Gson emits. Primitives such as imgCnt or hasBgm are always
 * written, even when zero or false, while null Strings are left out under Gson's default settings.
 */
public class RegCardDataNew implements Serializable {


	/**
	 * Card Register Data
	 */
	private static final long serialVersionUID = -6394022852131386496L;

	private String userIdx ;  
	private String apiKey ;

	private String senderName; // user name
	private String receiverRefName;
	
	private int   defType;
	private int   defIdx;
	private String deviceType;
	  
	private String msgTitle;
	private String msgText;
	private int imgCnt;  
	private boolean   hasBgm ;  
	private boolean   hasPresent ;

	 
	private boolean   hasRecord ;  
	private int   rcvCnt ;  
	
	private int shrMth;

	/**
	 * defType and defIdx are adjacent ints, and hasBgm and hasPresent are adjacent booleans, so
	 * swapping either pair of arguments compiles and sends the wrong values.
	 */
	public RegCardDataNew(String userIdx, String senderName, String receiverRefName,
			int defType, int defIdx,  String deviceType, String msgTitle,String msgText,  int imgCnt,
			boolean hasBgm, boolean hasPresent,  String shrImgEnc,
			 boolean hasRecord,  int rcvCnt, int shrMth) {
		this.userIdx = userIdx;
		this.senderName = senderName;
		this.receiverRefName= receiverRefName;
		this.defType = defType;
		this.defIdx = defIdx;
		this.deviceType = deviceType;
		this.msgTitle = msgTitle;
		this.msgText = msgText;
		this.imgCnt = imgCnt;
		this.hasBgm = hasBgm;
		this.hasPresent = hasPresent;		
		this.hasRecord = hasRecord;
		this.rcvCnt = rcvCnt;
		this.shrMth = shrMth;
	}


	public String getUserIdx() {
		return userIdx;
	}
	public void setUserIdx(String userIdx) {
		this.userIdx = userIdx;
	}


	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}


	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}


	public String getReceiverRefName() {
		return receiverRefName;
	}
	public void setReceiverRefName(String receiverRefName) {
		this.receiverRefName = receiverRefName;
	}


	public int getDefType() {
		return defType;
	}
	public void setDefType(int defType) {
		this.defType = defType;
	}


	public int getDefIdx() {
		return defIdx;
	}
	public void setDefIdx(int defIdx) {
		this.defIdx = defIdx;
	}


	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}


	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}


	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}


	public int getImgCnt() {
		return imgCnt;
	}
	public void setImgCnt(int imgCnt) {
		this.imgCnt = imgCnt;
	}


	/**
	 * Gson reads fields directly, so these is-prefixed accessors do not affect the JSON key, which
	 * stays hasBgm.
	 */
	public boolean isHasBgm() {
		return hasBgm;
	}
	public void setHasBgm(boolean hasBgm) {
		this.hasBgm = hasBgm;
	}


	public boolean isHasPresent() {
		return hasPresent;
	}
	public void setHasPresent(boolean hasPresent) {
		this.hasPresent = hasPresent;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}
	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}


	public int getRcvCnt() {
		return rcvCnt;
	}
	public void setRcvCnt(int rcvCnt) {
		this.rcvCnt = rcvCnt;
	}


	public int getShrMth() {
		return shrMth;
	}
	public void setShrMth(int shrMth) {
		this.shrMth = shrMth;
	}
	
	@Override
	public String toString() {
		// The output is labelled CardRegData rather than with the class name, and apiKey appears
		// in it once the request has set the key.
		return "CardRegData [userIdx=" + userIdx
				+ ", apiKey=" + apiKey 
				+ ", senderName=" + senderName
				+ ", receiverRefName=" + receiverRefName
				+ ", defType=" + defType
				+ ", defIdx=" + defIdx
				+ ", deviceType=" + deviceType
				+ ", msgTitle=" + msgTitle
				+ ", msgText=" + msgText
				+ ", imgCnt=" + imgCnt
				+ ", hasBgm=" + hasBgm
				+ ", hasPresent=" + hasPresent 
				+ ", hasRecord=" + hasRecord
				+ ", rcvCnt=" + rcvCnt
				+ ", shrMth=" + shrMth 
				+ "]";
	}

}
