/*
 * Opens ECardMessageActivity on each click, passing the int position fixed at construction under
 * the extra key "key_card_select_positon"; one instance is bound to one position.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renrilia.ecard.activity.ECardMessageActivity;

public class ECardMainMessageListener implements View.OnClickListener {

	private Context mContext;

	private int mPosition;

	public ECardMainMessageListener(Context context, int position) {
		mContext = context;
		mPosition = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ECardMessageActivity.class);
		intent.putExtra("key_card_select_positon", mPosition);
		mContext.startActivity(intent);
	}
}
