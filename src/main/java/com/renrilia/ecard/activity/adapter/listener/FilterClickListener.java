package com.renrilia.ecard.activity.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.renrilia.R;
import com.renrilia.ecard.ui.photo.CurrentPhotoView;
import com.renrilia.ecard.ui.photo.task.FileSaveNetTask;

import java.io.File;

/**
 * Handles the close and next buttons on the filter screen; Next saves the filtered bitmap in the
 * background.
 */
public class FilterClickListener implements View.OnClickListener {
	private Context mContext;
	private String mFilePath;
	private CurrentPhotoView mFilterPreview;

	private int mViewId = 0;
	private int mResultCode = 0;

	public FilterClickListener(Context context, String filePath, CurrentPhotoView preview,int viewId,int resultCode) {
		mContext = context;
		mFilePath = filePath;
		mFilterPreview = preview;
		mViewId=viewId;
		mResultCode=resultCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_close:
			((Activity) mContext).onBackPressed();
			break;

		case R.id.top_btn_next:
			// The photo's name without its extension, the filter postfix and ".png": "a.jpg" and
			// "a.png" both become "a" + postfix + ".png", a file of its own beside the photo.
			String filepath = mFilePath.replaceAll("\\.[^./]*$", "") + mFilterPreview.getFilePostfix() + ".png";
			File file = new File(filepath);
			// Deletes an existing file with the same name first, so the save writes a fresh file.
			if (file.exists()) {
				file.delete();
			}
			Bitmap bmp = mFilterPreview.getFilterBitmap();
			new FileSaveNetTask(mContext, filepath, mViewId, mResultCode).execute(bmp);
			break;
		}
	}
}
