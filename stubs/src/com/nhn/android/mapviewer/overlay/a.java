package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NMapConverter;
import com.nhn.android.maps.overlay.NMapCircleData;
import com.nhn.android.maps.overlay.NMapCircleStyle;

/**
 * Stand-in for the map SDK (a renderer that can't be had): draws circles, under the SDK's short
 * names. Boxes are in UTM-K with the greater y in top.
 */
public class a {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Whether the circles' box meets the box. */
	public static boolean a(NMapCircleData circles, Rect box) {
		return e.overlaps(circles.getBounds(), box);
	}

	/** Draws each circle filled inside its edge; the snapshot flags change nothing, as there are no snapshots. */
	public void a(NMapCircleData circles, NMapCircleStyle style, Canvas canvas, NMapView mapView, boolean drawnOnSnapshot, boolean drawingOnSnapshot) {
		double metersPerPixel = NMapConverter.metersPerPixel(mapView.getMapController().getZoomLevel());
		Point p = new Point();
		for (int i = 0; i < circles.count(); i++) {
			mapView.getMapProjection().toPixels(circles.getCenter(i), p);
			float radius = (float) (circles.getRadius(i) / metersPerPixel);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(style.getFillColor());
			canvas.drawCircle(p.x, p.y, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(style.getStrokeWidth());
			paint.setColor(style.getStrokeColor());
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
	}
}
