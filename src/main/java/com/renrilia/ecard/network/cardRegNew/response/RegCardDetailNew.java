/*
 * Holds one registered card's details as a plain serializable bean. Each field has a getter and
 * setter that read or write it directly, with no checks or conversion. toString joins all fields
 * into one line for logs. Nothing is computed here, so a fresh instance holds 0, false or null
 * until its setters are called. Implementing Serializable lets an instance be written out or
 * passed between components as a single object.
 */
package com.renrilia.ecard.network.cardRegNew.response;

import java.io.Serializable;

public class RegCardDetailNew implements Serializable{
	/**
	 * Kept fixed so that instances serialized earlier still read back. Changing it makes Java
	 * reject those streams with InvalidClassException, while adding or removing fields alone does
	 * not.
	 */
	private static final long serialVersionUID = 5883783683465681771L;
	private int id;										// SEQ
	private String senderName;		// 발신자 이름
	private String receiverRefName;	// 수신자 이름
	private int defType;								// 타입
	private String msgTitle;					// 메세지 제목
	private String msgText;			    	// 메세지 내용
	private int imgCnt;					// CTS 사진수 
	private boolean hasRead;
	private boolean hasBgm;					// 배경음악 여부 
	/**
	 * Unlike defType, the device type is held as a String, so any text can be stored and nothing
	 * here limits its value.
	 */
	private String deviceTypeToDb;  
	private boolean hasPresent;     // 전송선물 여부 
	private String authKey;					// 보안키
	private String shrImgUrl;      	// 공유용 프리셋 배경 이미지 
	/**
	 * rcvIntact and rcvCnt are plain ints with no range check. When unset they read as 0, which
	 * callers cannot tell apart from a real 0.
	 */
	private int rcvIntact;
	private boolean hasIntacted;
	private boolean hasRecord;
	private String recordUrl;
	private int rcvCnt;
	private int shrMth;
	/**
	 * The dates below are stored as strings exactly as set. No format is parsed or enforced here,
	 * so ordering or comparing them needs a parse on the caller's side.
	 */
	private String regDt;						// 등록일 
	private String modDt;						// 수정일 
	private String rcvDt;						// 수신일 
	private String intactDt;
	private boolean useYn;
	
	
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
	
	

	/**
	 * Boolean getters keep the is prefix in front of the field name, as in isHasRead, so bean
	 * tools that map properties by getter name see a property called hasRead.
	 */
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

	public String getDeviceTypeToDb() {
		return deviceTypeToDb;
	}

	public void setDeviceTypeToDb(String deviceTypeToDb) {
		this.deviceTypeToDb = deviceTypeToDb;
	}

	public boolean isHasPresent() {
		return hasPresent;
	}

	public void setHasPresent(boolean hasPresent) {
		this.hasPresent = hasPresent;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getShrImgUrl() {
		return shrImgUrl;
	}

	public void setShrImgUrl(String shrImgUrl) {
		this.shrImgUrl = shrImgUrl;
	}

	public int getRcvIntact() {
		return rcvIntact;
	}

	public void setRcvIntact(int rcvIntact) {
		this.rcvIntact = rcvIntact;
	}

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

	@Override
	public String toString() {
		// Concatenates every field in declaration order, and null strings print as the word null.
		// The text includes the message body and authKey exactly as stored.
		return "RegCardDetailNew [id=" + id + ", senderName=" + senderName
				+ ", receiverRefName=" + receiverRefName + ", defType="
				+ defType + ", msgTitle=" + msgTitle + ", msgText=" + msgText
				+ ", imgCnt=" + imgCnt + ", hasRead=" + hasRead + ", hasBgm="
				+ hasBgm + ", deviceTypeToDb=" + deviceTypeToDb
				+ ", hasPresent=" + hasPresent + ", authKey=" + authKey
				+ ", shrImgUrl=" + shrImgUrl + ", rcvIntact=" + rcvIntact
				+ ", hasIntacted=" + hasIntacted + ", hasRecord=" + hasRecord
				+ ", recordUrl=" + recordUrl + ", rcvCnt=" + rcvCnt
				+ ", shrMth=" + shrMth + ", regDt=" + regDt + ", modDt="
				+ modDt + ", rcvDt=" + rcvDt + ", intactDt=" + intactDt
				+ ", useYn=" + useYn + "]";
	}

}
