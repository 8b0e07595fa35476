package com.renrilia.ecard.data;

/**
 * 메시지 Card
 */
public class MessageCard extends Card {

	private static final long serialVersionUID = 6376299690691944853L;

	/**
	 * 메시지 Card 를 타입을 규정
	 */
	public MessageCard(){
		// The constructor fixes the type; getMediaData returns null when either the media name or
		// the path is null.
		mCardType = CardType.MessageCard;
	}

	/*
	 * Audio 에 대한 media file name 과 path를 담은 string[] 를 리턴함
	 */
	public String[] getMediaData(){
		String mMediaName = super.getMediaName();
		String mMediaPath = super.getMediaPath();
		String[] result = null;
		// The array order is name first and then path, and callers index into it on that basis.
		if(mMediaName!=null && mMediaPath!=null){
			result = new String[]{mMediaName, mMediaPath};
		}

	return result;

	}


}
