package com.renrilia.ecard.data;

import java.io.Serializable;
import java.security.Timestamp;

/**
 * Card 의 기본이 되는 클래스
 */
public class Card implements Serializable {
	/**
	 * Fixed serialVersionUID, so serialized cards stay readable after fields are added; removing
	 * or retyping fields still breaks them.
	 */
	private static final long serialVersionUID = 6600156692822914620L;

	/**
	 * Card 의 Type
	 */
	public enum CardType {
		/**
		 * These int values are the same as the mEcardType codes (0 message, 1 photo, 2 movie), so
		 * both must change together.
		 */
		MessageCard(0),
		PhotoCard(1),
		MovieCard(2),
		Unknown(3);

		private final int value;

		private CardType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}


	/**
	 * Card 의 타입
	 */
	protected CardType mCardType;


	/**
	 * 이 Card 를 만드는데 사용된 Templet id
	 */
	protected int mTemplateId;

	/**
	 * Card 가 만들어진 시간
	 */
	protected Timestamp mCreatedDatetime;

	/**
	 * Card 에 들어가는 내용
	 */
	protected String mMessage;

	/**
	 * Ecard Table Sequence
	 */
	private int mEcardSeq;

	/**
	 * 0 : Message Card, 1 : Photo Card, 2: Movie Card
	 */
	private int mEcardType;

	/**
	 * Message Text Color
	 */
	private String mMessageColor;
	/**
	 * 어떤 템플릿인지에 대한 정보 중 path (경로).
	 */
	private String mTemplatePath;
	/**
	 * 어떤 템플릿인지에 대한 정보 중 name(id)
	 */
	private String mTemplateName;
	/**
	 * 어떤 템플릿인지에 대한 정보 중 seq
	 */
	private int mTemplateSeq;

	/**
	 * media file 을 재생하는 Card 중에 대상이 되는 파일의 seq 번호
	 */
	private int mMediaSeq;

	/**
	 * media file 을 재생하는 Card 중에 대상이 되는 파일의 경로
	 */
	private String mMediaPath="";

	/**
	 * media file 을 재생하는 Card 중에 대상이 되는 파일의 이름
	 */
	private String mMediaName="";
	/**
	 * 등록날짜
	 */
	private String mRegisterDate;
	/**
	 * 등록시간
	 */
	private String mRegisterTime;
	/**
	 * 내부 Folder 주소
	 */
	private String mContentsDir;

	/**
	 * 템플릿의 제목
	 */
	private String mTemplateTitle;

	/**
	 * 사진프레임 값
	 */
	private int mPhotoFrame = 0;


	/*
	 * Getter / Setter
	 */
	public CardType getCardType() {
		return mCardType;
	}


	public void setCardType(CardType mCardType) {
		this.mCardType = mCardType;
	}


	public int getTemplateId() {
		return mTemplateId;
	}


	public void setTemplateId(int mTemplateId) {
		this.mTemplateId = mTemplateId;
	}

	public Timestamp getCreatedDatetime() {
		// This is java.security.Timestamp, a code-signing timestamp, not java.sql.Timestamp.
		return mCreatedDatetime;
	}


	public void setCreatedDatetime(Timestamp mCreatedDatetime) {
		this.mCreatedDatetime = mCreatedDatetime;
	}


	public String getMessage() {
		return mMessage;
	}


	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public int getEcardSeq() {
		return mEcardSeq;
	}


	public void setEcardSeq(int ecardSeq) {
		this.mEcardSeq = ecardSeq;
	}


	public int getEcardType() {
		return mEcardType;
	}


	public void setEcardType(int ecardType) {
		this.mEcardType = ecardType;
	}


	public String getMessageColor() {
		return mMessageColor;
	}


	public void setMessageColor(String messageColor) {
		this.mMessageColor = messageColor;
	}


	public String getTemplatePath() {
		return mTemplatePath;
	}


	public void setTemplatePath(String mTemplatePath) {
		this.mTemplatePath = mTemplatePath;
	}


	public String getTemplateName() {
		return mTemplateName;
	}


	public void setTemplateName(String mTemplateName) {
		this.mTemplateName = mTemplateName;
	}
	
	public int getTemplateSeq() {
		return mTemplateSeq;
	}

	public void setTemplateSeq(int mTemplateSeq) {
		this.mTemplateSeq = mTemplateSeq;
	}

	public int getMediaSeq() {
		return mMediaSeq;
	}

	public void setMediaSeq(int mMediaSeq) {
		this.mMediaSeq = mMediaSeq;
	}

	public String getMediaPath() {
		return mMediaPath;
	}

	public void setMediaPath(String mMediaPath) {
		this.mMediaPath = mMediaPath;
	}

	public String getMediaName() {
		return mMediaName;
	}

	public void setMediaName(String mMediaName) {
		this.mMediaName = mMediaName;
	}

	public String getRegisterDate() {
		return mRegisterDate;
	}


	public void setRegisterDate(String mRegisterDate) {
		this.mRegisterDate = mRegisterDate;
	}

	public String getRegisterTime() {
		return mRegisterTime;
	}


	public void setRegisterTime(String mRegisterTime) {
		this.mRegisterTime = mRegisterTime;
	}


	public String getContentsDir() {
		return mContentsDir;
	}

	public void setContentsDir(String mContentsDir) {
		this.mContentsDir = mContentsDir;
	}


	public String getTemplateTitle() {
		return mTemplateTitle;
	}

	public void setTemplateTitle(String templateTitle) {
		this.mTemplateTitle = templateTitle;
	}


	public int getPhotoFrame() {
		return mPhotoFrame;
	}

	public void setPhotoFrame(int mPhotoFrame) {
		this.mPhotoFrame = mPhotoFrame;
	}
	
	
	

}
