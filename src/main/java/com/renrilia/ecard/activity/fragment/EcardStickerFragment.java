/*
 * Shows a grid of stickers through EcardGridStickerAdapter and reports the position of a tapped
 * item to a GridItemClickListener. Sticker type 2002 switches the grid to four columns. Data can
 * arrive through the constructor before the view exists or later through setStickers, and
 * setAdapter binds whatever list is current.
 */
package com.renrilia.ecard.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardGridStickerAdapter;
import com.renrilia.ecard.network.response.StickerDetailData;

import java.util.ArrayList;

/**
 * <pre>
 * 사진엽서 스티커 선택 프래그먼트 
 * </pre>
 * @ClassName : EcardStickerFragment.java
 * @Description : 스티커 리스트 제공
 */
@SuppressLint("ValidFragment")
public class EcardStickerFragment extends Fragment {
	private GridView mGvSticker = null;
	private EcardGridStickerAdapter mStickerAdapter = null;
	private ArrayList<StickerDetailData> mDataList = null;
	/**
	 * Defaults to 2000; only 2002 changes the column count.
	 */
	private int mTypeSticker = 2000;
	private GridItemClickListener mGridItemClickListener = null;
	
	public interface GridItemClickListener{
		public void onSelectedItem(int position);
	}
	
	public EcardStickerFragment(){}
	
	/**
	 * The data, the listener and the type are held only in fields. A fragment the system recreated
	 * through the no-arg constructor gets them again from the pager through setStickers.
	 */
	public EcardStickerFragment(ArrayList<StickerDetailData> list, GridItemClickListener l, int typeSticker){
		mDataList = list;
		mGridItemClickListener = l;
		mTypeSticker = typeSticker;
	}
	
	/**
	 * Before onCreateView the values are only stored and used when the view is built; after it,
	 * they are applied at once. The column count is never set back from 4 if a later type differs.
	 */
	public void setStickers(ArrayList<StickerDetailData> list, GridItemClickListener l, int typeSticker){
		mDataList = list;
		mGridItemClickListener = l;
		mTypeSticker = typeSticker;
		
		if(mGvSticker != null){
			if(mTypeSticker == 2002)
				mGvSticker.setNumColumns(4);
			setAdapter();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.ecard_photo_card_sticker_fragment, container, false);
		
		mGvSticker = (GridView) view.findViewById(R.id.ecard_photo_card_sticker_grid);
		mGvSticker.setOnItemClickListener(mStickerItemClickListener);
		
		if(mTypeSticker == 2002)
			mGvSticker.setNumColumns(4);
		
		setAdapter();
		
		return view;
	}
	
	private AdapterView.OnItemClickListener mStickerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The grid position is passed on unchanged, and a null listener makes taps do nothing.
			if(mGridItemClickListener != null)
				mGridItemClickListener.onSelectedItem(position);
		}
	};
	
	private void setAdapter(){
		
		// A null list binds no adapter and leaves any earlier one in place.
		if(mDataList != null){
			mStickerAdapter = new EcardGridStickerAdapter(getActivity(), mDataList, mTypeSticker);
			mGvSticker.setAdapter(mStickerAdapter);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
