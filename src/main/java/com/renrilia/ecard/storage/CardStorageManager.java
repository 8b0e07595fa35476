package com.renrilia.ecard.storage;

import android.content.Context;

import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.CardContents;
import com.renrilia.ecard.database.DBWorker;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.StringUtils;

import java.io.IOException;
import java.util.Calendar;

/**
 * Base for card storage: subclasses move a card's media into a dated draft folder, and this class
 * handles update and removal of files and database rows.
 */
public abstract class CardStorageManager {

	public int removeData(Context con, Card tData)
	{
		// Files go first; the database row is removed even if the directory delete fails, because
		// that failure is only printed.
		deleteDir(tData.getMediaPath());
		DBWorker.remove(con, tData);
		
		return 0;
	}
	
	public int updateData(Context con, int lastCardID, String bakMediaPath, Card tData)
	{
		//파일 복사하는 부분은 saveData에서 한다.
		tData.setEcardSeq(lastCardID);
		// Media is copied into a new dated folder before the row is updated, so the row points at
		// the new path; the backup folder is deleted only after that, and kept while the media is
		// still in it because its copy failed.
		tData = saveData(tData);
		DBWorker.update(con, tData);
		if (bakMediaPath != null && !bakMediaPath.equals(tData.getMediaPath()))
			deleteDir(bakMediaPath);
		return 0;
	}

	public abstract int saveData(Context con, Card tData);
	
	/**
	 * eCard 파일 복사
	 * mediaName을 복사 mediaPathName으로 바꾸고 기존 fileName은 삭제하도록.
	 * content도 있다면 복사.
	 * 
	 * @param data
	 */
	public abstract Card saveData(Card data);
	
	
	protected String getCurDateFolderName() {
		Calendar calendar = Calendar.getInstance();
		// Builds a folder name like "240305-140709042/" (yy, month, day, hour, minute, second,
		// millis); the trailing slash lets callers append file names directly.
		String date = String.format("%02d%02d%02d-%02d%02d%02d%03d/", calendar.get(Calendar.YEAR)%100, calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH),
								   calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));
		return date;
	}
	
	private boolean makeCardDefaultDirectory() {
		return FileManager.mkdirs(SPCEnv.SPCDRAFT_DIR_NAME, true);
	}

	/**
	 * Creates the draft root on every call so that callers can build paths under it without
	 * checking.
	 */
	protected String getDefulatDirectory() {
		makeCardDefaultDirectory();
		
		return SPCEnv.SPCDRAFT_DIR_NAME;
	}
	
	/**
	 * contents의 파일을 복사하고 filePath를 설정하는 작업을 한다.
	 * 
	 * @param baseDir
	 * @param contents
	 * @return
	 */
	protected CardContents CopyContentsData(String baseDir, CardContents contents) {
		// Copies only when the target is missing and the source exists, so repeated saves don't
		// copy again; the path is re-pointed to baseDir unless the copy fails, even when nothing
		// was copied.
		if (!FileManager.isExist(baseDir + contents.getFileName()) && FileManager.isExist(contents.getFilePath() + contents.getFileName())) {
			try {
				FileManager.cp(contents.getFilePath() + contents.getFileName(), baseDir + contents.getFileName());
			} catch (IOException e) {
				e.printStackTrace();
				return contents;
			}
		}
		
		contents.setFilePath(baseDir);
		
		return contents;
	}
	
	protected void deleteDir(String path) {
		// Null or empty paths are skipped; a failed delete is printed and never reaches the
		// caller.
		if (path != null && !StringUtils.isEmpty(path)) {
			try {
				FileManager.rmDir(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
