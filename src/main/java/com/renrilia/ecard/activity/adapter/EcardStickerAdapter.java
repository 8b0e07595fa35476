/*
 * Pager adapter with one EcardStickerFragment per page, each page showing one inner list of
 * StickerDetailData. The grid click listener and sticker type are shared by every page, and the
 * adapter keeps no references to the fragments it creates.
 */
package com.renrilia.ecard.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renrilia.ecard.activity.fragment.EcardStickerFragment;
import com.renrilia.ecard.network.response.StickerDetailData;

import java.util.ArrayList;

public class EcardStickerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<ArrayList<StickerDetailData>> mDataList = null;
	private EcardStickerFragment.GridItemClickListener mGridItemClickListener = null;

	private int mTypeSticker = 2000;

	public EcardStickerAdapter(FragmentManager fm,
			ArrayList<ArrayList<StickerDetailData>> data,
			EcardStickerFragment.GridItemClickListener l, int type) {
		super(fm);
		mDataList = data;
		mGridItemClickListener = l;
		mTypeSticker = type;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built each time the pager asks; no instance is cached here.
		return new EcardStickerFragment(mDataList.get(position),
				mGridItemClickListener, mTypeSticker);
	}

	/**
	 * A page the system restored comes back without calling getItem, so its fragment is handed
	 * its stickers and listener again.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EcardStickerFragment fragment = (EcardStickerFragment) super.instantiateItem(container, position);
		fragment.setStickers(mDataList.get(position), mGridItemClickListener, mTypeSticker);
		return fragment;
	}

	@Override
	public int getCount() {
		// One page per inner list, so an empty inner list still counts as a page.
		return mDataList.size();
	}
}
