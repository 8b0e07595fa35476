/*
 * Switches the main adapter between its two pages when a tab button is clicked. It then
 * invalidates the adapter and has ECardMainActivity redraw the tab buttons for the clicked id.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.content.Context;
import android.view.View;

import com.renrilia.R;
import com.renrilia.ecard.activity.ECardMainActivity;
import com.renrilia.ecard.activity.adapter.ECardMainAdapter;

public class ECardMainTabListener implements View.OnClickListener {

	private ECardMainAdapter mAdapter;
	private Context context;

	public ECardMainTabListener(Context context, ECardMainAdapter adapter) {
		this.context = context;
		mAdapter = adapter;
	}

	@Override
	public void onClick(View button) {
		// Without an adapter the click is ignored, including the button refresh.
		if (mAdapter == null) {
			return;
		}
		switch (button.getId()) {
		case R.id.menu_message_card:
			mAdapter.setIndex(0);
			break;
		case R.id.menu_photo_card:
			mAdapter.setIndex(1);
			break;
		}
		mAdapter.notifyDataSetInvalidated();
		
		((ECardMainActivity)context).refreshBtnCondition(button.getId());
	}
}
