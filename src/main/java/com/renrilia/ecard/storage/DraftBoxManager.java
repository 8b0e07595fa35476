/*
 * Static entry points for the draft box. add, remove and update each pick a CardStorageManager
 * subclass from the card's type and hand the card to it, while getDraftList reads stored cards
 * straight from DBWorker. A new manager is built per call and keeps no state, and every method
 * returns 0 whatever happens.
 */
package com.renrilia.ecard.storage;

import android.content.Context;

import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.database.DBWorker;

import java.util.ArrayList;

public class DraftBoxManager {
	
	/**
	 * 보관함에 데이터 추가
	 * 
	 * @param tData
	 */
	public static int add(Context con, Card tData) {
		
		CardStorageManager stoargeManager = null;
		// Only MessageCard selects the message manager. Every other type goes to
		// PhotoCardStorageManager, which casts the card to PhotoCard, so those cards must be
		// PhotoCard instances.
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
	public static int remove(Context con, Card tData) {
		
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
	public static int update(Context con, int lastCardID, String bakMediaPath, Card tData) {
		
		CardStorageManager stoargeManager = null;
		
		if (tData.getCardType() == Card.CardType.MessageCard)
		{
			stoargeManager = new MessageCardStorageManager();
		}
		else
		{
			stoargeManager = new PhotoCardStorageManager();
		}
		
		stoargeManager.updateData(con, lastCardID, bakMediaPath, tData);
		
		return 0;
	}
	
	public static ArrayList<Card> getDraftList(Context con) {
		
		return DBWorker.selectList(con);
	}

}
