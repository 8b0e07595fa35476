/*
 * Holds one sticker group: an id, a group name, registration and modification date strings, a use
 * flag, and the list of StickerDetailData stickers in the group. It only carries values through
 * getters and setters, and toString prints the scalar fields.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerGroupData implements Serializable {
	/**
	 * 스티커 그룹정보
	 */
	private static final long serialVersionUID = 3977072532280385632L;
	private int id;
	private String grpNm;
	private String regDt;
	private String modDt;
	private boolean useYn;
	/**
	 * Null until setSpceDefSticker runs, so callers must check it before they iterate.
	 */
	private ArrayList<StickerDetailData> spceDefSticker;
	

	/************* getter/setter *************/
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGrpNm() {
		return grpNm;
	}
	public void setGrpNm(String grpNm) {
		this.grpNm = grpNm;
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
	/**
	 * Named getUseYn and not isUseYn, unlike the other data classes in this package.
	 */
	public boolean getUseYn() {
		return useYn;
	}
	public void setUseYn(boolean useYn) {
		this.useYn = useYn;
	}
	public ArrayList<StickerDetailData> getSpceDefSticker() {
		return spceDefSticker;
	}
	public void setSpceDefSticker(ArrayList<StickerDetailData> spceDefSticker) {
		this.spceDefSticker = spceDefSticker;
	}
	// toString() 재정의
	@Override
	public String toString() {
		// Leaves out the sticker list, so a logged group shows none of its stickers.
		return "spceDefStickerGrp [id=" + id + ", grpNm=" + grpNm
				+ ", regDt=" + regDt + ", modDt="
				+ modDt + ", useYn=" + useYn + "]";
	}
	
	
}
