package com.renrilia.ecard.ui.photo.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renrilia.ecard.ui.dialog.CusProgressDialog;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.FileManager;

/**
 * Replaces the file at the given path with a bitmap, then returns the path to the calling activity
 * and finishes it.
 */
public class FileSaveNetTask extends AsyncTask<Bitmap, Integer, Boolean> {

	// target file path
	private String mFilePath;

	// context
	private Context mContext;

	// progress dialog
	private CusProgressDialog mProgressDialog = null;

	private int mViewId = 0;
	private int mResultCode = 0;

	/**
	 * 
	 * @param context
	 * @param filePath
	 * @param viewId
	 * @param resultCode
	 */
	public FileSaveNetTask(Context context, String filePath, int viewId, int resultCode) 
	{
		mContext = context;
		mFilePath = filePath;
		mViewId = viewId;
		mResultCode = resultCode;
	}

	/**
	 * PreExecute
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// show progress dialog
		mProgressDialog = new CusProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Returns null in every case, so onPostExecute does not report whether the save succeeded.
	 */
	@Override
	protected Boolean doInBackground(Bitmap... params) {
		
		// delete old file
		FileManager.deleteFile(mFilePath);
		// save bitmap image
		BitmapUtil.saveBitmapFile(mFilePath, params[0]);

		return null;
	}

	/**
	 * PostExecute
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		// The context must be an Activity, because it is cast to one to set the result and finish.
		super.onPostExecute(result);

		// dismiss progress dialog
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

		// return the saved path to the caller
		Intent intent = new Intent();
		intent.putExtra("View", mViewId);
		intent.putExtra("resultCode", mResultCode);
		// The result is always code 10000; the resultCode given to the constructor travels only as
		// an extra.
		intent.putExtra("picturePath", mFilePath);
		((Activity) mContext).setResult(10000, intent);
		((Activity) mContext).finish();
	}
}
