/*
 * Keeps one process-wide plain SQLite database whose only table records remote versions per
 * package, offering the same insert, statement and raw-query calls as the encrypted helper.
 * getInstance builds the singleton and opens the file into the static mDb that every instance
 * method uses. When mDb is null those calls return -1 or null without logging.
 */
package com.skt.o2o.agentlibV3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.spt.DBConstant;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper{
	protected static String TAG = "DbHelper";
	private static DBHelper mHelper = null;
	private static volatile boolean mReady = false;
	private static Context mContext = null;
	private static SQLiteDatabase mDb = null;
	private static AppLogger logger = null;
	
	private DBHelper(Context context) {
		// Version 12, with an onUpgrade that only logs, so existing files keep their schema.
		super(context, DBConstant.DB_PATH + File.separator+ "O2OData.dat", null, 12);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	private static void closeDb() {
		mReady = false;
		if(mDb != null) {
			mDb.close();
			mDb = null;
		}
		
		if(mHelper != null) {
			mHelper.close();
			mHelper = null;
		}
	}
	
	public static DBHelper getInstance(Context context) {

		// Only mReady is checked outside the lock. The inner block sets it even when another
		// thread already created the helper, and the Context is taken only from the first call.
		if (!mReady) {
			synchronized (DBHelper.class) {
				if(mHelper == null) {
					mContext = context;
					mHelper = new DBHelper(mContext);
					logger = AppLogger.getInstance(context);
					openDb();
				}
				mReady = true;
			}
		}
		return mHelper;
	}


	private static SQLiteDatabase openDb() {

		try{
			// If getWritableDatabase throws, mDb keeps its previous value, so after a failed first
			// open isValid stays false until getDb succeeds.
			if((mDb == null) || (!mDb.isOpen()) ) {
				mDb = mHelper.getWritableDatabase();
			}
		}catch (Exception e) {
			Log.e(TAG, "openDB() fail " + e.getMessage());
		}

		return mDb;
	}

	public    int executeInsert( String table , ContentValues values) {
		int ret = -1;

		if(mDb != null) {
			try{
				long rowNum = mDb.insert(table, null, values);
				if(rowNum != -1){
					ret = 0;
				}
			}catch(Exception e){
				logger.logError(TAG, e.getMessage());
			}
		}

		return ret;
	}

	public  int executeQuery(String sql) {
		int ret = -1;

		if(mDb != null) {
			try{
				mDb.beginTransaction();
				try{
					mDb.execSQL(sql);
					ret = 1;
				}catch(SQLException e){
					logger.logError(TAG, "[i]"+e.getMessage());
					ret = 0;
				}
				// Reached after a caught SQLException too, so a return of 0 still commits; other
				// exceptions leave the transaction unmarked and endTransaction rolls it back.
				mDb.setTransactionSuccessful();
			}catch(Exception e){
				logger.logError(TAG, e.getMessage());
				ret = -1;
			}finally{
				mDb.endTransaction();
			}
		}
		return ret;
	}

	/**
	 * Returns how many statements ran, committing them together, or -1 with a full rollback on any
	 * non-SQL exception.
	 */
	public  int executeQuery(String [] sql) {
		int ret = -1;

		if(mDb != null) {
			// counts the statements that executed successfully
			ret = 0;
			try{
				mDb.beginTransaction();
				for( int i=0 ; i < sql.length ; i++  ){
					try{
						mDb.execSQL(sql[i]);
						ret ++;
					}catch(SQLException e){
						logger.logError( TAG, "[i]"+e.getMessage());
					}
				}
				mDb.setTransactionSuccessful();
			}catch(Exception e){
				logger.logError(TAG, e.getMessage());
				ret = -1;
			}finally{
				mDb.endTransaction();
			}
		}

		return ret;
	}

	public  Cursor executeRaw(String sql) {
		Cursor c = null;

		if(mDb != null) {
			try{
				c = mDb.rawQuery(sql, null);
			}catch(Exception e){
				logger.logError(TAG, e.getMessage());
				c = null ;
			}
		}
		return c;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		closeDb();
	}


	public SQLiteDatabase getDb(){
		return openDb();
	}

	// DBHelper instance is valid
	public boolean isValid(){
		return (mDb != null);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Exceptions are swallowed without logging, so a failure leaves the file without
		// REMOTE_VER; remoteVer defaults to 100 and the key is the pair of version and package.
		try{
			// Remote version table
			db.execSQL(
					"CREATE TABLE REMOTE_VER (" +
							"remoteVer \tNUMERIC DEFAULT 100, " +    // Remote Version
							"pkgName \t\tTEXT DEFAULT '', " +
							"updateDate \tTEXT DEFAULT '', " +
							"isActive  \tNUMERIC DEFAULT 1, " +
							" PRIMARY KEY(remoteVer, pkgName) "+
							")");
			
		}catch(Exception e){

		}

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade()  old="+oldVersion + " new="+newVersion );
	}
}
