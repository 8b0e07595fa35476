/*
 * Keeps one process-wide SQLCipher database, encrypted with a password given on first use, and
 * runs inserts, statements and raw queries against it. getInstance must be called first: it loads
 * the native libraries, builds the singleton helper and opens the file, storing the connection in
 * the static mDb that every instance method reads. Opening triggers onCreate for a new file or
 * onUpgrade for an older version, and both define the table schema. Failures are logged and
 * reported through return codes or null rather than thrown. closeDb, reached only from finalize,
 * tears the shared state down.
 */
package com.skt.o2o.agentlibV3.db;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.spt.DBConstant;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class CipherDbHelper extends SQLiteOpenHelper{
	private static String TAG = CipherDbHelper.class.getSimpleName();

	/**
	 * Singleton built by getInstance; every instance, however it was made, works through the
	 * connection it opens.
	 */
	private static CipherDbHelper mHelper = null;
	/**
	 * Set once initialization has run and read outside the lock by getInstance; volatile so that
	 * unlocked read sees a write made by another thread.
	 */
	private static volatile boolean mReady = false;
	private static Context mContext = null;
	/**
	 * The one connection all execute methods use; it stays null until an open with a password
	 * succeeds.
	 */
	private static SQLiteDatabase mDb = null;
	/**
	 * Copy of the password from the call that created the helper; every later open, including a
	 * reopen through getDb, uses it, and null or empty means no open is ever attempted.
	 */
	private static String mPasswd = null;
	private static AppLogger logger = null;
	
	private CipherDbHelper(Context context) {
		// Fixed file under DBConstant.DB_PATH at schema version 12; existing files with a lower
		// version go through onUpgrade, which only acts on the step from 11 to 12.
		super(context, DBConstant.DB_PATH + File.separator+ "O2OData_c.dat", null, 12);
	}

	/**
	 * Unlike the private constructor, this one leaves the static fields untouched, so the new
	 * instance operates on whatever mDb getInstance opened.
	 */
	public CipherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	private static void closeDb() {
		// Cleared first so getInstance takes its locked path instead of the fast return while the
		// state is torn down.
		mReady = false;
		if(mDb != null) {
			// The connection is closed before the helper, and both references are nulled so the
			// next getInstance builds a new helper and reopens the file.
			mDb.close();
			mDb = null;
		}
		
		if(mHelper != null) {
			mHelper.close();
			mHelper = null;
		}
	}
	
	public static CipherDbHelper getInstance(Context context, String password) {
		// Fast path skips the lock once initialization has run and the helper exists. The inner
		// check looks only at mHelper, so the password, context and logger come from the call that
		// creates the helper, and arguments of later calls are ignored.
		if (!mReady || mHelper == null) {
			synchronized (CipherDbHelper.class) {
				if(mHelper == null) {
					logger = AppLogger.getInstance(context);
					mContext = context;
					if(password != null    ) mPasswd = new String(password);  
					// SQLCipher's native libraries must be loaded before any database object is
					// created or opened.
					SQLiteDatabase.loadLibs(mContext);
					mHelper = new CipherDbHelper(mContext);
					// If the open fails or no password was given, mDb stays null but mReady is
					// still set, so later callers get the helper back and must check isValid or
					// call getDb to retry.
					openDb();
					mReady = true;
				}
			}
		}
		// The returned helper may have no open database; the execute methods then return -1 or
		// null.
		return mHelper;
	}


	private static SQLiteDatabase openDb() {
		if(mPasswd == null || mPasswd.length() == 0    ) {
			Log.i(TAG, "NO Password");
			return null;
		}
		
			// Opens only when there is no handle or the previous one was closed, so repeated getDb
			// calls reuse one connection. On failure the exception is logged and mDb keeps its
			// prior value, null or a closed handle.
			if((mDb == null) ||  (!mDb.isOpen())  ) {
				try {
					mDb = mHelper.getWritableDatabase(mPasswd);
				}catch (Exception e) {
					Log.e(TAG, "openDb() fail " + e.getMessage());
				}
			}
			return mDb;
	}

	/**
	 * Returns 0 when the row is inserted and -1 when the database is not open, insert reports row
	 * -1, or an exception is thrown. The row id is not passed on: an insert that gets row 42 still
	 * yields 0.
	 */
	public    int executeInsert( String table , ContentValues values) {
		int ret = -1;
		if(mDb == null){
			Log.e(TAG, "Not Opend DB");
		}else{
			try{
				long rowNum = mDb.insert(table, null,  values);

				if(rowNum != -1){
					ret = 0;
				}
			}catch(Exception e){
				logger.logError(TAG, e.getMessage());
			}
		}

		 return ret;
	}
	
	 /**
	  * Runs one statement in its own transaction and returns 1 on success, 0 when execSQL throws
	  * an SQLException, and -1 when the database is not open or any other exception occurs.
	  */
	 public  int executeQuery(String sql) { 
		 int ret = -1;
		
		if(mDb == null){
			Log.e(TAG, "Not Opend DB");
		}else{
	
			try{
				mDb.beginTransaction();
				try{
					mDb.execSQL(sql);
					ret = 1;
				}catch(SQLException e){
					logger.logError(TAG, "[i]"+e.getMessage());
					ret = 0;
				}

				// Also reached after an SQLException, since that is caught above, so the
				// transaction is committed; any other exception skips this line and endTransaction
				// rolls back.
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
	  * Runs every statement in one transaction; one that throws SQLException is logged and skipped
	  * while the rest still run and commit together. Returns the success count, e.g. three
	  * statements with the second failing gives 2, or -1 when not open or on another exception
	  * such as a null array, in which case the whole batch is rolled back.
	  */
	 public  int executeQuery(String [] sql) { 
		 int ret = -1;
		
		if(mDb == null){
			Log.e(TAG, "Not Opend DB");
		}else{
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
				logger.logError( TAG, e.getMessage() );
				ret = -1;
			}finally{
				// Commits when setTransactionSuccessful was reached, otherwise rolls back.
				mDb.endTransaction();
			}
		}
		
		 return ret;
	 }
	 
	 /**
	  * Returns the cursor of a query without bind arguments, or null when the database is not open
	  * or the query throws; the caller owns the cursor and must close it.
	  */
	 public  Cursor executeRaw(String sql) { 
		 Cursor c = null;
		 if(mDb == null){
			Log.e(TAG, "Not Opend DB");
		 }else{
			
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
		// Closes the shared connection and clears the singleton. Since mHelper keeps the singleton
		// reachable, this can run only for instances made with the public constructor, and it then
		// closes the connection every other instance uses.
		super.finalize();
		closeDb();
	}

	public SQLiteDatabase getDb(){
		// Reopens the connection if it was closed; returns null when no password is stored.
		return openDb();
	}

	// DBHelper instance is valid
	public boolean isValid(){
		// True only means a handle was obtained once; whether it is still open is not checked.
		return (mDb != null);
	}
		
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All statements share one try, so if one fails the later tables and indexes are not
		// created. The exception is logged and not rethrown, so the open still succeeds, keeping
		// only the tables made before the failure.
		try{	
			// SITE
			db.execSQL(	
						"CREATE TABLE SITE (" +
						"o2oclientId \tTEXT PRIMARY KEY, " +	
						"siteType \tTEXT DEFAULT '', " +	
						"siteUrl\t \tTEXT DEFAULT '', " +	
						"opStatus   NUMERIC DEFAULT 0, " +	 
						"gfRecogType   NUMERIC DEFAULT 0, " +	 
						"bleControl   NUMERIC DEFAULT 0, " +	 
						"bleOpSTime   NUMERIC DEFAULT 0, " +	 
						"bleOpETime   NUMERIC DEFAULT 0, " +	 
						"gfMarketing   NUMERIC DEFAULT 0, " +	 
						"sfMarketing   NUMERIC DEFAULT 0, " +	 
						"mfMarketing   NUMERIC DEFAULT 0, " +	 
						"contractNo   TEXT DEFAULT '', " +	 
						"gcmRegId     TEXT DEFAULT '', " +	
						"installNoti  NUMERIC DEFAULT 0, " +
						"isActive  \tNUMERIC DEFAULT 0, " +
						"updateDate TEXT DEFAULT '' " +
					   ")");
			// App
					db.execSQL(	
							"CREATE TABLE APP (" +
									"id \t\t\tTEXT PRIMARY KEY, " +
									"apiKey \t\tTEXT DEFAULT '', " +
									"acKey\t \tTEXT DEFAULT '', " +
									"pkgName \t\tTEXT DEFAULT '', " +
									"o2oclientId \tTEXT DEFAULT '', " +
									"appType \t\tTEXT DEFAULT '', " +
									"protocolVer \tTEXT DEFAULT '', " +
									"appsAppId \tTEXT DEFAULT '', " +
									"name \t\tTEXT DEFAULT '', " +
									"updateDate \tTEXT DEFAULT '', " +
									"bfpUpdateDate \tTEXT DEFAULT '', " +
									"broadcastMsg TEXT DEFAULT '',"+
									"args\t\t \tTEXT DEFAULT '', " +
									"installNoti    NUMERIC DEFAULT 0, " +
									"isActive  \tNUMERIC DEFAULT 0, " +
									"isNoti  \t\tNUMERIC DEFAULT 1 " +
									")");
					db.execSQL(	"CREATE INDEX appidx_apikey ON APP(apiKey)" );
					db.execSQL(	"CREATE INDEX appidx_pkgname ON APP(pkgName)" );
					db.execSQL(	"CREATE INDEX appidx_installnoti ON APP(installNoti)" );
					
			// Place
			db.execSQL(	
					"CREATE TABLE PLACE (" +
					"id \t\t\t\t\t\t\tTEXT PRIMARY KEY, " +
					"name \t\t\t\t\t\tTEXT DEFAULT '', " +
					"o2oclientId \t\t\t\t\tTEXT DEFAULT '', " +
					"geofenceCenterLatitude \t\tREAL DEFAULT 0.0, " +
					"geofenceCenterLongitude \t\tREAL DEFAULT 0.0, " +
					"geofenceRadius \t\tINTEGER DEFAULT 0, " +
					"major\t\t\t \t\tINTEGER DEFAULT 0, " +
					"TGeofenceId\t      \tINTEGER DEFAULT 0, " +
					"rssiImmediateIn      \tINTEGER DEFAULT 0, " +
					"rssiImmediateOut     \tINTEGER DEFAULT 0, " +    
					"rssiNearIn      \t\tINTEGER DEFAULT 0, " +
					"rssiNearOut     \t\tINTEGER DEFAULT 0, " +
					"rssiFarIn \t     \t\tINTEGER DEFAULT 0, " +
					"rssiFarOut     \t\tINTEGER DEFAULT 0, " +
					"updateDate  \t\t\tTEXT DEFAULT '', " +
					"isActive  \t\t\tNUMERIC DEFAULT 0 " +
					")");
					db.execSQL("CREATE INDEX place_loc_idx01 ON PLACE(o2oclientId,geofenceCenterLatitude,geofenceCenterLongitude)");
					db.execSQL("CREATE INDEX place_o2oclientid_idx ON PLACE(o2oclientId)");
			// Fence
			db.execSQL(		"CREATE TABLE FENCE (" +
					"id \t\t\tTEXT PRIMARY KEY, " +
					"name \t\tTEXT DEFAULT '', " +
					"placeId \t\tTEXT DEFAULT '', " +
					"o2oclientId \tTEXT DEFAULT '', " +
					"fenceType      NUMERIC DEFAULT 0, " +
					"isBoundary     NUMERIC DEFAULT 0, " +
					"updateDate  \tTEXT DEFAULT '', " +
					"isActive  \tNUMERIC DEFAULT 0 " +
					")");
					db.execSQL("CREATE INDEX fenceix01 ON FENCE(placeId)");
			// Beacon
			db.execSQL(	
					"CREATE TABLE BEACON (" +
					"id \t\t\tTEXT PRIMARY KEY, " +
					"name \t\tTEXT DEFAULT '', " +
					"mac \t\t\tTEXT DEFAULT '', " +
					"uuid \t\tTEXT DEFAULT '', " +
					"major \t\tINTEGER DEFAULT 0, " +
					"minor \t\tINTEGER DEFAULT 0, " +
					"tx \t\t\tINTEGER DEFAULT 0, " +
					"fenceId \tTEXT DEFAULT '', " +
					"placeId  \tTEXT DEFAULT '', " +
					"beacon_hw_id   TEXT DEFAULT '', " +
					"o2oclientId \tTEXT DEFAULT '', " +
					"updateDate  \tTEXT DEFAULT '', " +
					"isFirst    NUMERIC DEFAULT 0, " +
					"isActive  \tNUMERIC DEFAULT 0 " +
					")");
					db.execSQL("CREATE INDEX beaconix01 ON BEACON(fenceId)");
					db.execSQL("CREATE INDEX beaconix02 ON BEACON(uuid,major,minor)");

			// Beacon RSSI
					db.execSQL(
							"CREATE TABLE BEACON_RSSI (" +
									"autoIncId \tINTEGER PRIMARY KEY AUTOINCREMENT , " +
									"beacon_id\tTEXT DEFAULT '', " +
									"mac \t\t\tTEXT DEFAULT '', " +
									"model \t\tTEXT DEFAULT '', " +
									"lowRssi \t\tINTEGER DEFAULT 0, " +
									"highRssi \tINTEGER DEFAULT 0 " +
									")");
					db.execSQL("CREATE INDEX beacon_rssi_ix01 ON BEACON_RSSI(beacon_id)");


					// Beacon Battery
					db.execSQL(
							"CREATE TABLE BEACON_BATTERY (" +
									"mac \tTEXT PRIMARY KEY, " +
									"updateTime\tINTEGER DEFAULT 0, " +
									"voltage \tINTEGER DEFAULT 0" +
									")");


			
			// Event
			db.execSQL(		"CREATE TABLE EVENT (" +
					"id \t\t\tTEXT PRIMARY KEY, " +
					"name \t\tTEXT DEFAULT '', " +
					"description \tTEXT DEFAULT '', " +
					"type \t\tTEXT DEFAULT '', " +
					"runType \t\tTEXT DEFAULT '', " +
					"status \t\tTEXT DEFAULT '', " +
					"eventSendCondition  \t\t\tTEXT DEFAULT '', " +
					"stayDurationMinute  \t\t\tINTEGER DEFAULT 0, " +
					"EventResendCondition  \t\tTEXT DEFAULT '', " +
					"ResendWaitDurationMinute  \tINTEGER DEFAULT 0, " +
					"FromDate  \t\t\tTEXT DEFAULT '', " +
					"ToDate  \t\t\t\tTEXT DEFAULT '', " +
					"WeekDay  \t\t\tTEXT DEFAULT '', " +
					"systemNotification  \t\tTEXT DEFAULT '', " +
					"customContentsImageUrl  \tTEXT DEFAULT '', " +
					"customContentsText  \t\tTEXT DEFAULT '', " +
					"customContentsMetadata  \tTEXT DEFAULT '', " +
					"linkedAppExclusive   NUMERIC DEFAULT 0, " +
					"linkedAppId  \t\t\tTEXT DEFAULT '', " +
					"precedenceFenceCnt   INTEGER DEFAULT 0, " +
					"updateDate  \t\t\t\tTEXT DEFAULT '', " +
					"preEventSendTime  \t\tINTEGER DEFAULT 0, " +
					"o2oclientId \t\t\t\tTEXT DEFAULT '', " +
					"isActive  \t\t\t\tNUMERIC DEFAULT 0 " +
					")");
			
			// EventToTimeRanges
			db.execSQL(	
					"CREATE TABLE EVENT_TIMERANGES (" +
					"id \t\t\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
					"event_id \tTEXT DEFAULT '', " +
					"from_time \tTEXT DEFAULT '', " +
					"to_time \t\tTEXT DEFAULT '' " +
					")");
					db.execSQL("CREATE INDEX eventix01 ON EVENT_TIMERANGES(event_id)");

			// EventToPrecedenceFence
			db.execSQL(
					"CREATE TABLE EVENT_PRECFENCE (" +
							"id \t\t\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
							"event_id \tTEXT DEFAULT '', " +
							"fenceId \tTEXT DEFAULT '', " +
							"placeId    TEXT DEFAULT '', " +
							"seqNo       INTEGER DEFAULT 0," +
							"checkInTime INTEGER DEFAULT 0"+
							")");
					db.execSQL("CREATE INDEX event_precfence_ix01 ON EVENT_PRECFENCE(event_id)");
					db.execSQL("CREATE INDEX event_precfence_ix02 ON EVENT_PRECFENCE(fenceId)");
					db.execSQL("CREATE INDEX event_precfence_ix03 ON EVENT_PRECFENCE(placeId)");
			// EventToPlaces
			db.execSQL(
					"CREATE TABLE EVENT_LINKEDPLACES (" +
							"event_id \tTEXT , " +
							"placeId \tTEXT ," +
							"PRIMARY KEY(event_id, placeId) "+
							")");
					// The composite primary key stores each event and place pair once; this index
					// serves lookups by place alone.
					db.execSQL("CREATE INDEX event_linked_place_ix01 ON EVENT_LINKEDPLACES(placeId)");


			// EventToFence
			db.execSQL(
					"CREATE TABLE EVENT_LINKEDFENCES (" +
							"event_id \tTEXT , " +
							"fenceId \tTEXT , " +
							"PRIMARY KEY(event_id, fenceId) "+
							")");
					db.execSQL("CREATE INDEX event_linked_fencesix01 ON EVENT_LINKEDFENCES(fenceId)");
			// RSSI
			db.execSQL(	
				"CREATE TABLE RSSI (" +
				"id \t\t\tINTEGER PRIMARY KEY AUTOINCREMENT, "+    
				"beacon_hw_id TEXT, " +
				"measuredpower \tINTEGER, " +
				"txPower \t\t\tINTEGER, " +
				"checkin \t\t\tINTEGER, "+
				"checkout \t\t\tINTEGER, "+
				"phoneModel \t\tTEXT DEFAULT '', " +
				"updateDate  \t\tTEXT DEFAULT '', " +
				"isActive  \t\tNUMERIC DEFAULT 1 " +
				")");
				db.execSQL("CREATE INDEX rssi_idx01 ON RSSI(beacon_hw_id)");
			// LogEvent
			db.execSQL(	
					"CREATE TABLE LOGEVENT (" +
								"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , " +
								"fenceId \t\t\tTEXT DEFAULT '', " +
								"placeId \t\t\tTEXT KEY DEFAULT '', " +
								"eventId \t\t\tTEXT DEFAULT '', " +
								"appId  \t\t\tTEXT DEFAULT '', " +
								"logType  \t\tTEXT DEFAULT '', " +
								"status  \t\t\tTEXT DEFAULT '', " +
								"stayTime  \t\tINTEGER DEFAULT 0, " +
								"createDate  \t\tTEXT DEFAULT '', " +
								"contractNo\t\tTEXT DEFAULT '', " +
								"geofenceCheckinType NUMERIC DEFAULT 2, " +
								"seqNo\t\t\tINTEGER DEFAULT 0, " +
								"o2oclientId  \tTEXT DEFAULT '', " +
								"isDel\t  \t\tNUMERIC DEFAULT 0 " +
								")");
					db.execSQL("CREATE INDEX log_event_idx_placeid ON LOGEVENT(placeId)");
			// LastPlace
			db.execSQL(	
					"CREATE TABLE LAST_PLACE (" +
									"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , " +
									"placeId\t\t\tTEXT, " +
									"timeOfCheckIn \tINTEGER DEFAULT 0, " +
									"detectMode     INTEGER DEFAULT 0, " +
									"o2oclientId \tTEXT DEFAULT '' " +
									")");
					db.execSQL("CREATE INDEX IF NOT EXISTS lastplaceidx_id ON LAST_PLACE(placeId)");
			// LastFence
			db.execSQL(	
					"CREATE TABLE LAST_FENCE (" +
							"id \t\t\tTEXT PRIMARY KEY, " +
							"placeId\t\tTEXT DEFAULT '', " +
							"o2oclientId\t\tTEXT DEFAULT '', " +
							"timeOfCheckIn \t\tINTEGER DEFAULT 0 " +
							")");
			db.execSQL("CREATE INDEX IF NOT EXISTS lastfenceidx_id ON LAST_FENCE(placeId)");

			// LocCache
			db.execSQL(
					"CREATE TABLE LOC_CACHE (" +
					"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , " +
					"radioType\t\tINTEGER DEFAULT 0, " +
					"cellId \t\t\tINTEGER DEFAULT 0, " +
					"latitude \t\tREAL DEFAULT 0.0, " +
					"longitude \t\tREAL DEFAULT 0.0, " +
					"insertTime    INTEGER DEFAULT 0, " +
					"lastAccTime   INTEGER DEFAULT 0, " +
					"accCount      INTEGER DEFAULT 0, " +
					"isValid       INTEGER DEFAULT 0 " +
					")");
			// The unique index allows one LOC_CACHE row per radio type and cell id pair, so a
			// second insert for the same pair fails and executeInsert returns -1.
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS loc_cache_idx_cellId ON LOC_CACHE(radioType, cellId)");

			// LocCache Operation Time
			db.execSQL(
					"CREATE TABLE LOC_CACHE_OP_TIME (" +
					"id         INTEGER PRIMARY KEY, " +
					"start\t\tINTEGER DEFAULT 0, " +
					"end \t\t\tINTEGER DEFAULT 0, " +
					"offset     INTEGER DEFAULT 0, " +
					"syncTime    INTEGER DEFAULT 0 " +
					")");

			// Statistics
			db.execSQL(
					"CREATE TABLE STAT (" +
					"statId \t\tINTEGER PRIMARY KEY , " +
					"v1 \t\t\tINTEGER DEFAULT 0, " +
					"v2 \t\t\tINTEGER DEFAULT 0, " +
					"v3 \t\t\tINTEGER DEFAULT 0, " +
					"v4 \t\t\tINTEGER DEFAULT 0, " +
					"v5 \t\t\tINTEGER DEFAULT 0, " +
					"v6 \t\t\tINTEGER DEFAULT 0, " +
					"createTime    INTEGER DEFAULT 0 " +
					")");
		}catch(Exception e){
			Log.e(TAG, "onCreate() fail : " + e.getMessage() );
		}

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade()  old="+oldVersion + " new="+newVersion );
		// Only the step from 11 to 12 is handled: it creates LOC_CACHE, its unique index,
		// LOC_CACHE_OP_TIME and STAT, matching onCreate so upgraded and new files agree. Any other
		// version pair only logs, e.g. 10 to 12 creates nothing.
		if (( newVersion == 12) && (oldVersion == 11 )) {
			try{
				db.execSQL(
						"CREATE TABLE LOC_CACHE (" +
						"autoIncId \t\tINTEGER PRIMARY KEY AUTOINCREMENT , " +
						"radioType\t\tINTEGER DEFAULT 0, " +
						"cellId \t\t\tINTEGER DEFAULT 0, " +
						"latitude \t\tREAL DEFAULT 0.0, " +
						"longitude \t\tREAL DEFAULT 0.0, " +
						"insertTime    INTEGER DEFAULT 0, " +
						"lastAccTime   INTEGER DEFAULT 0, " +
						"accCount      INTEGER DEFAULT 0, " +
						"isValid       INTEGER DEFAULT 0 " +
						")");
				db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS loc_cache_idx_cellId ON LOC_CACHE(radioType, cellId)");

				db.execSQL(
						"CREATE TABLE LOC_CACHE_OP_TIME (" +
						"id         INTEGER PRIMARY KEY, " +
						"start\t\tINTEGER DEFAULT 0, " +
						"end \t\t\tINTEGER DEFAULT 0, " +
						"offset     INTEGER DEFAULT 0, " +
						"syncTime    INTEGER DEFAULT 0 " +
						")");

				db.execSQL(
						"CREATE TABLE STAT (" +
						"statId \t\tINTEGER PRIMARY KEY , " +
						"v1 \t\t\tINTEGER DEFAULT 0, " +
						"v2 \t\t\tINTEGER DEFAULT 0, " +
						"v3 \t\t\tINTEGER DEFAULT 0, " +
						"v4 \t\t\tINTEGER DEFAULT 0, " +
						"v5 \t\t\tINTEGER DEFAULT 0, " +
						"v6 \t\t\tINTEGER DEFAULT 0, " +
						"createTime    INTEGER DEFAULT 0 " +
						")");


			} catch (Exception e) {
				// The failure is logged and swallowed, so the open completes at version 12 and the
				// missing tables are not retried on later opens.
				Log.e(TAG, "onUpgrade() fail " + e.getMessage());
			}
		}
	}
	
}
