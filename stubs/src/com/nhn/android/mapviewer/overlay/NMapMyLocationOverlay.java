package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.nhn.android.maps.NMapCompassManager;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * Stand-in for the map SDK (a renderer that can't be had): my location as a solid blue dot in a
 * white ring, once the location manager has a fix. It is persistent: clearing the map keeps it.
 * The stand-in has no compass, so it shows no heading.
 */
public class NMapMyLocationOverlay extends NMapOverlay {
	private final NMapLocationManager locationManager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NMapMyLocationOverlay(Context context, NMapView mapView, NMapLocationManager locationManager,
			NMapCompassManager compassManager, NMapResourceProvider resourceProvider) {
		this.locationManager = locationManager;
		mPersistent = true;
	}

	public void setCompassHeadingVisible(boolean visible) {
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		NGeoPoint location = locationManager.getMyLocation();
		if (shadow || location == null) {
			return;
		}
		Point p = mapView.getMapProjection().toScreenPoint(location, null, false);
		float radius = 8 * mapView.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, radius * 1.4f, paint);
		paint.setColor(Color.rgb(0x20, 0x60, 0xE0));
		canvas.drawCircle(p.x, p.y, radius, paint);
	}
}
