package com.renrilia.adapter;

import android.content.Context;

/**
 * The pages of the how-to pager: laid out like the info pager.
 */
public class ManualAdapter extends InfoAdapter {

	public ManualAdapter(Context context, int[] imageRes) {
		super(context, imageRes);
	}
}
