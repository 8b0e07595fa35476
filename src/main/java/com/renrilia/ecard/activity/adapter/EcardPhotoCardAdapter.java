/*
 * Pager adapter that builds one EcardPhotoCardFragment per CardListData and caches it by position
 * for getFragment. Entries are only added, in getItem, and nothing in this class removes them.
 */
package com.renrilia.ecard.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.renrilia.ecard.activity.fragment.EcardPhotoCardFragment;
import com.renrilia.ecard.network.response.CardListData;

import java.util.ArrayList;

public class EcardPhotoCardAdapter extends FragmentStatePagerAdapter {
	private ArrayList<CardListData> mDataList = null;
	private SparseArray<EcardPhotoCardFragment> mPageReferenceArray = new SparseArray<EcardPhotoCardFragment>();

	public EcardPhotoCardAdapter(FragmentManager fm,
			ArrayList<CardListData> data) {
		super(fm);
		mDataList = data;
	}

	@Override
	public Fragment getItem(int position) {
		final CardListData cardListData = mDataList.get(position);
		// A position already in the cache returns the same fragment instance rather than a new
		// one.
		if (mPageReferenceArray.indexOfKey(position) < 0) {
			EcardPhotoCardFragment photoFragment = new EcardPhotoCardFragment(
					cardListData);
			mPageReferenceArray.put(position, photoFragment);
			return photoFragment;
		} else {
			return mPageReferenceArray.get(position);
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	public EcardPhotoCardFragment getFragment(int key) {
		return mPageReferenceArray.get(key);
	}
}
