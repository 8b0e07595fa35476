/*
 * Card content for a sticker: the constructor tags it with the Sticker content category, and a
 * string field holds the sticker's type.
 */
package com.renrilia.ecard.data;

/**
 * @breif 스티커컨텐츠
 *
 */
public class StickerContent extends CardContents{
	private static final long serialVersionUID = 871122033369012697L;
	
	private String stickerType;
	
	public String getStickerType() {
		return stickerType;
	}

	public void setStickerType(String stickerType) {
		this.stickerType = stickerType;
	}

    /**
     * 기본 생성자
     */
    public StickerContent(){
        mContentsCategory = ContentsType.Sticker;
    }
}
