/*
 * Runs a looping tutorial pager backed by ECardTutorialAdapter, with arrow buttons, seven
 * page-indicator images and start and close buttons. The pager's page listener keeps
 * vpCurrentPosition in sync and redraws the indicators through setIndicator. The arrows move one
 * page relative to that stored position, and the start and close buttons finish the screen.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.ECardTutorialAdapter;
import com.imbryk.viewPager.LoopViewPager;

public class ECardTutorialActivity extends Activity {

	/**
	 * Arrow view ids, looked up again on every setIndicator call.
	 */
	private static int BUTTON_LEFT = R.id.btn_tutorial_left;
	private static int BUTTON_RIGHT = R.id.btn_tutorial_right;

	private LoopViewPager vpTutorial;
	private int vpGetCount = 0;
	/**
	 * Updated only by onPageSelected; the arrow clicks step from this value.
	 */
	private int vpCurrentPosition = 0;

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick( View v ) {

			switch ( v.getId() ) {
			case R.id.btn_start:
			case R.id.btn_tutorial_close:
				finish();
				break;

			case R.id.btn_tutorial_left:
				// setIndicator gets the stored position; the page listener redraws the indicators
				// for whichever page ends up selected.
				vpTutorial.setCurrentItem(vpCurrentPosition - 1, true);
				setIndicator(vpCurrentPosition);
				break;
			case R.id.btn_tutorial_right:
				vpTutorial.setCurrentItem(vpCurrentPosition + 1, true);
				setIndicator(vpCurrentPosition);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_ecard_tutorial );

		ECardTutorialAdapter adapter = new ECardTutorialAdapter( this );

		vpTutorial = (LoopViewPager) findViewById(R.id.vp_tutorial);
		vpTutorial.setAdapter(adapter);
		vpGetCount = adapter.getCount();

		setViewListener(adapter);

	}

	/**
	 * Only start, close and the right arrow are wired here; the left arrow's listener is attached
	 * in setIndicator.
	 */
	private void setViewListener(final ECardTutorialAdapter adapter) {
		((Button) findViewById(R.id.btn_start))
				.setOnClickListener(clickListener);

		((ImageView) findViewById(R.id.btn_tutorial_close))
				.setOnClickListener(clickListener);

		((ImageView) findViewById(R.id.btn_tutorial_right))
				.setOnClickListener(clickListener);
		
		vpTutorial.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {

				// Every dot is reset to the "out" image first so that setIndicator only has to
				// light the selected one.
				vpCurrentPosition = pos;

				((ImageView) findViewById(R.id.img_page_1))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);
				((ImageView) findViewById(R.id.img_page_2))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);
				((ImageView) findViewById(R.id.img_page_3))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);
				((ImageView) findViewById(R.id.img_page_4))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);
				((ImageView) findViewById(R.id.img_page_5))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);
				((ImageView) findViewById(R.id.img_page_6))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);
				((ImageView) findViewById(R.id.img_page_7))
						.setImageResource(R.drawable.ecard_btn_tutorial_indicator_out);

				setIndicator(pos);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Rebinds both arrows, shows the start button only on position 0, and lights the dot whose id
	 * name is built from the position.
	 */
	private void setIndicator(int position) {

		Button vpStartButton = (Button) findViewById(R.id.btn_start);
		
		ImageView vpLeftButton = (ImageView) findViewById(BUTTON_LEFT);
		ImageView vpRightButton = (ImageView) findViewById(BUTTON_RIGHT);
		
		vpLeftButton.setOnClickListener(clickListener);
		vpLeftButton.setImageResource(R.drawable.ecard_btn_tutorial_left);

		vpRightButton.setOnClickListener(clickListener);
		vpRightButton.setImageResource(R.drawable.ecard_btn_tutorial_right);
		
		if ( position == 0 ) {
			vpStartButton.setVisibility( View.VISIBLE );
		} else {
			vpStartButton.setVisibility( View.GONE );
		}
		
		// Dot names are one-based: position 2 gives "img_page_3", which getIdentifier resolves to
		// that view's id in this package.
		String selectedImageView = "img_page_" + (position + 1);
		int selectedID = getResources().getIdentifier( selectedImageView, "id",  getPackageName());

		
		( ( ImageView ) findViewById( selectedID ) ).setImageResource( R.drawable.ecard_btn_tutorial_indicator_on );
		
	}

}
