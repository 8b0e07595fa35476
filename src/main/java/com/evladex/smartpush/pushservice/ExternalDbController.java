package com.evladex.smartpush.pushservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evladex.smartpush.localmodel.DataDao.DataTo;
import com.evladex.smartpush.util.LogWrite;

import java.util.ArrayList;

public class ExternalDbController {

	private Context mContext;

	public ExternalDbController(Context context) {
		mContext = context;
	}

	/**
	 * Returns an empty list when contentUri is null or empty or the query gives no cursor; only
	 * to_id, message and msgTag of each failed row are copied into DataTo, although more columns
	 * are projected.
	 */
	public ArrayList<DataTo> getRetryReturnMessageFromExternalDb(String contentUri) {
		LogWrite.i("PushMessageService", "getRetryReturnMessage :: ");

		ArrayList<DataTo> retryMessage = new ArrayList<DataTo>();

		if (contentUri != null && !contentUri.equals("")) {
			ContentResolver cr = mContext.getContentResolver();

			String[] projection = new String[] { "_id", "message", "msgTag",
					"to_id", "retryCount", "responseState",
					"createTime" };

			String[] selectionArgs = { "fail" };

			String selection = "responseState" + "=?";

			Cursor cursor = cr.query(Uri.parse("content://" + contentUri), projection, selection, selectionArgs, null);

			if (cursor != null) {
				int rowNums = cursor.getCount();
				cursor.moveToFirst();
				// Loops over the row count taken up front and advances the cursor once per row;
				// with zero rows the body never runs.
				for (int i = 0; i < rowNums; i++) {
					DataTo dataTo = new DataTo();
					dataTo.setToId(cursor.getString(cursor.getColumnIndex("to_id")));
					dataTo.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					dataTo.setMsgTag(cursor.getString(cursor.getColumnIndex("msgTag")));
					retryMessage.add(dataTo);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} else {
			LogWrite.w("PushMessageService", "getResendFailXmppDataFromApps action is null!!");
		}

		return retryMessage;
	}

	/**
	 * Sets responseState to ok on every row with this msgTag, so those rows no longer match the
	 * fail selection used when loading messages for resend.
	 */
	public void updateToExternalDbFailXmppMessageToSuccess(String contentUri, String msgTag) {
		ContentValues value = new ContentValues();
		value.put("responseState", "ok");
		updateMessage(msgTag, contentUri, value);
	}

	/**
	 * Read-then-write increment over two separate provider calls: retryCount is read as a string,
	 * parsed, raised by one and written back as a string, so a stored 2 becomes 3.
	 */
	public void updateToExternalDbFailXmppMessageCount(String contentUri, String msgTag) {
		int countInt = selectMessageRetryCount(msgTag, contentUri);
		countInt++;
		ContentValues value = new ContentValues();
		value.put("retryCount", String.valueOf(countInt));
		updateMessage(msgTag, contentUri, value);
	}

	/**
	 * Updates every row whose msgTag equals the tag, which is bound as a selection argument rather
	 * than joined into the selection text.
	 */
	private void updateMessage(String msgTag, String contentUri, ContentValues values) {
		ContentResolver cr = mContext.getContentResolver();

		String[] selectionArgs = { msgTag };
		String selection = "msgTag" + "=?";

		cr.update(Uri.parse("content://" + contentUri), values, selection, selectionArgs);
	}

	/**
	 * Returns 0 when the query gives no cursor; otherwise it reads the first row's retryCount, so
	 * a row must exist and hold a numeric string for the parse to succeed.
	 */
	private int selectMessageRetryCount(String msgTag, String contentUri) {
		ContentResolver cr = mContext.getContentResolver();
		String[] projection = new String[] { "retryCount" };
		int countInt = 0;
		String[] selectionArgs = { msgTag };
		String selection = "msgTag" + "=?";
		Cursor c = cr.query(Uri.parse("content://" + contentUri), projection, selection, selectionArgs, null);
		if (c != null) {
			c.moveToFirst();
			String count = c.getString(c.getColumnIndex("retryCount"));
			countInt = Integer.valueOf(count);
			c.close();
		}

		return countInt;
	}

	/**
	 * Adds message, msgTag, to_id and createTime only when no row already has this msgTag, so
	 * repeated calls with one tag add at most one row; responseState and retryCount are not set
	 * here.
	 */
	public void insertPushMessageCheckDuplicateMessage(Context context, DataTo dataTo, String contentUri) {

		LogWrite.i("PushMessageService", "response message send to ejabberd fail! message=" + dataTo.getMessage());
		ContentResolver cr = context.getContentResolver();

		String[] projection = new String[] { "_id", "message", "msgTag",
				"to_id", "createTime" };

		String[] selectionArgs = { dataTo.getMsgTag() };

		String selection = "msgTag" + "=?";
		Cursor c = cr.query(Uri.parse("content://" + contentUri), projection, selection, selectionArgs, null);
		// A null cursor counts as zero matches, so the insert still happens.
		int count = 0;
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		if (count == 0) {
			ContentValues values = new ContentValues();
			values.put("message", dataTo.getMessage());
			values.put("msgTag", dataTo.getMsgTag());
			values.put("to_id", dataTo.getToId());
			values.put("createTime", dataTo.getCreate());
			cr.insert(Uri.parse("content://" + contentUri), values);
		}

	}
	
	
	/**
	 * True when at least one row has this msgTag; a null cursor counts as not received.
	 */
	public boolean getIsReceiveMessageFromExternalDb(String contentUri, String msgTag) {
		LogWrite.i("PushMessageService", "getIsReceiveMessageFromExternalDb :: action");
		ContentResolver cr = mContext.getContentResolver();

		String[] projection = new String[] { "msgTag" };
		String[] selectionArgs = { msgTag };
		String selection = "msgTag" + "=?";
		Cursor c = cr.query(Uri.parse("content://" + contentUri), projection, selection, selectionArgs, null);
		
		boolean received = c != null && c.getCount() != 0;
		if (c != null) {
			c.close();
		}
		if (received) {
			return true;
		} else {
			return false;
		}
	}
}
