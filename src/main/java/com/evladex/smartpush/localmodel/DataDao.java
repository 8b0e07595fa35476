/*
 * Reads and writes MSG_RETURN rows through the shared DatabaseHelper singleton, mapping each row
 * to the nested DataTo. Writes return row ids or affected counts; reads list every row via
 * setBindCursor or count rows for one msgTag, closing cursors in finally and logging SQLException,
 * returning null or 0 instead.
 */
package com.evladex.smartpush.localmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.evladex.smartpush.localmodel.SmartPushDatabase.DataTable;
import com.evladex.smartpush.util.LogWrite;

import java.util.ArrayList;
import java.util.List;

public class DataDao {
private static final String CLASSNAME = DataDao.class.getSimpleName();
	
	private DatabaseHelper mDb;
	
	public DataDao(Context context) {
		mDb = DatabaseHelper.getInstance(context);
	}

	/**
	 * Closes the connection shared by all DataDao objects and clears the singleton; constructing a
	 * new DataDao reopens it.
	 */
	public void close() {
		mDb.close();
	}
	
	public long insert(DataTo data) {

		
		// Only toId, message, msgTag and createTime are written; retryCount and responseState take
		// the table defaults '0' and 'fail', and _id is assigned by SQLite.
		ContentValues newValues = new ContentValues();
		newValues.put(DataTable.COLUMN_TO_ID, data.getToId());
		newValues.put(DataTable.COLUMN_MESSAGE, data.getMessage());
		newValues.put(DataTable.COLUMN_MSGTAG, data.getMsgTag());
		newValues.put(DataTable.COLUMN_CREATE, data.getCreate());

		LogWrite.d("DATA_BASE",CLASSNAME + " insert - toId:" + data.getToId() + "getMessage:" + data.getMessage() + "msgTag:" + data.getMsgTag() + "create:" +  data.getCreate() );
		long rowId = mDb.insert(DataTable.TABLE_NAME, newValues);
		// A negative row id means the insert failed, turned here into an unchecked SQLException.
		if (rowId < 0) {
			throw new SQLException("Fail At Insert");
		}
		
		return rowId;
	}

	public long delete(int _id) {

		LogWrite.d("DATA_BASE",CLASSNAME + "delete - id:" + String.valueOf(_id));
		return mDb.delete(DataTable.TABLE_NAME, _id);
	}
	
	public int deleteOldDate(long createTiem) {
		
		// Removes rows whose createTime is at or below the argument, e.g. 1000 removes rows
		// created at 1000 and before.
		int deleteCount =  mDb.delete(DataTable.TABLE_NAME, DataTable.COLUMN_CREATE + "<="+createTiem);
		
		return deleteCount;
	}
	
	public long deleteAll() {

		// A null where clause removes every row; SQLiteDatabase.delete then returns 0 rather than
		// the number removed.
		long ret = mDb.delete(DataTable.TABLE_NAME, null);
		return ret;
	}

	public int update(int _id , int count) {

		ContentValues updateRowValues = new ContentValues();
		// Only retryCount changes, stored as text in its VARCHAR column; returns the number of
		// rows updated.
		updateRowValues.put(DataTable.COLUMN_COUNT, count);

		LogWrite.d("DTAA_BASE","MSG_RETURN update - _id:" + _id);
		return mDb.update(DataTable.TABLE_NAME, updateRowValues, _id);
	}
	
	public List<DataTo> get() {
		ArrayList<DataTo> returnValue = null;
		// ORDER BY 1 sorts by the first column, _id, so rows come back in insertion order.
		String sql = "SELECT * FROM " + DataTable.TABLE_NAME + " ORDER BY 1";
		
		Cursor cursor = null;
		try {
			LogWrite.d("DATA_BASE",CLASSNAME + " get = All");
			cursor = mDb.get(sql);
			returnValue = setBindCursor(cursor);
		} catch (SQLException e) {
			LogWrite.e("DATA_BASE",CLASSNAME + " getList ");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return returnValue;
	}
	
	public int selectDataCount(String selectMsgTag) {
		int returnValue=0;
		Cursor cursor = null;
		try {
			LogWrite.d("DATA_BASE",CLASSNAME + " select count = msgTag");
			String[] isColumn = new String[] {
					DataTable.COLUMN_ID, DataTable.COLUMN_MESSAGE, DataTable.COLUMN_MSGTAG, DataTable.COLUMN_TO_ID,
					DataTable.COLUMN_COUNT, DataTable.COLUMN_RESPONSE_STATE, DataTable.COLUMN_CREATE
			};
			String selection = "msgTag=?";
			String[] selectArgs = new String[] {selectMsgTag};
		
			// The msgTag is bound as a parameter, not concatenated; only the row count is used, so
			// the column list does not affect the result.
			cursor = mDb.getWithMsgTag(DataTable.TABLE_NAME,isColumn,selection,selectArgs);
			
			returnValue = cursor.getCount();

			LogWrite.i("DATA_BASE", "count="+returnValue);
		} catch (SQLException e) {
			LogWrite.e("DATA_BASE",CLASSNAME + " select count with msgTag ");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return returnValue;
	}
	
	private ArrayList<DataTo> setBindCursor(Cursor cursor) {
		ArrayList<DataTo> returnValue = new ArrayList<DataTo>();
		
		// Walks exactly getCount rows from the first; with an empty cursor the loop never runs and
		// an empty list is returned.
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < rowNums; i++) {
			DataTo data = new DataTo();
			data.setId(cursor.getInt(cursor.getColumnIndex(DataTable.COLUMN_ID)));
			data.setToId(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_TO_ID)));
			data.setMessage(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_MESSAGE)));
			data.setRetryCount(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_COUNT)));
			data.setResponseState(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_RESPONSE_STATE)));
			data.setMsgTag(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_MSGTAG)));
			data.setCreate(cursor.getLong(cursor.getColumnIndex(DataTable.COLUMN_CREATE)));
			returnValue.add(data);
			
			cursor.moveToNext();
		}
		
		return returnValue;
	}	
	
	/**
	 * One MSG_RETURN row; id is filled only when read back, so an object built with the
	 * constructor keeps id 0, and insert ignores its count and responseState.
	 */
	public static class DataTo {

		private int     id;
		private String  toId;
		private String  message;
		private String  msgTag;
		private String  count;
		private String  responseState;
		private long 	create;
		
		public DataTo() {
		}
		
		public DataTo(String toId, String message, String msgTag, String count, String responseState, long create) {
			this.toId = toId;
			this.message = message;
			this.msgTag = msgTag;
			this.count = count;
			this.responseState = responseState;
			this.create = create;
		}
		
		@Override
		public String toString() {
			return "DataTo [toId=" + toId + ", message =" + message + " ,msgTag=" + msgTag + " ,count=" + count + " ,responseState=" + responseState + "]";
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getToId() {
			return toId;
		}

		public void setToId(String toId) {
			this.toId = toId;
		}
		
		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getMsgTag() {
			return msgTag;
		}

		public void setMsgTag(String msgTag) {
			this.msgTag = msgTag;
		}
		
		public String getRetryCount() {
			return count;
		}

		public void setRetryCount(String count) {
			this.count = count;
		}
		
		public String getResponseState() {
			return responseState;
		}

		public void setResponseState(String responseState) {
			this.responseState = responseState;
		}
		
		public long getCreate() {
			return create;
		}

		public void setCreate(long create) {
			this.create = create;
		}
	}
}
