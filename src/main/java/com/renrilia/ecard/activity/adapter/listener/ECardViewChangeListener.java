/*
 * Keeps the main screen's tab buttons and sliding drawer in step with the ViewPager. Selecting
 * page 0 or 1 marks the matching tab, turns off drawer scrolling in ECardMainActivity and closes a
 * visible drawer at once. The constructor looks views up in the activity and resizes the drawer's
 * container, so the activity's layout must already be set.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.renrilia.R;
import com.renrilia.ecard.activity.ECardMainActivity;
import com.renrilia.ecard.util.MultiDirectionSlidingDrawer;

public class ECardViewChangeListener implements ViewPager.OnPageChangeListener {
	private Context context;

	private MultiDirectionSlidingDrawer movieSlideMenu;

	public ECardViewChangeListener(Context context) {
		this.context = context;

		initSlideMenu();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pagePosition) {
		// Any page past 1 keeps buttonId at 0, which is still passed to refreshBtnCondition.
		int buttonId = 0;
		switch (pagePosition) {
		case 0:
			buttonId = R.id.menu_message_card;
			((ECardMainActivity) context).setScroll(false);
			finishSlideMenu();
			break;
		case 1:
			buttonId = R.id.menu_photo_card;
			((ECardMainActivity) context).setScroll(false);
			finishSlideMenu();
			break;
		}

		((ECardMainActivity) context).refreshBtnCondition(buttonId);
	}

	private void initSlideMenu() {
		movieSlideMenu = (MultiDirectionSlidingDrawer) ((Activity) this.context).findViewById(R.id.ecard_menu_slidingdrawer);
		FrameLayout movieSlideLayout = (FrameLayout) ((Activity) this.context).findViewById(R.id.ecard_menu_slide);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) movieSlideLayout.getLayoutParams();
		// The container is made as tall as the bottom menu plus its button, both read from
		// dimension resources in pixels.
		params.height = (int) (this.context.getResources().getDimension(R.dimen.ecard_movie_bottom_menu_height) + this.context.getResources().getDimension(R.dimen.ecard_movie_bottom_menu_btn_height));
		movieSlideLayout.setLayoutParams(params);
		movieSlideLayout.requestLayout();
	}

	private void startSlideMenu() {
		if (movieSlideMenu.isShown()) {
			movieSlideMenu.animateOpen();
		}
	}

	private void finishSlideMenu() {
		if (movieSlideMenu.isShown()) {
			movieSlideMenu.close();
		}
	}
}
