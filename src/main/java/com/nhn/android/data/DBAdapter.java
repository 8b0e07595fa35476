package com.nhn.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.util.ThreadUtil;

/**
 * Database Adapter
 * 
 */
public abstract class DBAdapter {
	
	/**
	 * 기본 테이블
	 * 
	 */
	public interface Table{
		/**
		 * 테이블 이름을 반환하도록 한다.
		 * 
		 * @return 테이블 이름
		 */
		public String tableName();
		
		/**
		 * 테이블 생성 SQL
		 * 
		 * @return 테이블 생성 SQL
		 */
		public String getCreateTableSql();
		
		/**
		 * 테이블 인덱스 생성 SQL
		 * 
		 * @return 인덱스 생성 SQL (없으면 null)
		 */
		public String getCreateIndexSql();
	}
	
	/**
	 * Routes the lifecycle callbacks to the enclosing adapter: tables are created on open, and
	 * upgrades are forwarded to the subclass.
	 */
	private class OpenHelper extends StorageOpenHelper{

		private final DBAdapter owner;
		
		public OpenHelper(Context context, String name,
				int version, boolean isExternalMemory, DBAdapter dbAdapter) {
			super(context, name, null, version, isExternalMemory);
			owner = dbAdapter;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 테이블은 onOpen()에서 생성한다.
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			// DB가 READ ONLY 인 경우, INSERT/UPDATE/CREATE 등등의 작업은 오류가 발생한다.
			if(!db.isReadOnly()){
				// Runs on every open, so getCreateTableSql must work on an existing table, for
				// example by using IF NOT EXISTS.
				for(Table table : tables){
					createTableWithIndex(db, table);
				}
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrade errors of type SQLException are logged and swallowed inside upgrade(), so
			// the open still goes on.
			if (owner != null) {
				// call upgrade in the outer class
				owner.upgrade(db, oldVersion, newVersion);
			}
			
			onCreate(db);
		}
	}

	/**
	 * DB 이름
	 */
	private String databaseName;
	
	/**
	 * 테이블
	 */
	private Table[] tables;
	
	/**
	 * DB Open Helper
	 */
	public OpenHelper openHelper; 	
	
	/**
	 * DB class
	 */
	public SQLiteDatabase database;
	
	/**
	 * 테이블 생성 및 인덱스 생성
	 */
	private void createTableWithIndex(SQLiteDatabase db, Table table){
		// 테이블 생성
		db.execSQL(table.getCreateTableSql());

		// 테이블 INDEX	생성
		String indexSql = table.getCreateIndexSql();
		// An index is optional; a null or empty SQL string skips it.
		if( !TextUtils.isEmpty(indexSql) ){
			db.execSQL(indexSql);
		}
	}
	
	/**
	 * onUpgrade()에서 호출되는 함수
	 */
	final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try {
			onUpgrade2(db, oldVersion, newVersion);	
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
		
	}
	
	/**
	 * 기존의 테이블을 삭제 후 생성
	 */
	private void recreateTable(Table table){
		// Drops the table and all of its rows before creating it again.
		dropTable(table.tableName());
		createTableWithIndex(database, table);
	}
	
	/**
	 * 주어진 이름의 테이블 삭제
	 */
	protected void dropTable(String tableName){
		database.execSQL("DROP TABLE IF EXISTS " +tableName);
	}
	
	/**
	 * Storage Helper가 사용할 경로를 설정 한다.
	 * <p>최초 경로 설정시에만 적용된다.</p>
	 */
	public static void initDatabasePaths(boolean isExternalMemory) {
		StorageOpenHelper.initDirs(isExternalMemory);
	}	
	
	/**
	 * 쿼리 수행
	 */
	protected Cursor query(Table table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		
		return queryWithRetry(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, 0);
	}
	
	/**
	 * 실패하면 다시 시도하며 쿼리를 수행한다.
	 */
	protected Cursor queryWithRetry(Table table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit, int retryCount) {
		// Tries up to three times, about 10 ms apart. After the third failure the table is rebuilt
		// and null is returned, so callers must handle a null cursor.
		Cursor cursor = null;
		
		// 세 번 실패하면 테이블을 다시 생성하고 null을 반환한다.
		if (retryCount == 3) {
			recreateTable(table);
		} else {
		
			try {
				cursor = database.query(table.tableName(), columns,
						selection, selectionArgs, groupBy, having, orderBy, limit);
				
			} catch (SQLException ex) {
				ex.printStackTrace();
				
				ThreadUtil.sleep(10L);
				cursor = queryWithRetry(table, columns, selection, selectionArgs,
						groupBy, having, orderBy, limit, retryCount+1);
			}
		}
		
		return cursor;
	}
	
	/**
	 * Database 경로 반환
	 * 
	 * @return Database 경로
	 */
	public String getDatabasePath(){
		return openHelper.getFilePath();
	}
	
	/**
	 * 초기 설정
	 * 
	 * @param context			호출한 컨텍스트 정보
	 * @param filePath	DB 파일 이름
	 * @param version		DB 버전
	 * @param memoryType		외부 Card를 사용 여부
	 */
	public void initialize(Context context, String filePath, int version, boolean memoryType) {
		// Tables must be collected before the helper opens the database, because onOpen reads this
		// array.
		tables = getTables();
		databaseName = filePath;
		openHelper = new OpenHelper( context, databaseName, version, memoryType , this);
		openDatabase();
	}
	
	/**
	 * DB Version 변경 작업(onUpgrade() 내부)
	 * 
	 * @param db			DB 객체
	 * @param oldVersion	변경 이전의 버전
	 * @param newVersion	변경 후의 버전	
	 */
	protected abstract void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * 생성하고자 하는 테이블 반환
	 * 
	 * @return 테이블 목록
	 */
	protected abstract Table[] getTables();
	
	/**
	 *  open database
	 */
	public void openDatabase() throws SQLException {
		// Opening can trigger onUpgrade and onOpen, which create the tables.
		this.database = openHelper.getWritableDatabase();
	}
	
	/**
	 * DB close
	 */
	public void close() {
		database.close();
	}
	
	/**
	 * DB 열림 유무 반환
	 * 
	 * @return DB가 열려 있는 상태를 반환한다.
	 */
	public boolean isOpen() {
		return database.isOpen();
	}
}
