package com.renrilia.ecard.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a card view to its template image.
 */
public class ViewSizeUtils {

	/**
	 * Makes the view as high as the image's proportions ask at the view's width (the screen's
	 * width while the view is not laid out yet).
	 */
	public static void setScaleHeight(View view, BitmapUtil.Size size) {
		int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = width * size.height / size.width;
		view.setLayoutParams(params);
	}
}
