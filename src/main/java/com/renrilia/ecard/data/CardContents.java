/*
 * Serializable holder for one item placed on a card: its category, owning card seq, file name and
 * path, relative position, scale, rotation, order and duration. Subclasses set mContentsCategory
 * in their constructors. This class sets nothing itself, so a bare instance returns a null
 * category. Values are stored and returned without checks.
 */
package com.renrilia.ecard.data;

import java.io.Serializable;

/**
 * Card 를 구성하는 세부적인 Contents(사진, 동영상 등)과 관련한 클래스
 *
 */
public class CardContents implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes. Changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 782824708961134202L;

	/**
	 * A free-form string kept apart from the ContentsType enum; the class never links the two.
	 */
	private String contentType;

	public static enum ContentsType {
		/**
		 * Each constant carries an explicit int (0–2), returned by getValue independently of its
		 * ordinal, so reordering the constants keeps their numbers.
		 */
		PhotoCardContents(0), VideoCardContents(1), Sticker(2);

		private final int value;

		private ContentsType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	/**
	 * 섞여있는 Contents들의 종류
	 */


	protected ContentsType mContentsCategory;
	/**
	 * ECard Seq
	 */
	private int mEcardSeq;

	/**
	 * 해당 사진이나 동영상의 File Name
	 */
	private String mFileName;

	/**
	 * 해당 사진이나 동영상의 File Path
	 */
	private String mFilePath;

	/**
	 * X Position .. relative 하다!
	 */
	private float mPositionX;

	/**
	 * Y Position .. relative 하다!
	 */
	private float mPositionY;

	/**
	 * 확대 축소
	 */
	private float mScale;

	/**
	 * 회전
	 */
	private float mRotate;

	/**
	 * 사진의 순서
	 */
	private int mOrder;

	// Template Duration
	private double mDuration;


	/**
	 * Returns the stored value as given. It is 0.0 until setDuration runs.
	 */
	public double getDuration() {
		return mDuration ;
	}

	public void setDuration(double mDuration) {
		this.mDuration = mDuration;
	}

	public ContentsType getContentsCategoryType() {
		return mContentsCategory;
	}

	public void setContentsCategoryType(ContentsType mContentsType) {
		this.mContentsCategory = mContentsType;
	}

	public int getEcardSeq() {
		return mEcardSeq;
	}

	public void setEcardSeq(int mEcardSeq) {
		this.mEcardSeq = mEcardSeq;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public float getPositionX() {
		return mPositionX;
	}

	public void setPositionX(float mPositionX) {
		this.mPositionX = mPositionX;
	}

	public float getPositionY() {
		return mPositionY;
	}

	public void setPositionY(float mPositionY) {
		this.mPositionY = mPositionY;
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float mScale) {
		this.mScale = mScale;
	}

	public float getRotate() {
		return mRotate;
	}

	public void setRotate(float mRotate) {
		this.mRotate = mRotate;
	}

	public int getOrder() {
		return mOrder;
	}

	public void setOrder(int mOrder) {
		this.mOrder = mOrder;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
