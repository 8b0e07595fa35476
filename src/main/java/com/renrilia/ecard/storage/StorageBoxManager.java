/*
 * Instance-method counterpart of DraftBoxManager. add, remove and update each choose
 * MessageCardStorageManager for message cards and PhotoCardStorageManager for all other types,
 * then delegate the call. The class has no fields, so one instance can be reused freely, and every
 * method returns 0.
 */
package com.renrilia.ecard.storage;

import android.content.Context;

import com.renrilia.ecard.data.Card;

public class StorageBoxManager {
	
	/**
	 * 보관함에 데이터 추가
	 * 
	 * @param tData
	 */
	public int add(Context con, Card tData) {
		
		CardStorageManager stoargeManager = null;
		if (tData.getCardType() == Card.CardType.MessageCard)
		{
			stoargeManager = new MessageCardStorageManager();
		}
		else
		{
			stoargeManager = new PhotoCardStorageManager();
		}
		
		stoargeManager.saveData(con, tData);
		
		return 0;
	}
	
	/**
	 * 보관함에 데이터 삭제
	 * 
	 * @param tData
	 */
	public int remove(Context con, Card tData) {
		
		CardStorageManager stoargeManager = null;
		
		if (tData.getCardType() == Card.CardType.MessageCard)
		{
			stoargeManager = new MessageCardStorageManager();
		}
		else
		{
			stoargeManager = new PhotoCardStorageManager();
		}
		
		stoargeManager.removeData(con, tData);
		
		return 0;
	}
	
	/**
	 * 보관함에 저장된데이터가 수정된경우 업데이트.
	 * 기존파일 삭제
	 * 기존 DB 내용 삭제.
	 * 새로운 파일 등록.
	 * @param tData
	 */
	public int update(Context con, int cardId, String bakMediaPath, Card tData) {
		
		CardStorageManager stoargeManager = null;
		
		if (tData.getCardType() == Card.CardType.MessageCard)
		{
			stoargeManager = new MessageCardStorageManager();
		}
		else
		{
			stoargeManager = new PhotoCardStorageManager();
		}
		
		// cardId becomes the card's ecardSeq before the row is updated. bakMediaPath is deleted
		// afterwards, but only when it differs from the card's new media path.
		stoargeManager.updateData(con, cardId, bakMediaPath, tData);
		
		return 0;
	}
}
