/*
 * Draws an adapter's rows as a vertical wheel whose middle row, on a shaded band, is the current
 * item, and turns drags into a change of that item. During a drag only scrollingOffset moves the
 * drawn rows; on release it is rounded to whole rows, setCurrentItem changes the item and tells
 * the listeners, and the offset returns to zero.
 */
package com.renrilia.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current one sits in the middle row, a drag moves the wheel
 * and it stops on the nearest item.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final int itemHeight;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();

	private float lastTouchY;
	/**
	 * Pixels the rows are shifted by the drag in progress; positive when the finger moved down.
	 */
	private float scrollingOffset = 0;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 36 dp rows and 16 sp text, converted to pixels for the screen's density.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint.setTextSize(textSize);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		centerPaint.setColor(0x22000000);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter list moves the current item to its last row and tells the listeners; for an
		// empty list setCurrentItem ignores index 0, so only the assignment below resets it.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			int last = Math.max(0, adapter.getItemsCount() - 1);
			setCurrentItem(last);
			currentItem = last;
		}
		scrollingOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item and tells the changing listeners; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for exactly visibleItems rows of height, and resolveSize lets a smaller parent
		// limit win.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, centerPaint);
		if (adapter == null) {
			return;
		}
		// Half of ascent (negative) plus descent shifts the baseline so the glyphs sit centred on
		// each row's middle.
		float textOffset = (itemPaint.descent() + itemPaint.ascent()) / 2;
		// One extra row beyond each edge is drawn, e.g. offsets -3..3 for five rows, so rows
		// sliding in during a drag already show.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				canvas.drawText(text, getWidth() / 2f, center + i * itemHeight + scrollingOffset - textOffset, i == 0 ? currentPaint : itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollingOffset += event.getY() - lastTouchY;
				lastTouchY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Each row dragged moves one item the opposite way: with 100 px rows and an offset
				// of +130, round(1.3) = 1 turns item 4 into 3, then the result is clamped to the
				// first and last items.
				int target = currentItem - Math.round(scrollingOffset / itemHeight);
				scrollingOffset = 0;
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, target)));
				invalidate();
				break;
		}
		return true;
	}
}
