/*
 * Holds one video template's settings as a plain serializable bean: a background colour code, URLs
 * for a streaming sample, a zip file and a sample thumbnail, a set of frame counts, and effect
 * names. Each field has one getter and one setter that only read or write it, with no checks.
 * Until they are set, numeric fields stay 0 and strings stay null. Implementing Serializable lets
 * a whole instance go through Java serialization in one step.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;

public class VideoSetData implements Serializable {

	/**
	 * Fixing this value lets objects serialized before a compatible change to the fields still
	 * deserialize. Changing it makes older serialized data unreadable.
	 */
	private static final long serialVersionUID = 2247460826736225014L;

	private int id;
	private String bgColorCode;
	private String sampleFileStreamingUrl;
	private int introFileFrameCnt;
	private int outroFileFrameCnt;
	private int introTransFrameCnt;
	private int outroTransFrameCnt;
	/**
	 * Unlike the other frame counts this is a long, so its getter and setter use long. A caller
	 * that stores it in an int has to narrow it explicitly.
	 */
	private long stopImgDurationFrameCnt;
	private int frame;
	private int msgStartFrameCnt;
	private String introTransEft;
	private String outroTransEft;
	private String ucTrancEft;
	private String ucMotionEft;
	private String zipfileUrl;
	private String movFileThumbnailUrl; // mp4 샘플 미리보기 용 썸네일

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBgColorCode() {
		return bgColorCode;
	}

	public void setBgColorCode(String bgColor) {
		this.bgColorCode = bgColor;
	}

	public String getSampleFileStreamingUrl() {
		return sampleFileStreamingUrl;
	}

	public void setSampleFileStreamingUrl(String sampleFileStreamingUrl) {
		this.sampleFileStreamingUrl = sampleFileStreamingUrl;
	}

	public int getIntroFileFrameCnt() {
		return introFileFrameCnt;
	}

	public void setIntroFileFrameCnt(int introFileFrameCnt) {
		this.introFileFrameCnt = introFileFrameCnt;
	}

	public int getOutroFileFrameCnt() {
		return outroFileFrameCnt;
	}

	public void setOutroFileFrameCnt(int outroFileFrameCnt) {
		this.outroFileFrameCnt = outroFileFrameCnt;
	}

	public int getIntroTransFrameCnt() {
		return introTransFrameCnt;
	}

	public void setIntroTransFrameCnt(int introTransFrameCnt) {
		this.introTransFrameCnt = introTransFrameCnt;
	}

	public int getOutroTransFrameCnt() {
		return outroTransFrameCnt;
	}

	public void setOutroTransFrameCnt(int outroTransFrameCnt) {
		this.outroTransFrameCnt = outroTransFrameCnt;
	}

	public long getStopImgDurationFrameCnt() {
		return stopImgDurationFrameCnt;
	}

	public void setStopImgDurationFrameCnt(long stopImgDurationFrameCnt) {
		this.stopImgDurationFrameCnt = stopImgDurationFrameCnt;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int f) {
		this.frame = f;
	}

	public int getMsgStartFrameCnt() {
		return msgStartFrameCnt;
	}

	public void setMsgStartFrameCnt(int msgStartFrameCnt) {
		this.msgStartFrameCnt = msgStartFrameCnt;
	}

	public String getIntroTransEft() {
		return introTransEft;
	}

	public void setIntroTransEft(String introTransEft) {
		this.introTransEft = introTransEft;
	}

	public String getOutroTransEft() {
		return outroTransEft;
	}

	public void setOutroTransEft(String outroTransEft) {
		this.outroTransEft = outroTransEft;
	}

	public String getUcTrancEft() {
		return ucTrancEft;
	}

	public void setUcTrancEft(String t) {
		this.ucTrancEft = t;
	}

	public String getUcMotionEft() {
		return ucMotionEft;
	}

	public void setUcMotionEft(String m) {
		this.ucMotionEft = m;
	}

	public String getZipfileUrl() {
		return zipfileUrl;
	}

	public void setZipfileUrl(String zipfileUrl) {
		this.zipfileUrl = zipfileUrl;
	}

	public String getMovFileThumbnailUrl() {
		return movFileThumbnailUrl;
	}

	public void setMovFileThumbnailUrl(String t) {
		this.movFileThumbnailUrl = t;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of every field in declaration order, for logging. Nothing
		// generates this list, so adding or renaming a field means editing this string by hand.
		return "VideoSetData [id=" + id 
				+ "bgColorCode =" + bgColorCode
				+ ", sampleFileStreamingUrl=" + sampleFileStreamingUrl
				+ ", introFileFrameCnt=" + introFileFrameCnt
				+ ", outroFileFrameCnt=" + outroFileFrameCnt
				+ ", introTransFrameCnt=" + introTransFrameCnt
				+ ", outroTransFrameCnt=" + outroTransFrameCnt
				+ ", stopImgDurationFrameCnt=" + stopImgDurationFrameCnt
				+ ", Frame=" + frame + ", msgStartFrameCnt="
				+ msgStartFrameCnt + ", introTransEft=" + introTransEft
				+ ", outroTransEft=" + outroTransEft
				+ ", ucTrancEft=" + ucTrancEft
				+ ", ucMotionEft=" + ucMotionEft
				+ ", zipfileUrl=" + zipfileUrl
				+ ", movFileThumbnailUrl=" + movFileThumbnailUrl + "]";
	}

}
