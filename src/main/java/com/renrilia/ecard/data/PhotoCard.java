package com.renrilia.ecard.data;

import java.util.List;

/**
 * Photo Card
 */
public class PhotoCard extends Card {

	private static final long serialVersionUID = -8635349570285135605L;


	/**
	 * Card 를 구성할 사진과 비디오에 대한 Content List
	 */
	private List<CardContents> mPhotoCardContentList;

	/**
	 * Card 에 넣을 Sticker List
	 */
	private List<StickerContent> mStickerContentList;


	public List<CardContents> getPhotoCardContentList() {
		return mPhotoCardContentList;
	}

	public void setPhotoCardContentList(List<CardContents> mPhotoCardContetList) {
		this.mPhotoCardContentList = mPhotoCardContetList;
	}

	public List<StickerContent> getStickerContentList() {
		return mStickerContentList;
	}

	public void setStickerContentList(List<StickerContent> stickerList) {
		this.mStickerContentList = stickerList;
	}

	/**
	 * Photo Card 를 타입을 규정
	 */
	public PhotoCard(){
		// The type is fixed here; the content and sticker lists stay null until their setters are
		// called.
		super.mCardType= CardType.PhotoCard;
	}


	/*
	 * PhotoCard에 대한 media file name 과 path를 담은 string[] 를 리턴함
	 */
	public String[] getMediaData(){
		String mMediaName = super.getMediaName();
		String mMediaPath = super.getMediaPath();
		String[] result = null;
		// Defaults are empty strings, so the result is non-null unless a setter stored null, even
		// with no media attached.
		if(mMediaName!=null && mMediaPath!=null){
			result = new String[]{mMediaName, mMediaPath};
		}

		return result;

	}


}
