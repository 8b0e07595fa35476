/*
 * Holds the fields of a card-register confirmation, which RegCardConfirmRequest turns into a JSON
 * request body with Gson. The constructor fills every field except apiKey, which stays null until
 * the request calls setApiKey just before serializing. The getters, setters and toString only read
 * or replace single fields.
 */
package com.renrilia.ecard.network.cardRegNew;

import com.renrilia.ecard.network.request.SendListData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson writes each non-static field under its Java name, so renaming a field here changes the key
 * the server receives.
 */
public class RegCardConfirmData implements Serializable {


	/**
	 * Card Register Confirm Data
	 */
	private static final long serialVersionUID = -3024141188541963288L;

	private String userIdx ;  
	private String apiKey ;

	private int id;
	private String senderName; // user name
	private String receiverRefName;
	private String senderPhoneNum;

	/**
	 * The constructor stores the list reference as passed, so later changes to the caller's list
	 * show up in the serialized body.
	 */
	private ArrayList<SendListData> spceUserMsgRcvMap;
	private String  ctsUrl;
	private String  thumbUrl;  
	private String  recordUrl;  
	private String  shrImgUrl;  

	public RegCardConfirmData(String userIdx,int id, String senderName, String receiverRefName, 
			String senderPhoneNum, ArrayList<SendListData> spceUserMsgRcvMap, 
			String ctsUrl, String  thumbUrl,  String  recordUrl,  String  shrImgUrl
			) {
		this.userIdx = userIdx;
		this.id = id;
		this.senderName = senderName;
		this.receiverRefName= receiverRefName;
		this.senderPhoneNum = senderPhoneNum;
		this.spceUserMsgRcvMap = spceUserMsgRcvMap;
		this.ctsUrl = ctsUrl;
		this.thumbUrl = thumbUrl;
		this.recordUrl = recordUrl;
		this.shrImgUrl = shrImgUrl;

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


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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


	public String getSenderPhoneNum() {
		return senderPhoneNum;
	}
	public void setSenderPhoneNum(String senderPhoneNum) {
		this.senderPhoneNum = senderPhoneNum;
	}


	public ArrayList<SendListData> getSpceUserMsgRcvMap() {
		return spceUserMsgRcvMap;
	}
	public void setSpceUserMsgRcvMap(ArrayList<SendListData> spceUserMsgRcvMap) {
		this.spceUserMsgRcvMap = spceUserMsgRcvMap;
	}


	public String getCtsUrl() {
		return ctsUrl;
	}
	public void setCtsUrl(String ctsUrl) {
		this.ctsUrl = ctsUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}


	public String getRecordUrl() {
		return recordUrl;
	}
	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}


	public String getShrImgUrl() {
		return shrImgUrl;
	}
	public void setShrImgUrl(String shrImgUrl) {
		this.shrImgUrl = shrImgUrl;
	}


	@Override
	public String toString() {
		// Output includes apiKey once the request has set it, and the whole recipient list through
		// ArrayList.toString, which formats each SendListData entry in turn.
		return "RegCardConfirmData [userIdx=" + userIdx + ", apiKey=" + apiKey
				+ ", id=" + id + ", senderName=" + senderName
				+ ", receiverRefName=" + receiverRefName + ", senderPhoneNum="
				+ senderPhoneNum + ", spceUserMsgRcvMap=" + spceUserMsgRcvMap
				+ ", ctsUrl=" + ctsUrl + ", thumbUrl=" + thumbUrl
				+ ", recordUrl=" + recordUrl + ", shrImgUrl=" + shrImgUrl + "]";
	}
	


}
