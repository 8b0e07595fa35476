/*
 * Slides the whole frame vertically through translationY: 0 when open, and when closed pushed down
 * by its height less its first child's height, so that child stays visible. Layout reapplies the
 * resting offset unless a slide runs; the flags change when a slide's end action fires, or at once
 * in close.
 */
package com.renrilia.ecard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A drawer that slides down out of view, leaving its first child (the handle) showing, and back
 * up. It starts closed.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

	private static final long DURATION = 300;

	private boolean mOpened = false;
	private boolean mMoving = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOpened() {
		return mOpened;
	}

	public boolean isMoving() {
		return mMoving;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mMoving) {
			setTranslationY(mOpened ? 0 : closedOffset());
		}
	}

	private int closedOffset() {
		// A 600 px frame with a 100 px handle rests 500 px down; with no children it leaves the
		// view entirely.
		return getHeight() - (getChildCount() > 0 ? getChildAt(0).getHeight() : 0);
	}

	public void animateOpen() {
		slideTo(true);
	}

	public void animateClose() {
		slideTo(false);
	}

	/** Closes at once. */
	public void close() {
		// A cancelled slide never runs its end action, so it cannot overwrite the closed state.
		animate().cancel();
		mMoving = false;
		mOpened = false;
		setTranslationY(closedOffset());
	}

	private void slideTo(final boolean open) {
		mMoving = true;
		animate().translationY(open ? 0 : closedOffset()).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				mMoving = false;
				mOpened = open;
			}
		});
	}
}
