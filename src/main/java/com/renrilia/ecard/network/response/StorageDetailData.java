/*
 * Holds the full detail of one stored message: the sender and receiver names, a list of
 * StorageFriendsData recipient entries, the title and text, counts, media and share URLs, date
 * strings, and several boolean flags. Every member is a plain getter or setter over its field.
 * toString prints every field, including each recipient entry. Ints default to 0, booleans to
 * false and Strings and the list to null whenever their setter is never called.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class StorageDetailData implements Serializable {
	
	private static final long serialVersionUID = 8952599655798144076L;
	
	private int id;
	private String senderName;
	private String receiverName;
	private String receiverRefName;
	private int rcvIdx;
	/**
	 * Null until set, so callers must check it before they read the recipients.
	 */
	private ArrayList<StorageFriendsData> spceUserMsgRcvMap;
	private int defIdx;
	private int defType;
	private String msgTitle;
	private String msgText;
	private int imgCnt;
	private int readCnt;
	private boolean hasBgm;
	private boolean hasPresent;
	private String ctsUrl;
	private String mobUrl;
	private String thumbUrl;
	private String shrImgUrl;
	private int rcvIntact;
	private boolean hasIntacted;
	private boolean hasRecord;
	private String recordUrl;
	private int rcvCnt;
	private int shrMth;
	private String regDt;
	private String modDt;
	private String rcvDt;
	private String intactDt;
	private boolean useYn;
	/**
	 * A boolean flag kept apart from streamingUrl below. Both of their setters are named
	 * setStreamingUrl.
	 */
	private boolean isStreamingUrl;
	private String streamingUrl;
	private String deviceTypeToDb;
	
	/**
	 * Set on its own through setSender. No other member reads or changes it.
	 */
	private boolean isSender;
	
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
	public String getReceiverRefName() {
		return receiverRefName;
	}
	
	public int getRcvIdx() {
		return rcvIdx;
	}
	public void setRcvIdx(int rcvIdx) {
		this.rcvIdx = rcvIdx;
	}
	/**
	 * The setter for receiverRefName, placed after the rcvIdx accessors and not beside its getter.
	 */
	public void setReceiverRefName(String receiverRefName) {
		this.receiverRefName = receiverRefName;
	}
	public ArrayList<StorageFriendsData> getSpceUserMsgRcvMap() {
		return spceUserMsgRcvMap;
	}
	public void setSpceUserMsgRcvMap(
			ArrayList<StorageFriendsData> spceUserMsgRcvMap) {
		this.spceUserMsgRcvMap = spceUserMsgRcvMap;
	}
	public int getDefIdx() {
		return defIdx;
	}
	public void setDefIdx(int defIdx) {
		this.defIdx = defIdx;
	}
	public int getDefType() {
		return defType;
	}
	public void setDefType(int defType) {
		this.defType = defType;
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
	public int getReadCnt() {
		return readCnt;
	}
	public void setReadCnt(int readCnt) {
		this.readCnt = readCnt;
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
	public String getCtsUrl() {
		return ctsUrl;
	}
	public void setCtsUrl(String ctsUrl) {
		this.ctsUrl = ctsUrl;
	}
	public String getMobUrl() {
		return mobUrl;
	}
	public void setMobUrl(String mobUrl) {
		this.mobUrl = mobUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public int getRcvIntact() {
		return rcvIntact;
	}
	public void setRcvIntact(int rcvIntact) {
		this.rcvIntact = rcvIntact;
	}
	/**
	 * The field already starts with has, so the getter name doubles the prefix as isHasIntacted.
	 */
	public boolean isHasIntacted() {
		return hasIntacted;
	}
	public void setHasIntacted(boolean hasIntacted) {
		this.hasIntacted = hasIntacted;
	}
	public boolean isHasRecord() {
		return hasRecord;
	}
	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}
	public String getRecordUrl() {
		return recordUrl;
	}
	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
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
	public String getRegDt() {
		return regDt;
	}
	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}
	public String getModDt() {
		return modDt;
	}
	public void setModDt(String modDt) {
		this.modDt = modDt;
	}
	public String getRcvDt() {
		return rcvDt;
	}
	public void setRcvDt(String rcvDt) {
		this.rcvDt = rcvDt;
	}
	public String getIntactDt() {
		return intactDt;
	}
	public void setIntactDt(String intactDt) {
		this.intactDt = intactDt;
	}
	
	public boolean isUseYn() {
		return useYn;
	}
	public void setUseYn(boolean useYn) {
		this.useYn = useYn;
	}
	
	public String getShrImgUrl() {
		return shrImgUrl;
	}
	
	public void setShrImgUrl(String shrImgUrl) {
		this.shrImgUrl = shrImgUrl;
	}
	
	/**
	 * The getter for the boolean flag. The field name already begins with is, so it takes no extra
	 * prefix.
	 */
	public boolean isStreamingUrl() {
		return isStreamingUrl;
	}
	/**
	 * Overloaded by argument type. setStreamingUrl(true) sets the flag, while setStreamingUrl with
	 * a String sets the URL below.
	 */
	public void setStreamingUrl(boolean isStreamingUrl) {
		this.isStreamingUrl = isStreamingUrl;
	}
	public String getStreamingUrl() {
		return streamingUrl;
	}
	/**
	 * Takes a String, so a call passing a String variable that holds null still lands here and not
	 * on the boolean overload.
	 */
	public void setStreamingUrl(String streamingUrl) {
		this.streamingUrl = streamingUrl;
	}
	
	public String getDeviceTypeToDb() {
		return deviceTypeToDb;
	}
	public void setDeviceTypeToDb(String deviceTypeToDb) {
		this.deviceTypeToDb = deviceTypeToDb;
	}
	
	/**
	 * Same pattern as isStreamingUrl: the getter is the field name itself, and the setter drops
	 * the is prefix.
	 */
	public boolean isSender() {
		return isSender;
	}
	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}
	
	
	@Override
	public String toString() {
		// The list is printed through ArrayList.toString, which calls StorageFriendsData.toString
		// on each element, giving spceUserMsgRcvMap=[StorageFriendsData [id=3, ...]]. A null list
		// prints as null. The full msgText is included, so the output can be long.
		return "StorageDetailData [id=" + id + ", senderName=" + senderName
				+ ", receiverName=" + receiverName + ", receiverRefName="
				+ receiverRefName + ", rcvIdx=" + rcvIdx
				+ ", spceUserMsgRcvMap=" + spceUserMsgRcvMap + ", defIdx="
				+ defIdx + ", defType=" + defType + ", msgTitle=" + msgTitle
				+ ", msgText=" + msgText + ", imgCnt=" + imgCnt + ", readCnt="
				+ readCnt + ", hasBgm=" + hasBgm + ", hasPresent=" + hasPresent
				+ ", ctsUrl=" + ctsUrl + ", mobUrl=" + mobUrl + ", thumbUrl="
				+ thumbUrl + ", shrImgUrl=" + shrImgUrl + ", rcvIntact=" + rcvIntact
				+ ", hasIntacted=" + hasIntacted
				+ ", hasRecord=" + hasRecord + ", recordUrl=" + recordUrl
				+ ", rcvCnt=" + rcvCnt + ", shrMth=" + shrMth + ", regDt="
				+ regDt + ", modDt=" + modDt + ", rcvDt=" + rcvDt
				+ ", intactDt=" + intactDt + ", useYn=" + useYn
				+ ", isStreamingUrl=" + isStreamingUrl + ", streamingUrl="
				+ streamingUrl + ", deviceTypeToDb=" + deviceTypeToDb
				+ ", isSender=" + isSender + "]";
	}
	
	
	
}
