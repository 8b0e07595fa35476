/*
 * Every operation ignores the Uri's path and works on the one table, so any Uri under this
 * authority reaches the same rows. Selection, arguments and sort order go straight to
 * SQLiteDatabase.
 */
package com.evladex.smartpush.localmodel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evladex.smartpush.localmodel.SmartPushDatabase.DataTable;

/**
 * The app's MSG_RETURN table of smartpush.db (push acks that failed to go out), under the app's
 * package name as authority: PushMessageService reads and writes it through ExternalDbController.
 */
public class SmartPushProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Opens nothing here; the database is first opened when a query or change calls getDb.
		return true;
	}

	/**
	 * Each operation asks the helper again for a writable database.
	 */
	private SQLiteDatabase getDb() {
		return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return getDb().query(DataTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, so the returned Uri then ends in -1.
		return ContentUris.withAppendedId(uri, getDb().insert(DataTable.TABLE_NAME, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getDb().update(DataTable.TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDb().delete(DataTable.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any Uri.
		return null;
	}
}
