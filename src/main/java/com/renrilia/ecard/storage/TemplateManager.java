/*
 * Maps template images to per-type local directories and records movie template details through
 * DBWorker. The static initializer creates the root template directory and the message, photo and
 * movie subdirectories when the class first loads. The image methods reduce the URL to a file name
 * and join it to the directory chosen by card type, so saving and looking up with the same type
 * and URL reach the same file. Other card types fall through: saveTemplate does nothing,
 * hasTemplet returns false, and getBitmap and getTemplatePath return null.
 */
package com.renrilia.ecard.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.database.DBWorker;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.FileManager;

public class TemplateManager {
	
	static {
		FileManager.mkdirs(SPCEnv.SPC_TEMPLET_DIR, true);
		FileManager.mkdirs(SPCEnv.SPC_MESSAGE_TEMPLET_DIR, true);
		FileManager.mkdirs(SPCEnv.SPC_PHOTO_TEMPLET_DIR, true);
		FileManager.mkdirs(SPCEnv.SPC_MOVIE_TEMPLET_DIR, true);
	}
	
	public static void saveTemplate(Card.CardType cardType, Bitmap bm, String url) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		if (cardType == Card.CardType.MessageCard) {
			BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_MESSAGE_TEMPLET_DIR + fileName);
		} else if (cardType == Card.CardType.PhotoCard) {
			BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_PHOTO_TEMPLET_DIR + fileName);
		} else if (cardType == Card.CardType.MovieCard) {
			BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_MOVIE_TEMPLET_DIR + fileName);
		}
	}
	
	public static boolean hasTemplet(Card.CardType cardType, String url) {
		
		// A null or empty URL is answered before FileManager is called, so a missing URL simply
		// reads as not cached.
		if (url == null || url.isEmpty()) {
			return false;
		}
		
		String fileName = FileManager.getFilenameFromFullpath(url);
		if (cardType == Card.CardType.MessageCard) {
			return FileManager.isExist(SPCEnv.SPC_MESSAGE_TEMPLET_DIR + fileName);
		} else if (cardType == Card.CardType.PhotoCard) {
			return FileManager.isExist(SPCEnv.SPC_PHOTO_TEMPLET_DIR + fileName);
		} else if (cardType == Card.CardType.MovieCard) {
			return FileManager.isExist(SPCEnv.SPC_MOVIE_TEMPLET_DIR + fileName);
		}
		
		return false;
	}
	
	public static Bitmap getBitmap(Card.CardType cardType, String url) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		if (cardType == Card.CardType.MessageCard) {
			return BitmapFactory.decodeFile(SPCEnv.SPC_MESSAGE_TEMPLET_DIR + fileName);
		} else if (cardType == Card.CardType.PhotoCard) {
			return BitmapFactory.decodeFile(SPCEnv.SPC_PHOTO_TEMPLET_DIR + fileName);
		} else if (cardType == Card.CardType.MovieCard) {
			return BitmapFactory.decodeFile(SPCEnv.SPC_MOVIE_TEMPLET_DIR + fileName);
		}
		
		return null;
	}

	public static String getTemplatePath(Card.CardType cardType, String url) {
		String fileName = FileManager.getFilenameFromFullpath(url);
		if (cardType == Card.CardType.MessageCard) {
			return SPCEnv.SPC_MESSAGE_TEMPLET_DIR + fileName;
		} else if (cardType == Card.CardType.PhotoCard) {
			return SPCEnv.SPC_PHOTO_TEMPLET_DIR + fileName;
		} else if (cardType == Card.CardType.MovieCard) {
			return SPCEnv.SPC_MOVIE_TEMPLET_DIR + fileName;
		}
		
		return null;
	}
	/**
	 * Sample thumbnails share the movie template directory and are keyed only by file name, so a
	 * thumbnail and a movie template with the same file name resolve to one file.
	 */
	public static String saveSampleThumb(Bitmap bm, String url){
		String fileName = FileManager.getFilenameFromFullpath(url);		
		BitmapUtil.executeSaveBitmapTask(bm, SPCEnv.SPC_MOVIE_TEMPLET_DIR + fileName);
		return SPCEnv.SPC_MOVIE_TEMPLET_DIR + fileName;
	}
	
	public static String getTemplateInfoDir(String zipFilePath) {
		String fileName = FileManager.getFilenameFromFullpath(zipFilePath);
		String formatStr = "VideoTemplateInfo_%s";
		String dirName = "";
		// The check is case-sensitive. For "abc.zip" the result is the info directory plus
		// "VideoTemplateInfo_abc". A name not ending in ".zip" leaves dirName empty, so every such
		// path maps to the same "VideoTemplateInfo_" directory.
		if(fileName.endsWith(".zip")){
			 dirName = fileName.substring(0, fileName.length()-".zip".length());
			 
		}
		return SPCEnv.SPC_MOVIE_TEMPLET_INFO_DIR + String.format(formatStr, dirName);
	}
	
	public static String getTemplateInfoDir() {
		return SPCEnv.SPC_MOVIE_TEMPLET_INFO_DIR;
	}
	
	
	public static String getTemplateSampleDir() {
		return SPCEnv.SPC_MOVIE_TEMPLET_SAMPLE_DIR;
	}
	
	/**
	 * Writes the background colour, streaming path, sample file and its thumbnail in one call. The
	 * three methods below each pass just one of these values, and each returns DBWorker's result
	 * unchanged.
	 */
	public static int updateMovieCoverInfo(Context tContext, int templetId, String bgColor, String sampleStreamingPath, String sampleFile, String sampleFileThumbnail) {
		return DBWorker.updateMovieCover(tContext, templetId, bgColor, sampleStreamingPath, sampleFile, sampleFileThumbnail);
	}
	
	public static int updateMovieBGColor(Context tContext, int templetId, String bgColor) {
		return DBWorker.updateMovieBGColor(tContext, templetId, bgColor);
	}
	
	public static int updateMovieStreamingUrl(Context tContext, int templetId, String streamingUrl) {
		return DBWorker.updateMovieStreamingUrl(tContext, templetId, streamingUrl);
	}
	
	public static int updateMovieSampleThumb(Context tContext, int templetId, String movieSampleThumb) {
		return DBWorker.updateMovieSampleThumb(tContext, templetId, movieSampleThumb);
	}
}
