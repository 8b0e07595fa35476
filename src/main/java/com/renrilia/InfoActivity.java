/*
 * Shows a swipeable pager of seven drawable pages with a row of dot indicators beneath it. init
 * converts the dot size and spacing to pixels first, builds one dot per image, then gives the same
 * image array to the adapter, so the dots and pages come from one source. On each page change
 * every dot is reset to off and the selected one is switched on.
 */
package com.renrilia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrilia.adapter.InfoAdapter;
import com.renrilia.common.CommonActivity;

public class InfoActivity extends CommonActivity {

	ViewPager viewpager_info;
	InfoAdapter mInfoAdapter;
	LinearLayout linear_info_rolling_icon;
	Button btn_info_close;

	/**
	 * Pixel sizes for the dot spacing and dot size; they stay 0 until init runs, and
	 * setRollingIcon depends on them being set first.
	 */
	int dp7 = 0;
	int dp8 = 0;

	View[] rollingIcons = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		init();
	}

	private void init() {

		dp7 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				7, getResources().getDisplayMetrics());

		dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				8, getResources().getDisplayMetrics());

		viewpager_info = (ViewPager) findViewById(R.id.viewpager_info);
		linear_info_rolling_icon = (LinearLayout) findViewById(R.id.linear_info_rolling_icon);
		btn_info_close = (Button) findViewById(R.id.btn_info_close);

		int[] imageRes = new int[] {R.drawable.main_info_01, R.drawable.main_info_02, R.drawable.main_info_03,
				R.drawable.main_info_04, R.drawable.main_info_05, R.drawable.main_info_06, R.drawable.main_info_07};

		// The dots are built from the same array length as the adapter's images, so a page
		// position indexes a matching dot.
		rollingIcons = setRollingIcon(linear_info_rolling_icon, imageRes.length);

		mInfoAdapter = new InfoAdapter(this, imageRes);
		viewpager_info.setAdapter(mInfoAdapter);
		viewpager_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetRollingIcon(rollingIcons);
				rollingIcons[position].setBackgroundResource(R.drawable.icon_rolling_on);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		btn_info_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Clears the container and adds one dot per page, with only the first one on; for a size of 0
	 * it returns an empty array.
	 */
	private View[] setRollingIcon(ViewGroup viewGroup, int size) {

		viewGroup.removeAllViews();
		View[] arView = new View[size];

		// All dots share this one LayoutParams instance, so the margins from the final loop pass
		// are the ones every dot keeps.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(dp8, dp8);

		for (int i = 0; i < size; i++) {

			View view = new View(this);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.icon_rolling_on);
			} else {
				view.setBackgroundResource(R.drawable.icon_rolling_off_02);
			}

			// This is true only when size is 1, so a single dot gets no margins; with 7 dots, each
			// gets dp7 on the left and right.
			if (i == 0 && i == size - 1) {
				ll.setMargins(0, 0, 0, 0);
			} else {
				ll.setMargins(dp7, 0, dp7, 0);
			}

			viewGroup.addView(view, ll);
			arView[i] = view;
		}

		return arView;
	}

	/**
	 * Turns every dot off, so exactly one dot is lit after onPageSelected switches the current one
	 * back on.
	 */
	private void resetRollingIcon(View[] rollingIcons) {
		for (int i = 0; i < rollingIcons.length; i++) {
			rollingIcons[i].setBackgroundResource(R.drawable.icon_rolling_off_02);
		}
	}
}
