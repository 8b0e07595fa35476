package com.renrilia.ecard.network.response;

import java.io.Serializable;

/**
 * A sticker as the server lists it in its group: the group, the image and thumbnail addresses and
 * whether it is offered; stickerPath is the local copy once it is saved.
 */
public class StickerDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int grpIdx;
	private String stickerUrl;
	private String stickerThumbUrl;
	private boolean useYn;
	private String stickerPath;

	public int getGrpIdx() {
		return grpIdx;
	}

	public String getStickerUrl() {
		return stickerUrl;
	}

	public String getStickerThumbUrl() {
		return stickerThumbUrl;
	}

	public boolean getUseYn() {
		return useYn;
	}

	public String getStickerPath() {
		return stickerPath;
	}

	public void setStickerPath(String stickerPath) {
		this.stickerPath = stickerPath;
	}

	@Override
	public String toString() {
		return "spceDefSticker [id=" + id + ", grpIdx=" + grpIdx + ", stickerUrl=" + stickerUrl + "]";
	}
}
