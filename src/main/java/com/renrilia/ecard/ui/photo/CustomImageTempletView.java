/*
 * Clips all child views to a rounded rectangle inset by the padding, with a corner radius from the
 * height_18 dimension. onSizeChanged rebuilds the path for each new size, and dispatchDraw applies
 * it before the children draw.
 */
package com.renrilia.ecard.ui.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrilia.R;

public class CustomImageTempletView extends RelativeLayout {
	private final Path mRoundPath = new Path();
	private final RectF mRoundRect = new RectF();

	public CustomImageTempletView(Context context) {
		super(context);

		// Software rendering is forced so that clipPath takes effect even where
		// hardware-accelerated canvases do not support it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	}

	public CustomImageTempletView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	}

	public CustomImageTempletView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only the children are clipped; the layout's own background is drawn before dispatchDraw
		// runs.
		canvas.clipPath(mRoundPath);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRoundPath.reset();
		// For example, a 300x200 view with 10px padding on each side gives the rect (10, 10, 290,
		// 190).
		mRoundRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
		final float round = getResources().getDimension(R.dimen.height_18);
		mRoundPath.addRoundRect(mRoundRect, round, round, Path.Direction.CW);
	}
}
