/*
 * Stores a message card by moving its single media file into a fresh dated "Msg" folder under the
 * draft directory, then inserting the card's row. The file step runs first so that the inserted
 * row holds the new path. The Card-only overload is also what the base class's updateData calls.
 */
package com.renrilia.ecard.storage;

import android.content.Context;

import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.MessageCard;
import com.renrilia.ecard.database.DBWorker;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.StringUtils;

import java.io.IOException;

public class MessageCardStorageManager extends CardStorageManager {

	@Override
	public int saveData(Context con, Card tData) {
		
		Card copyedData = saveData(tData);
		
		DBWorker.insert(con, copyedData);
		
		return 0;
	}

	@Override
	public Card saveData(Card tData) {

		MessageCard data = (MessageCard) tData;
		
		//mediaName이 있을 경우에만 복사한다.
		if (data.getMediaName() != null && !StringUtils.isEmpty(data.getMediaName())) {
			
			// The path is the draft directory, then "Msg", then the timestamp folder name, which
			// ends in a slash so the media name can be appended directly.
			String dirPath = getDefulatDirectory() + "Msg" + getCurDateFolderName();
			
			FileManager.mkdirs(dirPath, true);
			
			try {
				FileManager.cp(data.getMediaPath() + data.getMediaName(), dirPath + data.getMediaName());
				// The source is deleted only after a successful copy; if cp throws, mediaPath
				// and contentsDir keep the old location.
				FileManager.deleteFile(data.getMediaPath() + data.getMediaName());
				data.setMediaPath(dirPath);
				data.setContentsDir(dirPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return data;
	}

}
