package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPathData;
import com.nhn.android.maps.overlay.NMapPathLineStyle;

/**
 * Stand-in for the map SDK (a renderer that can't be had): draws paths, under the SDK's short
 * names. Boxes are in UTM-K with the greater y in top.
 */
public class e {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Whether the path's box meets the box. */
	public static boolean a(NMapPathData path, Rect box) {
		return overlaps(path.getBounds(), box);
	}

	static boolean overlaps(Rect a, Rect b) {
		return a.left <= b.right && a.right >= b.left && a.bottom <= b.top && a.top >= b.bottom;
	}

	/** Draws the line over its outline; the snapshot flags change nothing, as there are no snapshots. */
	public void a(NMapPathData path, NMapPathLineStyle style, Canvas canvas, NMapView mapView, boolean drawnOnSnapshot, boolean drawingOnSnapshot) {
		Path line = new Path();
		Point p = new Point();
		for (int i = 0; i < path.count(); i++) {
			mapView.getMapProjection().toPixels(path.getPoint(i), p);
			if (i == 0) {
				line.moveTo(p.x, p.y);
			} else {
				line.lineTo(p.x, p.y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(style.getOutlineColor());
		paint.setStrokeWidth(style.getLineWidth() + 4);
		canvas.drawPath(line, paint);
		paint.setColor(style.getLineColor());
		paint.setStrokeWidth(style.getLineWidth());
		canvas.drawPath(line, paint);
	}
}
