/*
 * Holds one row of a storage list: the message id, sender and receiver names, an int type, a
 * receive count, the title, read, music and present flags, a thumbnail URL, a registration date
 * string, a use flag, and the recipient entries. Unlike StorageDetailData, its recipients use the
 * request-side type ModCardData.spceUserMsgRcvMap and not StorageFriendsData. Members only get or
 * set their own fields. toString covers only some of them.
 */
package com.renrilia.ecard.network.response;

import com.renrilia.ecard.network.request.ModCardData;

import java.io.Serializable;
import java.util.ArrayList;

public class StorageListData implements Serializable {
	
	/**
	 * @desc 보관함 관련 리스트용 data class
	 */
	private static final long serialVersionUID = -1816400951429704169L;
	
	private int id;
	private String senderName;
	private String receiverName;
	private int defType;
	/**
	 * Its getter and setter sit apart from the other int fields. The value defaults to 0 when
	 * never set.
	 */
	private int rcvCnt;
	private String msgTitle;
	
	/**
	 * Uses the isHasRead/setHasRead pair, whereas StorageFriendsData reads its hasRead field
	 * through isRead.
	 */
	private boolean hasRead;
	private boolean hasBgm;
	private boolean hasPresent;
	
	private String thumbUrl;
	private String regDt;
	private boolean useYn;
	
	/**
	 * The element type is a nested type of ModCardData from the request package, so any change to
	 * that class shape also changes this response. The field is null until set.
	 */
	private ArrayList<ModCardData.spceUserMsgRcvMap> spceUserMsgRcvMap;
	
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
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public int getDefType() {
		return defType;
	}
	public void setDefType(int defType) {
		this.defType = defType;
	}
	
	
	public int getRcvCnt() {
		return rcvCnt;
	}
	
	public void setRcvCnt(int rcvCnt) {
		this.rcvCnt = rcvCnt;
	}
	
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public boolean isHasRead() {
		return hasRead;
	}
	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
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
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getRegDt() {
		return regDt;
	}
	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}
	public boolean isUseYn() {
		return useYn;
	}
	public void setUseYn(boolean useYn) {
		this.useYn = useYn;
	}
	
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public ArrayList<ModCardData.spceUserMsgRcvMap> getSpceUserMsgRcvMap() {
		return spceUserMsgRcvMap;
	}
	public void setSpceUserMsgRcvMap(
			ArrayList<ModCardData.spceUserMsgRcvMap> spceUserMsgRcvMap) {
		this.spceUserMsgRcvMap = spceUserMsgRcvMap;
	}
	@Override
	public String toString() {
		// The label reads spceUserMsg. The output leaves out rcvCnt and the recipient list, so the
		// log does not show recipient data.
		return "spceUserMsg [id=" + id + ", senderName=" + senderName
				+ ", receiverName=" + receiverName + ", defType=" + defType
				+ ", msgTitle=" + msgTitle+ ", hasRead=" + hasRead + ", hasBgm=" + hasBgm
				+ ", hasPresent=" + hasPresent + ", thumbUrl=" + thumbUrl
				+ ", regDt=" + regDt + ", useYn=" + useYn + "]";
	}
	
	
}
