/*
 * Stores a photo card by copying its media, stickers and photo contents into one new dated "Card"
 * folder under the draft directory, then inserting its row. Media is moved first, then each
 * sticker and each photo content is copied through CopyContentsData and re-pointed at the folder.
 * Finally contentsDir is set to that folder.
 */
package com.renrilia.ecard.storage;

import android.content.Context;

import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.CardContents;
import com.renrilia.ecard.data.PhotoCard;
import com.renrilia.ecard.data.PhotoCardContent;
import com.renrilia.ecard.data.StickerContent;
import com.renrilia.ecard.database.DBWorker;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.StringUtils;

import java.io.IOException;
import java.util.List;

public class PhotoCardStorageManager extends CardStorageManager {

	@Override
	public int saveData(Context con, Card tData) {
		
		Card copyedData = saveData(tData);
		
		DBWorker.insert(con, copyedData);
		
		return 0;
	}

	@Override
	public Card saveData(Card tData) {

		PhotoCard data = (PhotoCard) tData;
		
		// The folder name is computed here, but the folder is created only below, and only when
		// there is something to store.
		String dirPath = getDefulatDirectory() + "Card" + getCurDateFolderName();
		
		List<StickerContent> tContentStickerList = data.getStickerContentList();
		List<CardContents> tContentCardContentList = data.getPhotoCardContentList();
		
		// A card with no stickers, no photo contents and no media is returned unchanged: no folder
		// is made and contentsDir is left untouched.
		if ((tContentStickerList != null && !tContentStickerList.isEmpty()) || 
				(tContentCardContentList != null && !tContentCardContentList.isEmpty()) || 
				(data.getMediaName() != null && !StringUtils.isEmpty(data.getMediaName()))){
			
			FileManager.mkdirs(dirPath, true);
			
			//미디어부터 복사한다.
			try {
				//mediaName이 있을 경우 파일을 복사한다.
				if (data.getMediaName() != null && !StringUtils.isEmpty(data.getMediaName())) {
					FileManager.cp(data.getMediaPath() + data.getMediaName(), dirPath + data.getMediaName());
					// The source is deleted only after cp succeeds. If the copy throws, mediaPath
					// keeps the old location, but the sticker and photo contents are still copied
					// below.
					FileManager.deleteFile(data.getMediaPath() + data.getMediaName());
					data.setMediaPath(dirPath);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			int cnt = 0;
			
			//StickerContent를 복사한다.
			cnt = tContentStickerList != null ? tContentStickerList.size() : 0;
			for (int i = 0; i < cnt; i++) {
				// CopyContentsData returns the same object it receives, so the cast back to
				// StickerContent holds. Each item's file path is re-pointed to dirPath unless its
				// copy failed.
				tContentStickerList.set(i, (StickerContent)CopyContentsData(dirPath, tContentStickerList.get(i)));
			}
			
			data.setStickerContentList(tContentStickerList);
			
			//PhotoCardContent를 복사한다.
			cnt = tContentCardContentList != null ? tContentCardContentList.size() : 0;
			for (int i = 0; i < cnt; i++) {
				tContentCardContentList.set(i, (PhotoCardContent)CopyContentsData(dirPath, tContentCardContentList.get(i)));
			}
			
			data.setPhotoCardContentList(tContentCardContentList);
			
			data.setContentsDir(dirPath);
		}
		
		return data;
	}
}
