/*
 * Pager adapter that makes one EcardMessageCardFragment per CardListData and keeps live pages in a
 * SparseArray keyed by position, which callers reach through getFragment. getItem and
 * instantiateItem add entries and destroyItem removes them, so getFragment returns null for pages
 * the pager has released. The callback from the second constructor goes to every fragment; with
 * the first constructor it stays null.
 */
package com.renrilia.ecard.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renrilia.ecard.activity.fragment.EcardMessageCardFragment;
import com.renrilia.ecard.network.response.CardListData;

import java.util.ArrayList;

public class EcardMessageCardAdapter extends FragmentStatePagerAdapter {
	private ArrayList<CardListData> mDataList = null;
	private EcardMessageCardFragment.CardFragmentCallback mCallback = null;
	private SparseArray<EcardMessageCardFragment> mPageReferenceArray = new SparseArray<EcardMessageCardFragment>();
	
	public EcardMessageCardAdapter(FragmentManager fm,
			ArrayList<CardListData> data) {
		super(fm);
		mDataList = data;
	}

	public EcardMessageCardAdapter(FragmentManager fm,
			ArrayList<CardListData> data, EcardMessageCardFragment.CardFragmentCallback callback) {
		super(fm);
		mDataList = data;
		mCallback = callback;
	}	
	
	@Override
	public Fragment getItem(int position) {
		// Returns the registered fragment for this position if there is one, and builds and
		// registers a new one only when none is held.
		if( mPageReferenceArray.indexOfKey(position) < 0 ){
			EcardMessageCardFragment msgFragment = new EcardMessageCardFragment(mDataList.get(position), position, mCallback);
			mPageReferenceArray.put(position, msgFragment);
			return msgFragment;
		}else{
			return mPageReferenceArray.get(position);
		}
	}

	/**
	 * A page the system restored comes back without calling getItem, so its fragment is kept as a
	 * live page and handed its card, position and callback again.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EcardMessageCardFragment fragment = (EcardMessageCardFragment) super.instantiateItem(container, position);
		// Registers the page even when the pager restored it rather than calling getItem, so
		// getFragment can still find it.
		mPageReferenceArray.put(position, fragment);
		fragment.setCardData(mDataList.get(position), position, mCallback);
		return fragment;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The entry is dropped before the pager destroys the page, so getFragment stops returning
		// it.
		mPageReferenceArray.remove(position);
		super.destroyItem(container, position, object);
	}
	
	public EcardMessageCardFragment getFragment(int key){
		return mPageReferenceArray.get(key);
	}
}
