package com.google.code.javacv.c.media.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for javacv's ImageFilter (not served by a registry) with the one member the e-card
 * calls: a view drawn into a bitmap.
 */
public class ImageFilter {

	/**
	 * The view as it shows now, scaled to width x height (the view's own size where those are
	 * not given).
	 */
	public static Bitmap getViewBitmap(View view, int width, int height) {
		if (width <= 0 || height <= 0) {
			width = view.getWidth();
			height = view.getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
		}
		view.draw(canvas);
		return bitmap;
	}
}
