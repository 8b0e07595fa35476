/*
 * Handles clicks on the album screen's buttons. The camera button finishes the screen with result
 * 10003, and the close button just finishes it. In mode 0, the next button opens FilterActivity
 * for result 10005 with the selected photo list. The context must be an Activity, since every
 * branch casts it to one.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renrilia.R;
import com.renrilia.ecard.activity.FilterActivity;

public class AlbumClickListener implements View.OnClickListener {
	private Context mContext;
	private int mViewId = 0;
	private int mViewMode = 0;

	/**
	 * This is the selection passed to FilterActivity. The next button does nothing while it is
	 * empty, so callers update it through setSelectPhoto as the choice changes.
	 */
	private String mSelectPhoto = "";

	public AlbumClickListener(Context context, int id, int mode, String selectList) {
		mContext = context;
		mViewId = id;
		mViewMode = mode;
		mSelectPhoto = selectList;
	}

	public void setSelectPhoto(String data){
		mSelectPhoto=data;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ecard_photo_card_camera_btn:
			Intent iCamera = new Intent();
			iCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			iCamera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			iCamera.putExtra("View", mViewId);
			if(mViewMode==0){
				iCamera.putExtra("resultCode", 10003);
			}
			((Activity) mContext).setResult(10003, iCamera);
			((Activity) mContext).finish();
			break;

		case R.id.top_btn_close:
			((Activity) mContext).finish();
			break;
			
		case R.id.top_btn_next:
			if(mViewMode==0){
				if(mSelectPhoto.length()!=0){
					Intent intent = new Intent(mContext, FilterActivity.class);
					intent.putExtra("View", mViewId);
					intent.putExtra("selectList", mSelectPhoto);
					((Activity) mContext).startActivityForResult(intent, 10005);
				}
			}
			
			break;
		}
	}
}
