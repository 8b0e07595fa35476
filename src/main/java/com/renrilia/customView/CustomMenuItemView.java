package com.renrilia.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * An item of the side menu: its first child is the item's row, the children after it are its
 * sub-items, shown or hidden together.
 */
public class CustomMenuItemView extends LinearLayout {

	public CustomMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public boolean getSubDepthVisibility() {
		return getChildCount() > 1 && getChildAt(1).getVisibility() == View.VISIBLE;
	}

	public void setSubDepthVisibility(int visibility) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}
}
