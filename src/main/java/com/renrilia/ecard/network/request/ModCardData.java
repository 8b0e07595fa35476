/*
 * Holds the fields of a card message edit, so that ModifyCardRequest can stamp an API key on it
 * and let Gson turn it into the JSON body sent to modify.sp. Gson names each JSON key after a
 * field, so renaming a field changes the wire format; the static serialVersionUID is left out, and
 * null strings are dropped under Gson's defaults. Recipients travel as a list of nested
 * spceUserMsgRcvMap objects under the key spceUserMsgRcvMap. The class and its nested type are
 * also Serializable for Java serialization.
 */
package com.renrilia.ecard.network.request;

import java.io.Serializable;
import java.util.ArrayList;

public class ModCardData implements Serializable {

	/**
	 * One recipient entry. The constructor sets only the name and info, so id is 0, hasRead is
	 * false and the other strings are null until their setters run, and Gson still writes id and
	 * hasRead when they are unset.
	 */
	public static class spceUserMsgRcvMap implements Serializable {

		public spceUserMsgRcvMap(String rcvNm, String rcvInfo) {
			this.rcvNm = rcvNm;
			this.rcvInfo = rcvInfo;
		}

		private int id; // 	수신자 고유번호
		private String rcvNm; // 수신자명
		private String rcvInfo; // 수신자정보
		private String regDt; // 등록일시
		private boolean hasRead; // 읽음여부
		private String mobUrl; // 모바일 URL
		private String rcvDt; // 수신일시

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
		public String getRegDt() {
			return regDt;
		}
		public void setRegDt(String regDt) {
			this.regDt = regDt;
		}
		/**
		 * Gson keys this field as hasRead, whatever the accessor is named.
		 */
		public boolean isHasRead() {
			return hasRead;
		}
		public void setHasRead(boolean isRead) {
			this.hasRead = isRead;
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

		/**
		 * Prints only the name and info, leaving out the other recipient fields.
		 */
		@Override
		public String toString() {
			return "spceUserMsgRcvMap [rcvNm=" + rcvNm + ", rcvInfo="
					+ rcvInfo + "]";
		}

	}

	private String userIdx; // 사용자고유번호
	/**
	 * The only field the constructor leaves unset; ModifyCardRequest fills it before serializing.
	 */
	private String apiKey; // API key
	private int id = -1; //  메세지 고유번호
	/**
	 * Gson serializes this as a JSON array named spceUserMsgRcvMap, with one object per recipient.
	 */
	private ArrayList<spceUserMsgRcvMap> spceUserMsgRcvMap; // 수신자
	private int defType = -1; // 기본양식종류
	private int defIdx = -1; //  기본양식구분
	private String msgTitle; // 제목
	private String msgText; // 본문
	private int imgCnt = -1; // 이미지개수
	private boolean hasBgm; // 배경음악사용여부
	private boolean hasPresent; // 선물사용여부
	private String ctsEnc; // 컨텐츠파일명
	private String thumbEnc; // 썸네일파일명
	private boolean hasRecord; // 녹음파일여부
	private String recordEnc; // 녹음파일명
	private int rcvCnt = -1; // 수신개수
	private int shrMth = -1; // 공유방법

	/**
	 * Static, so Gson leaves it out of the JSON; it only pins Java serialization compatibility.
	 */
	private static final long serialVersionUID = -4098606968098884941L;

	/**
	 * Assigns every field except apiKey, including the int fields whose -1 initializers it
	 * replaces. It stores the recipient list reference as given, so later changes to that list
	 * show through.
	 */
	public ModCardData(String userIdx, int id,
					   ArrayList<spceUserMsgRcvMap> spceUserMsgRcvMap,
					   int defType, int defIdx, String msgTitle, String msgText, int imgCnt, boolean hasBgm, boolean hasPresent,
					   String ctsEnc, String thumbEnc, boolean hasRecord, String recordEnc, int rcvCnt, int shrMth) {
		super();
		this.userIdx = userIdx;
		this.id = id;
		this.spceUserMsgRcvMap = spceUserMsgRcvMap;
		this.defType = defType;
		this.defIdx = defIdx;
		this.msgTitle = msgTitle;
		this.msgText = msgText;
		this.imgCnt = imgCnt;
		this.hasBgm = hasBgm;
		this.hasPresent = hasPresent;
		this.ctsEnc = ctsEnc;
		this.thumbEnc = thumbEnc;
		this.hasRecord = hasRecord;
		this.recordEnc = recordEnc;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<spceUserMsgRcvMap> getSpceUserMsgRcvMap() {
		return spceUserMsgRcvMap;
	}

	public void setSpceUserMsgRcvMap(ArrayList<spceUserMsgRcvMap> spceUserMsgRcvMap) {
		this.spceUserMsgRcvMap = spceUserMsgRcvMap;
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

	public String getCtsEnc() {
		return ctsEnc;
	}

	public void setCtsEnc(String ctsEnc) {
		this.ctsEnc = ctsEnc;
	}

	public String getThumbEnc() {
		return thumbEnc;
	}

	public void setThumbEnc(String thumbEnc) {
		this.thumbEnc = thumbEnc;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}

	/**
	 * The record accessors read and write recordEnc, which is also the JSON key Gson uses.
	 */
	public String getRecordUrl() {
		return recordEnc;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordEnc = recordUrl;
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

	/**
	 * Includes apiKey and the nested recipients' toString output; defIdx is not printed.
	 */
	@Override
	public String toString() {
		return "RegCardData [userIdx=" + userIdx + ", apiKey=" + apiKey
				+ ", msgIdx=" + id + ", spceUserMsgRcvMap="
				+ spceUserMsgRcvMap + ", defType=" + defType + ", msgTitle="
				+ msgTitle + ", msgText=" + msgText + ", imgCnt=" + imgCnt
				+ ", hasBgm=" + hasBgm + ", hasPresent=" + hasPresent
				+ ", ctsEnc=" + ctsEnc + ", thumbEnc=" + thumbEnc
				+ ", hasRecord=" + hasRecord + ", recordEnc=" + recordEnc
				+ ", rcvCnt=" + rcvCnt + ", shrMth=" + shrMth + "]";
	}
}
