package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a see-through green circle of 500 m
 * around a point, the radius a search would cover.
 */
public class NMapRadiusSettingOverlay extends NMapOverlay {
	private static final float RADIUS_METERS = 500;

	private final NGeoPoint center;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NMapRadiusSettingOverlay(NMapView mapView, NGeoPoint center) {
		this.center = center;
		paint.setColor(Color.argb(0x40, 0x20, 0xA0, 0x40));
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point p = mapView.getMapProjection().toScreenPoint(center, null, false);
		double metersPerPixel = NMapConverter.metersPerPixel(mapView.getMapController().getZoomLevel());
		canvas.drawCircle(p.x, p.y, (float) (RADIUS_METERS / metersPerPixel), paint);
	}
}
