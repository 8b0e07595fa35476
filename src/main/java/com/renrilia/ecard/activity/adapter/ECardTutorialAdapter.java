package com.renrilia.ecard.activity.adapter;

import android.content.Context;

import com.renrilia.R;
import com.renrilia.adapter.InfoAdapter;

/**
 * The seven pages of the e-card tutorial, one image each, laid out like the app's info pager.
 */
public class ECardTutorialAdapter extends InfoAdapter {

	public ECardTutorialAdapter(Context context) {
		super(context, new int[] { R.drawable.ecard_img_tutorial_01, R.drawable.ecard_img_tutorial_02,
				R.drawable.ecard_img_tutorial_03, R.drawable.ecard_img_tutorial_04, R.drawable.ecard_img_tutorial_05,
				R.drawable.ecard_img_tutorial_06, R.drawable.ecard_img_tutorial_07 });
	}
}
