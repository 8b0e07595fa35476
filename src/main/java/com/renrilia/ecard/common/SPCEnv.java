package com.renrilia.ecard.common;

import android.os.Environment;

import java.io.File;

/**
 * @Synopsis 환경설정 및 상수값
 */
public class SPCEnv {
	/**
	 * Private constructor, because this class only holds static paths and constants.
	 */
	private SPCEnv(){}
	
// server env
	private static final String SERVER_URI = "";

	public static String getServerUri(){
		return SERVER_URI;
	}
	
// file path env
// ## External Path
	public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().toString();

	//DCIM
	private static final String CONTENT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();

	//DCIM/cache
	private static final String CACHE_PATH = CONTENT_PATH + "/cache";

	//DCIM/temp
	private static final String CACHE_TEMP = CONTENT_PATH + "/temp";

	// Download Directory
	public static final String SPC_DOWNDLOAD_DIR= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/SPC/";

	/*
	 * ROOT
	 * /mnt/sdcard
	 *
	 *
	 * SPCECard
	 * ex) external/SPC
	 */
	public static final String SPC_ROOT_DIR = ROOT_DIRECTORY+"/SPC/";



	/*
	 *  TEMPLET
	 */
	public static final String SPC_TEMPLET_DIR = SPC_ROOT_DIR+"Templet/";

	/**
	 * type 이 Message 인 templet
	 */
	public static final String SPC_MESSAGE_TEMPLET_DIR = SPC_TEMPLET_DIR+"Message/";

	/**
	 * type 이 Photo 인 templet
	 */
	public static final String SPC_PHOTO_TEMPLET_DIR = SPC_TEMPLET_DIR + "Photo/";

	/**
	 * type 이 Movie 인 templet
	 */
	public static final String SPC_MOVIE_TEMPLET_DIR = SPC_TEMPLET_DIR + "Movie/";

	/**
	 * type 이 Movie 인 templet 에 딸린 정보 파일 (manifest)
	 */
	public static final String SPC_MOVIE_TEMPLET_INFO_DIR = SPC_MOVIE_TEMPLET_DIR + "Info/";

	/**
	 * width size = 180 , height size =229 (견본 회색바탕의 크기 ) 동영상 TEMPLET thumnail 크기
	 */
	public static final String SPC_MOVIE_TEMPLET_SAMPLE_DIR = SPC_MOVIE_TEMPLET_DIR + "Sample/";



	/*
	 * STICKER
	 * ex) external/spc/Sticker
	 */
	public static final String SPC_STICKER_DIR = SPC_ROOT_DIR+"Sticker/";


	/*
	 * playlist
	 * ex) external/spc/playlist
	 */
	public static final String SPC_BGM_DIR=SPC_ROOT_DIR+"Playlist/";



	/*
	 * SPC output dir
	 */
	public static final String SPC_OUTBOX_DIR=SPC_ROOT_DIR+"Outbox/";

	/*
	 * SPC inbox outbox
	 */
	public static final String SPC_INBOX_DIR=getContentPath()+File.separator;
	/**
	 * Calling getCacheTempPath while the class initialises creates the DCIM/temp folder as a side
	 * effect of first access.
	 */
	public static final String SPC_INBOX_CACHE_DIR=getCacheTempPath()+File.separator;

	//Audio
	public static final String SPC_AUDIO_DIR=SPC_ROOT_DIR+"Audio/";




	/*
	 * FILE NAME
	 */
	// contents temp
	public static final String ECARD_MOVIE_RESULT_FILEPATH =  "encodedMovie.mp4";

	/*
	 * Draft ECard
	 */
	public static final String SPCDRAFT_DIR_NAME= SPC_ROOT_DIR+"SPCdraftECard/";

	/**
	 * The folder is nested under the draft folder, giving ROOT/SPC/SPCdraftECard/MovieResult/.
	 */
	public static final String SPC_MOVIE_RESULT_DIR = SPCDRAFT_DIR_NAME + "MovieResult/";

	/**
	 * media, contents, templet 을 섞을때 사용하는 임시 파일 (동영상 결과물)
	 */
	public static final String SPC_MOVIE_TEMP_DIR = SPCDRAFT_DIR_NAME + "Temp/";

	// for kakaotalk
	public static final String ECARD_SENDIMG_FILEPATH = SPCEnv.SPC_ROOT_DIR+"temp_front.png";
	public static final String ECARD_SENDIMG_TEMPFILE_PATH = SPCEnv.SPC_ROOT_DIR+"temp_front_temp.png";
	public static final String ECARD_SENDIMG_OVERLAY_FILEPATH = SPCEnv.SPC_ROOT_DIR+"temp_front_overlay.png";
	public static final String ECARD_SENDIMG_ASSET_OVERLAY_IMG= "ecard_kakao_front.png";

	/*
	 * Database
	 */
	public static final String DATABASE_NAME = "ecard_test_db.sqlite";
	/**
	 * Raising this number is what signals a schema change to the database helper that reads it.
	 */
	public static final int DATABASE_VERSION = 1;

// Getter/Setter Env

	public static String getContentPath() {
		// Creates the folder if it is missing, but ignores the result of mkdirs, so the returned
		// path may still not exist.
		File outbox=new File(CONTENT_PATH);
		if(!outbox.exists()) outbox.mkdirs();
		return CONTENT_PATH;
	}

	public static String getCachePath() {
		File cachePath=new File(CACHE_PATH);
		if(!cachePath.exists()) cachePath.mkdirs();
		return CACHE_PATH;
	}

	public static String getCacheTempPath() {
		File cacheTmpPath=new File(CACHE_TEMP);
		if(!cacheTmpPath.exists()) cacheTmpPath.mkdirs();
		return CACHE_TEMP;
	}

	public static String getDBName() {
		return DATABASE_NAME;
	}

	public static int getDBVersion() {
		return DATABASE_VERSION;
	}

}
