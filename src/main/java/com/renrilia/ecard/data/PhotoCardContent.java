/*
 * CardContents subtype whose constructor fixes the category to PhotoCardContents.
 */
package com.renrilia.ecard.data;

/**
 * 사진 (Photo) Content Class
 *
 */
public class PhotoCardContent extends CardContents{

	private static final long serialVersionUID = 5156302647737630768L;
	public PhotoCardContent() {
		super.mContentsCategory = ContentsType.PhotoCardContents;
	}

}
