/*
 * Opens ECardPhotoActivity on each click, passing the int position fixed at construction under the
 * extra key "key_card_select_positon".
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renrilia.ecard.activity.ECardPhotoActivity;

public class ECardMainPhotoListener implements View.OnClickListener {

	private Context mContext;
	/**
	 * The -1 default is always replaced by the constructor's value.
	 */
	private int mPosition = -1;

	public ECardMainPhotoListener(Context context, int positon) {
		mContext = context;
		mPosition = positon;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ECardPhotoActivity.class);
		intent.putExtra("key_card_select_positon", mPosition);
		mContext.startActivity(intent);
	}
}
