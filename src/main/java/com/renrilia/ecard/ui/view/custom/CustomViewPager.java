/*
 * ViewPager whose swiping can be turned off with setPagingEnabled, and which notifies an optional
 * TouchListener on each ACTION_DOWN seen during interception. While paging is disabled, both touch
 * methods return false without running the ViewPager handling. isNoTouch keeps a gesture that
 * began while disabled blocked until its UP or CANCEL, even if paging is re-enabled partway
 * through.
 */
package com.renrilia.ecard.ui.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	/**
	 * Reset on each ACTION_DOWN in onInterceptTouchEvent, so every new gesture is checked against
	 * isEnabled afresh.
	 */
	private boolean isNoTouch = false;
	private TouchListener mOnTouchListener = null;
	private boolean isEnabled = true;

	public interface TouchListener {
		public boolean onTouch();
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Exceptions from the ViewPager handling are logged, and the event is then reported as not
		// consumed.
		boolean consumed = false;
		try {
			if ( isEnabled && !isNoTouch ) {
				Log.i("INFO", "onTouchEvent : " + event.getAction());
				return super.onTouchEvent(event);
			}
			else {

				if ((event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN) {
					isNoTouch = true;
				}
				if ((event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP
						|| (event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_CANCEL) {
					isNoTouch = false;
				}
			}

		} catch (Exception e) {
			Log.e("INFO", "onTouchEvent failed", e);
		}
		return consumed;
	}

	public void setTouchListener(TouchListener l) {
		mOnTouchListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean consumed = false;

		// The listener's return value is ignored, and interception continues either way.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mOnTouchListener != null)
			mOnTouchListener.onTouch();

		if ((event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN) {
			isNoTouch = false;
		}

		if ( isEnabled && !isNoTouch ) {
			Log.i("INFO", "onInterceptTouchEvent : " + event.getAction());
			return super.onInterceptTouchEvent(event);
		}

		else {

			if ((event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN) {
				isNoTouch = true;
			}
			if ((event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP
					|| (event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_CANCEL) {
				isNoTouch = false;
			}
		}
		return consumed;
	}

	// PagerSurfing 설정
	public void setPagingEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public boolean getPagingEnabled() {
		return isEnabled;
	}

}
