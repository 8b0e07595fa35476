package com.evladex.smartpush.localmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.smartpush.util.LogWrite;

/**
 * Process-wide singleton; mInstance and mDb are static and are shared by every caller.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String CLASSNAME = DatabaseHelper.class.getSimpleName();
	private static DatabaseHelper mInstance;
	private static SQLiteDatabase mDb;

	private static final String KEY_COLUMN = "_id";

	/**
	 * Use this constructor to create the database,
	 * 
	 * @param context
	 *            Context
	 */
	public DatabaseHelper(Context context, String filePath, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, filePath, factory, version);
		
		LogWrite.i("DATA_BASE", CLASSNAME + "Create or Open datbase : " + filePath);
	}
	
	public DatabaseHelper(Context context) {
		super(context, DataBaseCreator.DB_NAME, null, DataBaseCreator.DB_VERSION);
		
		LogWrite.i("DATA_BASE", CLASSNAME + "Create or Open datbase : " + DataBaseCreator.DB_NAME);
	}
	
	/**
	 * Not synchronized, so two threads calling it together could each create an instance.
	 */
	private static void initialize(Context context) {
		if (mInstance == null || mDb == null) {
			LogWrite.i("DATA_BASE", CLASSNAME + "Try to create instance of database ("+ DataBaseCreator.DB_NAME+")");
			mInstance = new DatabaseHelper(context);

			try {
				LogWrite.i("DATA_BASE", "Creating or Opening the datbase ("+ DataBaseCreator.DB_NAME +" ).");
				// If this throws, mDb stays null and the next call to initialize
				// tries to open it again.
				mDb = mInstance.getWritableDatabase();
			} catch (SQLiteException e) {
				LogWrite.e("DATA_BASE", "Could not create and/or open datbase( "+ DataBaseCreator.DB_NAME +" ) ");
			}

			LogWrite.i("DATA_BASE", CLASSNAME + "instance of database ("+DataBaseCreator.DB_NAME+") created !");
		}
	}

	/**
	 * Runs initialize first, so a new instance is built after close() has cleared the old one.
	 */
	public static final DatabaseHelper getInstance(Context context) {
		initialize(context);
		return mInstance;
	}

	@Override
	public void close() {
		if (mInstance != null) {
			LogWrite.i("DATA_BASE", CLASSNAME + "Closeing the database [ "+ DataBaseCreator.DB_NAME +" ].");
			// Closes the shared connection and clears the instance; the next getInstance opens a
			// new one.
			mDb.close();
			closeInstance();
		}
	}

	private static void closeInstance() {
		mInstance = null;
	}


	/**
	 * Return all rows of the table.
	 * 
	 * @param table TABLE_NAME
	 * @param isColumn columns to return
	 * @return Cursor
	 */
	public Cursor get(String table, String[] isColumn) {
		return mDb.query(table, isColumn, null, null, null, null, null);
	}
	
	/**
	 * Return all rows that match the selection.
	 * 
	 * @param table TABLE_NAME
	 * @param isColumn columns to return
	 * @param selection where clause
	 * @param selectArgs where arguments
	 * @return Cursor
	 */
	public Cursor getWithMsgTag(String table, String[] isColumn, String selection, String[] selectArgs) {
		return mDb.query(table, isColumn, selection, selectArgs, null, null, null);
	}
	
	
	/**
	 * Return the result of a raw query.
	 * 
	 * @param sql
	 * @return Cursor
	 */
	public Cursor get(String sql) {
		return mDb.rawQuery(sql, null);
	}


	/**
	 * Store a new row in the database.
	 * 
	 * @param newValues
	 *            New Value
	 * @return Primary Key
	 */
	public long insert(String tableName, ContentValues newValues) {

		return mDb.insert(tableName, null, newValues);
	}

	/**
	 * Update Data
	 * 
	 * @param tableName
	 *            TABLE_NAME
	 * @param updateRowValues
	 *            Update Value
	 * @param rowIndex
	 *            Primary Key
	 * @return int
	 */
	public int update(String tableName, ContentValues updateRowValues,
			long rowIndex) {

		int ret = 0;
		// The id is a long, so joining it into the where clause cannot insert other SQL text.
		ret = mDb.update(tableName, updateRowValues, KEY_COLUMN + "=" + rowIndex, null);

		return ret;
	}

	/**
	 * Update Data
	 * 
	 * @param tableName
	 *            TABLE_NAME
	 * @param updateRowValues
	 *            Update Value
	 * @param where
	 *            where clause
	 * @return int
	 */
	public int update(String tableName, ContentValues updateRowValues,
			String where) {

		return mDb.update(tableName, updateRowValues, where, null);
	}

	/**
	 * Delete
	 * 
	 * @param tableName
	 *            TABLE_NAME
	 * @param where
	 *            Insert Where Query
	 * @return int
	 */
	public int delete(String tableName, String where) {

		// A null where clause removes every row in the table.
		return mDb.delete(tableName, where, null);
	}

	/**
	 * Delete
	 * 
	 * @param tableName
	 *            TABLE_NAME
	 * @param rowIndex
	 *            Primary Key
	 * @return int
	 */
	public int delete(String tableName, long rowIndex) {

		return mDb.delete(tableName, KEY_COLUMN + "=" + rowIndex, null);
	}

	public void exec(String sql) {

		mDb.execSQL(sql);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only on the first open; the table is created first and then its index.
		DataBaseCreator creator = new SmartPushDatabaseCreator();

		String[] tableCreateStmt = creator.getCreateTableStmt();
		String[] indexCreateStmt = creator.getCreateIndexStmt();
		
		try {
			// If a statement throws, the remaining ones are skipped; the error is only logged, so
			// the database is still marked as created.
			if (tableCreateStmt != null && tableCreateStmt.length > 0) {
				LogWrite.d("DATA_BASE", CLASSNAME + " - onCreate() : Table Creation");
				
				for (int i = 0; i < tableCreateStmt.length; i++) {
					db.execSQL(tableCreateStmt[i]);
				}
			}
			
			if (indexCreateStmt != null && indexCreateStmt.length > 0) {
				LogWrite.d("DATA_BASE", CLASSNAME + " - onCreate() : Index Creation");
				
				for (int i = 0; i < indexCreateStmt.length; i++) {
					db.execSQL(indexCreateStmt[i]);
				}
			}
		}
		catch(SQLException se)
		{
			LogWrite.e("DATA_BASE", CLASSNAME + " - onCreate() : Table Creation Error");
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		DataBaseCreator creator = new SmartPushDatabaseCreator();
		
		String[] tableCreateStmt = creator.getCreateTableStmt();
		String[] tableDropStmt = creator.getDropTableStmt();
		
		try {
			if (tableDropStmt != null && tableDropStmt.length > 0)
			{
				LogWrite.d("DATA_BASE", CLASSNAME + " - onUpgrade() : Table Drop");
				
				for (int i = 0; i < tableDropStmt.length; i++) {
					db.execSQL(tableDropStmt[i]);
				}
			}
		}
		catch(SQLException se)
		{
			LogWrite.e("DATA_BASE", CLASSNAME + " - onUpgrade() : Table Drop Error");
		}
		
		// Runs in its own try block, so recreation is still attempted if the drop fails.
		try {
			if (tableCreateStmt != null && tableCreateStmt.length > 0)
			{
				LogWrite.d("DATA_BASE", CLASSNAME + " - onUpgrade() : Table ReCreation");
				
				for (int i = 0; i < tableCreateStmt.length; i++) {
					db.execSQL(tableCreateStmt[i]);
				}
			}
		}
		catch(SQLException se)
		{
			LogWrite.e("DATA_BASE", CLASSNAME + " - onUpgrade() : Table ReCreation Error");
		}
	}
}
