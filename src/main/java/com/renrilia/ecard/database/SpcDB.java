/*
 * Holds the app's local SQLite store for e-cards: it defines seven tables for cards, background
 * music, user photos and videos, content placement, templates, stickers and movie covers. A
 * private helper creates all of them in one pass when the database file does not exist yet, using
 * the name and version from SPCEnv. Callers get a handle from getReadableDB or getWritableDB and
 * release it with one of the close overloads. The parameterless close also discards the helper, so
 * open() must run before any later handle request.
 */
package com.renrilia.ecard.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrilia.ecard.common.SPCEnv;

public class SpcDB {
	/**
	 * Built by the constructor and by open(); set to null by close().
	 */
	private SpcSqlHelper dbHelper;
	/**
	 * The last handle returned by getReadableDB or getWritableDB. Only this handle is closed by
	 * the parameterless close().
	 */
	private SQLiteDatabase database;
	private Context context;
	
	public static final String TABLE_ECARD					= "tb_ecard";					// 이카드 테이블
	public static final String TABLE_ECARD_MEDIA			= "tb_ecard_media";				// 이카드 BGM 테이블
	public static final String TABLE_ECARD_USER_CONTENTS	= "tb_ecard_user_contents";		// 이카드 사용자컨텐츠 테이블
	public static final String TABLE_ECARD_POSITION_INFO	= "tb_ecard_position_info";		// 이카드 컨텐츠 배치 정보 테이블
	public static final String TABLE_ECARD_TEMPLATE			= "tb_ecard_template";			// 이카드 템플릿 테이블
	public static final String TABLE_ECARD_STICKER			= "tb_ecard_sticker";			// 이카드 스티커 테이블
	public static final String TABLE_ECARD_MOVIE_COVER		= "tb_ecard_movie_cover";		// 이카드 동영상커버 테이블
	
	private class SpcSqlHelper extends SQLiteOpenHelper{
		/**
		 * One row per card, pointing at its category, template and media rows by their seq values.
		 * When an insert leaves register_date out, SQLite fills it with the local time.
		 */
		private String ecardCreation 		= "CREATE TABLE "+TABLE_ECARD+"("
												+"ecard_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"    		/*이카드 고유번호*/"
												+" category_seq INTEGER ,"
												+"    							/*카테고리 고유번호*/"
												+"	template_seq INTEGER ,"
												+"    							/*템플릿 고유번호*/"
												+" media_seq INTEGER ,"
												+"    							/*미디어 고유번호*/"
												+"	message VARCHAR ,"
												+"    									/*메시지 내용*/"
												+" register_date DATETIME DEFAULT (datetime('now','localtime'))		/*등록일자*/ "
												+")";
		
		private String ecardMediaCreation 	= "CREATE TABLE "+TABLE_ECARD_MEDIA+"("
												+"media_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"    		/*미디어 고유번호*/"
												+" media_path VARCHAR ,"
												+"    							/*미디어 파일 경로*/"
												+" media_name VARCHAR ,"
												+"    							/*미디어 파일 명*/"
												+" media_title VARCHAR ,"
												+"    							/*미디어 제목*/"
												+" media_artist VARCHAR ,"
												+"    							/*미디어 제작자*/"
												+" media_duration VARCHAR ,"
												+"    						/*미디어 재생시간*/"
												+" media_use VARCHAR "
												+"    									/*미디어 사용여부*/"
												+")";
		
		private String ecardTemplateCreation= "CREATE TABLE "+TABLE_ECARD_TEMPLATE+"("
												+"template_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"	/*템플릿 고유번호*/"
												+" template_id INTEGER ,"
												+"   							 /*템플릿 서버 아이디*/"
												+" template_frame INTEGER DEFAULT 0 ,"
												+"   								/*포토카드 템플릿 프레임 갯수*/"
												+" template_title VARCHAR,"
												+"							/*템플릿 명*/"
												+" template_path VARCHAR ,"
												+"   						/*템플릿 파일 경로*/"
												+" template_name VARCHAR ,"
												+"   						/*템플릿 파일 명*/"
												+" template_order VARCHAR"
												+"   							/*템플릿 순서*/"
												+")";
		
		/**
		 * One row per piece of content placed on a card, tied to the card through ecard_seq. It
		 * holds the content's coordinates, scale, rotation and drawing order.
		 */
		private String ecardPositionInfoCreation = "CREATE TABLE "+TABLE_ECARD_POSITION_INFO+"("
												+"position_info_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"	/*컨텐츠 위치정보 고유번호*/"
												+" ecard_seq INTEGER ,"
												+"    							/*이카드 고유키*/"
												+" position_x FLOAT ,"
												+"    							/*컨텐츠 X좌표값*/"
												+" position_y FLOAT ,"
												+"    									/*컨텐츠 Y좌표값*/"
												+" position_scale FLOAT ,"
												+"    							/*컨텐츠 Scale값*/"
												+" position_rotate FLOAT ,"
												+"    							/*컨텐츠 Rotate값*/"
												+" position_order INTEGER"
												+"		 									/*컨텐츠 위치 순서*/"
												+")";
		
		/**
		 * Links a user photo or video to a card and to a placement row by seq. No FOREIGN KEY is
		 * declared, so SQLite does not check that those rows exist.
		 */
		private String ecardUserContentsCreation= "CREATE TABLE "+TABLE_ECARD_USER_CONTENTS+"("
												+"user_content_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"	/*사용자 컨텐츠 고유번호*/"
												+" ecard_seq INTEGER ,"
												+"    							/*매핑할 카드테이블 고유번호*/"
												+" position_info_seq INTEGER ,"
												+"    						/*매핑할 위치정보 고유번호*/"
												+" user_content_path VARCHAR ,"
												+"    						/*사용자 컨텐츠 파일 경로*/"
												+" user_content_name VARCHAR ,"
												+"    						/*사용자 컨텐츠 파일 명*/"
												+" user_content_type VARCHAR ,"
												+"    						/*사용자 컨텐츠 타입, I-이미지, M-동영상*/"
												+" user_content_duration FLOAT "
												+"   					 						/*동영상카드용 재생시간*/"
												+")";
		private String ecardStickerCreation = "CREATE TABLE "+TABLE_ECARD_STICKER+"("
												+"sticker_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"    		/*스티커 고유번호*/"
												+" ecard_seq INTEGER ,"
												+"    							/*매핑할 카드테이블 고유번호*/"
												+" position_info_seq INTEGER ,"
												+"    						/*매핑할 위치정보 고유번호*/"
												+" sticker_path VARCHAR,"
												+"    						/*스티커 파일 경로*/"
												+" sticker_name VARCHAR,"
												+"    						/*스티커 파일 명*/"
												+" sticker_type VARCHAR"
												+"    						/*스티커 타입*/"
												+")";
		/**
		 * Movie covers are keyed by the server's template_id, not by the local template_seq.
		 */
		private String ecardMovieCoverCreation = "CREATE TABLE "+TABLE_ECARD_MOVIE_COVER+"("
												+"cover_seq INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
												+"    		/*커버 고유번호*/"
												+" template_id INTEGER ,"
												+"   							 /*템플릿 서버 아이디*/"
												+" template_bgcolor VARCHAR ,"
												+"   							 /*템플릿의 bg color*/"
												+" streaming_url VARCHAR ,"
												+"   							 /*템플릿의 streaming url*/"
												+" sample_path VARCHAR ,"
												+"   							 /*템플릿의 sample영상 path*/"
												+" sample_thumb VARCHAR ,"
												+"   							 /*템플릿의 sample영상 썸네일이미지 path*/"
												+" coverfile_dir VARCHAR ,  "
												+"   							 /*템플릿 커버 디렉토리 경로*/"
												+" introfile_frame_cnt INTEGER , "
												+"   							 /*템플릿 인트로 파일 frame 수*/"
												+" introtrans_frame_cnt INTEGER ,  "
												+"   							 /*템플릿 인트로 트랜지션 시퀀스 frame 수*/"
												+" outrotrans_frame_cnt INTEGER , "
												+"   							 /*템플릿 아웃트로 트랜지션 시퀀스 frame 수*/"
												+" outrofile_frame_cnt INTEGER , "
												+"   							 /*템플릿 아웃트로 파일 시퀀스 frame 수*/"
												+" stop_frame_cnt INTEGER  "
												+"   							 /*템플릿 아웃트로 정지 이미지 보여줄 길이 frame 수*/"
												+")";
		
		public SpcSqlHelper(Context context){
			// 데이터베이스를 생성하지는 않고 위에서 작성한 쿼리를 실행하도록 초기화하여주는 역할
			super(context, SPCEnv.getDBName(), null, SPCEnv.getDBVersion());
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The framework calls this only when the database file is missing. No table references
			// another by constraint, so the order of these statements has no effect on success.
			db.execSQL(this.ecardCreation);					// 이카드 정보 테이블
			db.execSQL(this.ecardMediaCreation);			// 이카드 BGM 데이블
			db.execSQL(this.ecardUserContentsCreation);		// 이카드 사용자컨텐츠 테이블
			db.execSQL(this.ecardPositionInfoCreation);		// 이카드 컨텐츠 배치 정보 테이블
			db.execSQL(this.ecardStickerCreation);			// 이카드 스티커 테이블
			db.execSQL(this.ecardTemplateCreation);			// 이카드 템플릿 테이블
			db.execSQL(this.ecardMovieCoverCreation);		// 이카드 동영상커버 테이블
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
	
	/**
	 * Only builds the helper. No database file is opened or created until a handle is requested.
	 */
	public SpcDB(Context context) {
		this.context = context;
		dbHelper = new SpcSqlHelper(context);
	}
	
	public SQLiteDatabase getReadableDB(){
		
		// The first call on a new install creates the file and runs onCreate. Each call overwrites
		// the database field, so only the latest handle stays tracked.
		database = dbHelper.getReadableDatabase();
		
		return database;
	}
	
	public SQLiteDatabase getWritableDB(){
		
		// Opens the database for writing, creating it on first use in the same way as the readable
		// call.
		database = dbHelper.getWritableDatabase();
		return database;
	}
	
	public void open()
	{
		// Needed after close(), which leaves dbHelper null; without it, the next handle request
		// would fail.
		dbHelper = new SpcSqlHelper(context);
	}
	
	public void close()
	{
		// Closes the tracked handle first, then the helper. Both fields are set to null
		// afterwards.
		if(database != null)
		{
			database.close();
		}
		
		database = null;
		
		if(dbHelper != null)
		{
			dbHelper.close();
		}
		
		dbHelper = null;
	}
	
	/**
	 * @brief DB를 close하는 함수
	 * @param db 사용했던 SQLiteDatabase instance
	 */
	public void close(SQLiteDatabase db)
	{
		// Closes only the given handle; the helper and the database field stay as they are, so
		// later handle requests still work.
		if(db != null)
		{
			db.close();
		}
	}
	
	/**
	 * @brief DB, Cursor를 close하는 함수
	 * @param db 사용했던 SQLiteDatabase
	 * @param cur 사용했던 Cursor
	 */
	public void close(SQLiteDatabase db, Cursor cur)
	{
		// The cursor reads through the database connection, so it is closed before the database.
		if(cur != null)
		{
			cur.close();
		}
		
		close(db);
	}
}
