/*
 * Opens or closes the main screen's sliding drawer menu from vertical touch movement, but only
 * while ECardMainActivity reports scrolling as enabled. The scroll callbacks are empty, so only
 * onTouch acts. It always returns false, which leaves the touched view to handle the event itself.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.renrilia.R;
import com.renrilia.ecard.activity.ECardMainActivity;
import com.renrilia.ecard.util.MultiDirectionSlidingDrawer;

public class ECardMainScrollEvent implements View.OnTouchListener, AbsListView.OnScrollListener {
	private Context context;
	private MultiDirectionSlidingDrawer movieSlideMenu;

	/**
	 * Both reset to 0 on ACTION_DOWN. The first move then sets startY and the second sets endY, so
	 * each gesture is judged once, from its first two move samples.
	 */
	private float startY, endY;

	public ECardMainScrollEvent(Context context, int index) {
		this.context = context;
		movieSlideMenu = (MultiDirectionSlidingDrawer) ((Activity) this.context).findViewById(R.id.ecard_menu_slidingdrawer);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if( ((ECardMainActivity)context).isScroll() ) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = 0.0f;
				endY = 0.0f;
				break;

			case MotionEvent.ACTION_MOVE:
				if (startY <= 0.0f) {
					startY = event.getY();
				} else if (endY <= 0.0f) {
					endY = event.getY();

					// The finger moved down (y grew, e.g. 100 to 140), so the drawer opens if it
					// is closed and not animating.
					if (startY < endY) {
						if( !movieSlideMenu.isMoving() && !movieSlideMenu.isOpened() && ((ECardMainActivity)context).isScroll() ) {
							startSlideMenu();
						}
						break;
					}
					
					if (startY > endY) {
						if( !movieSlideMenu.isMoving() && movieSlideMenu.isOpened() && ((ECardMainActivity)context).isScroll() ) {
							endSlideMenu();
						}
						break;
					}
				}
				break;
			}
		}
		
		return false;
	}
	
	private void startSlideMenu() {
		movieSlideMenu.animateOpen();
		movieSlideMenu.invalidate();
		movieSlideMenu.requestLayout();
		Log.e("start", "start");
	}

	private void endSlideMenu() {
		movieSlideMenu.animateClose();
		movieSlideMenu.invalidate();
		movieSlideMenu.requestLayout();
		Log.e("end", "end");
	}
}
