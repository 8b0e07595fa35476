/*
 * Bottom sticker picker: three tab buttons choose a sticker group, a ViewPager shows that group's
 * stickers as grid pages, and a row of dots marks the current page. setStickerDataList splits each
 * group into pages. A tab click or notifiyDataSetChanged then rebuilds the dots and the pager
 * adapter for the chosen group. A grid tap is resolved through group, page and cell into a
 * StickerCallback call, using the shared group index and current page. setStickerDataList must run
 * before notifiyDataSetChanged, and the host context must be a FragmentActivity.
 */
package com.renrilia.ecard.ui.view.sticker;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardStickerAdapter;
import com.renrilia.ecard.activity.fragment.EcardStickerFragment;
import com.renrilia.ecard.network.response.StickerDetailData;
import com.renrilia.ecard.network.response.StickerGroupData;

import java.util.ArrayList;

public class CommonStickerLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Tab type codes. Subtracting TYPE_STICKER_IMG gives the group index into
	 * mStickerGroupDetailDataList, e.g. TYPE_STICKER_BORDER 2002 - 2000 = 2.
	 */
	public static final int TYPE_STICKER_IMG = 2000;
	public static final int TYPE_STICKER_TEXT = TYPE_STICKER_IMG + 1;
	public static final int TYPE_STICKER_BORDER = TYPE_STICKER_IMG + 2;

	/**
	 * Page sizes used by setStickerDataList: the group at index 2 gets 4 stickers per page, and
	 * every other group gets 10.
	 */
	private final static int STICKER_BORDER_MAX_CNT = 4;
	private final static int STICKER_MAX_CNT = 10;

	private ViewPager mStickerViewPager = null;

	private EcardStickerAdapter mStickerAdapter = null;
	private ArrayList<StickerGroupData> mStickerGrpList = null;
	/**
	 * One entry per sticker group, each a list of pages of stickers; stays null until
	 * setStickerDataList runs.
	 */
	private ArrayList<StickerDetailDataList> mStickerGroupDetailDataList = null;
	/**
	 * Index of the page shown in the pager, read by the grid click listener to locate the tapped
	 * sticker.
	 */
	private int mPageSticker = 0;
	private Button mBtnStickerImg = null;
	private Button mBtnStickerText = null;
	private Button mBtnStickerBorder = null;
	private LinearLayout mStickerIndicatorContainer = null;
	private int mStickerGrpIndex = 0;

	private ViewPager.OnPageChangeListener mStickerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mPageSticker = position;
			setIndicator(position);
		}
	};
	private EcardStickerFragment.GridItemClickListener mStickerItemClickListener = new EcardStickerFragment.GridItemClickListener() {
		@Override
		public void onSelectedItem(int position) {
			if (mPageSticker > -1) {
				// Looks up group, then page, then grid cell; e.g. group 0, page 1, position 3 is
				// the fourth sticker on the second page of the first group.
				StickerDetailData data = mStickerGroupDetailDataList.get(mStickerGrpIndex).get(mPageSticker).get(position);
				if (null != mStickerCallback) {
					// The first cell of the first page in the border group is reported as a null
					// sticker with isNone true. Other border cells pass their data with isNone
					// true, and other groups pass false.
					if (mPageSticker == 0 && position == 0 && mStickerGrpIndex == 2) {
						mStickerCallback.onStickerSelected(null, true);
					} else {
						mStickerCallback.onStickerSelected(data, mStickerGrpIndex == 2);
					}
				}
				Log.d("CommonStickerLayout", "onSelectedItem mPageSticker : " + mPageSticker + ", position : " + position);
			}
		}
	};

	private StickerCallback mStickerCallback = null;

	public CommonStickerLayout(Context context) {
		super(context);
		initView();
	}

	public CommonStickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CommonStickerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setStickerCallback(StickerCallback callBack) {
		this.mStickerCallback = callBack;
	}

	private void initView() {
		// Attaches the inflated layout to this view so the findViewById calls below resolve its
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.include_ecard_sticker, this, true);

		mStickerViewPager = (ViewPager) findViewById(R.id.ecard_photo_card_sticker_pager);
		mStickerViewPager.setOnPageChangeListener(mStickerPageChangeListener);

		mBtnStickerImg = (Button) findViewById(R.id.ecard_photo_card_sticker_img_btn);
		mBtnStickerText = (Button) findViewById(R.id.ecard_photo_card_sticker_text_btn);
		mBtnStickerBorder = (Button) findViewById(R.id.ecard_photo_card_sticker_border_btn);
		mStickerIndicatorContainer = (LinearLayout) findViewById(R.id.ecard_photo_card_sticker_indicator_container);

		mBtnStickerImg.setOnClickListener(this);
		mBtnStickerText.setOnClickListener(this);
		mBtnStickerBorder.setOnClickListener(this);
		// Selects the image tab; no adapter is built yet because the data list is still null.
		setStickerType(TYPE_STICKER_IMG);
	}

	/**
	 * Rebuilds the pager for the current group. It reads the list without a null check, so
	 * setStickerDataList must have run first.
	 */
	public void notifiyDataSetChanged() {
		setStickerAdapter(mStickerGroupDetailDataList.get(mStickerGrpIndex));
	}

	private void setStickerAdapter(ArrayList<ArrayList<StickerDetailData>> dataList) {
		// Rebuilds one indicator dot per page, with an 8dp left gap between dots and none before
		// the first.
		mStickerIndicatorContainer.removeAllViews();
		LinearLayout.LayoutParams layoutParams = null;
		int margin = 0;
		for (int idx = 0; idx < dataList.size(); idx++) {
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (idx == 0) {
				layoutParams.leftMargin = 0;
			} else {
				margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				layoutParams.leftMargin = margin;
			}
			mStickerIndicatorContainer.addView(getIndicatorView(idx), layoutParams);
		}

		// The context is cast to FragmentActivity for its fragment manager. The adapter's type
		// code is group index plus TYPE_STICKER_IMG, the same code the tab buttons use.
		mStickerAdapter = new EcardStickerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), dataList, mStickerItemClickListener, mStickerGrpIndex + TYPE_STICKER_IMG);
		mStickerViewPager.setAdapter(mStickerAdapter);
		mPageSticker = mStickerViewPager.getCurrentItem();
		// mPageSticker takes the pager's current item after the new adapter is set, and the first
		// dot is highlighted.
		setIndicator(0);
	}

	/**
	 * Marks only the dot at position as selected; a position outside the child range clears every
	 * dot.
	 */
	private void setIndicator(int position) {
		int cnt = mStickerIndicatorContainer.getChildCount();
		for (int idx = 0; idx < cnt; idx++) {
			if (position == idx) {
				mStickerIndicatorContainer.getChildAt(idx).setSelected(true);
			} else {
				mStickerIndicatorContainer.getChildAt(idx).setSelected(false);
			}
		}
	}

	private View getIndicatorView(int cnt) {
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.selector_ecard_sticker_indicator);

		return iv;
	}

	private void setStickerType(int typeMode) {
		// The index is derived before the switch, so an unknown code still changes it without
		// changing any button state.
		mStickerGrpIndex = typeMode - TYPE_STICKER_IMG;
		switch (typeMode) {
			case TYPE_STICKER_IMG: {
				mBtnStickerImg.setSelected(true);
				mBtnStickerText.setSelected(false);
				mBtnStickerBorder.setSelected(false);
				break;
			}
			case TYPE_STICKER_TEXT: {
				mBtnStickerImg.setSelected(false);
				mBtnStickerText.setSelected(true);
				mBtnStickerBorder.setSelected(false);
				break;
			}
			case TYPE_STICKER_BORDER: {
				mBtnStickerImg.setSelected(false);
				mBtnStickerText.setSelected(false);
				mBtnStickerBorder.setSelected(true);
				break;
			}
		}

		// Skips the adapter until data has been supplied, as during initView.
		if (null != mStickerGroupDetailDataList && !mStickerGroupDetailDataList.isEmpty()) {
			setStickerAdapter(mStickerGroupDetailDataList.get(mStickerGrpIndex));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ecard_photo_card_sticker_img_btn: {
				setStickerType(TYPE_STICKER_IMG);
				break;
			}
			case R.id.ecard_photo_card_sticker_text_btn: {
				setStickerType(TYPE_STICKER_TEXT);
				break;
			}
			case R.id.ecard_photo_card_sticker_border_btn: {
				setStickerType(TYPE_STICKER_BORDER);
				break;
			}
		}
	}

	public void setStickerDataList(ArrayList<StickerGroupData> list) {
		mStickerGrpList = list;
		mStickerGroupDetailDataList = new ArrayList<>();
		StickerDetailDataList detailDataList = null;
		StickerGroupData group = null;
		// Splits each group's stickers into pages; group 2 uses STICKER_BORDER_MAX_CNT, matching
		// the border tab's index.
		for (int idx = 0; idx < mStickerGrpList.size(); idx++) {
			group = mStickerGrpList.get(idx);
			detailDataList = new StickerDetailDataList();
			if (idx == 2) {
				detailDataList.addItemArrays(group.getSpceDefSticker(), STICKER_BORDER_MAX_CNT);

			} else {
				detailDataList.addItemArrays(group.getSpceDefSticker(), STICKER_MAX_CNT);
			}

			mStickerGroupDetailDataList.add(detailDataList);
		}
	}

	/**
	 * Receives the tapped sticker, or null with isNone true for the border group's first cell.
	 */
	public interface StickerCallback {
		void onStickerSelected(Object data, boolean isNone);
	}
}
