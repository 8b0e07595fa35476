/*
 * Forwards each tab click's view id to ECardStorageActivity, first to checkCurrentData and then to
 * refreshBtnCondition; the context must be that activity.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.content.Context;
import android.view.View;

import com.renrilia.ecard.activity.ECardStorageActivity;

public class ECardStorageTabListener implements View.OnClickListener {

	private Context context;

	public ECardStorageTabListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View button) {
		((ECardStorageActivity)context).checkCurrentData(button.getId());
		
		((ECardStorageActivity)context).refreshBtnCondition(button.getId());
	}
}
