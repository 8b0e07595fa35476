package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for com.imbryk's LoopViewPager (not served by a registry), written from its callers: a
 * ViewPager whose pages go round, the first following the last. The adapter is wrapped with a copy
 * of the last page before the first and of the first after the last; settling on a copy moves to
 * its page without a scroll. Listeners and items see the adapter's own positions.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter mAdapter;
	private OnPageChangeListener mListener;
	private int mLastPosition = -1;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int real = toReal(position);
				if (real != mLastPosition) {
					mLastPosition = real;
					if (mListener != null) {
						mListener.onPageSelected(real);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffset == 0) {
					leaveCopy();
				}
				if (mListener != null) {
					mListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE) {
					leaveCopy();
				}
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** The adapter's position of a page of the wrapped adapter. */
	private int toReal(int inner) {
		int count = count();
		return count == 0 ? 0 : ((inner - 1) % count + count) % count;
	}

	private void leaveCopy() {
		int inner = super.getCurrentItem();
		if (count() > 0 && (inner == 0 || inner == count() + 1)) {
			super.setCurrentItem(toReal(inner) + 1, false);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return count() == 0 ? 0 : count() + 2;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return mAdapter.instantiateItem(container, toReal(position));
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				mAdapter.destroyItem(container, toReal(position), object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return mAdapter.isViewFromObject(view, object);
			}
		});
		mLastPosition = -1;
		super.setCurrentItem(1, false);
	}

	/** Positions one past either end go round: -1 is the last page, getCount() the first. */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int count = count();
		if (item == -1 || item == count) {
			super.setCurrentItem(item + 1, smoothScroll);
		} else {
			super.setCurrentItem(toReal(item + 1) + 1, smoothScroll);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public int getCurrentItem() {
		return toReal(super.getCurrentItem());
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}
}
