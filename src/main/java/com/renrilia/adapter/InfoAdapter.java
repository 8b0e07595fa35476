/*
 * Pager adapter that creates one ImageView per resource id when the pager asks for a page, and
 * removes it when the page is dropped. The view itself is returned as the page's key, so
 * isViewFromObject compares by identity.
 */
package com.renrilia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per image of an onboarding pager.
 */
public class InfoAdapter extends PagerAdapter {

	private final Context mContext;
	private final int[] mImageRes;

	public InfoAdapter(Context context, int[] imageRes) {
		mContext = context;
		mImageRes = imageRes;
	}

	@Override
	public int getCount() {
		return mImageRes.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(mImageRes[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the page's view, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
