package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.mapcore.MapModel;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;
import com.nhn.android.maps.maplib.b;

/**
 * Stand-in for the map SDK (a renderer that can't be had): maps UTM-K and longitude/latitude to
 * view pixels and back, from the model's centre, zoom level and view size. The centre offset
 * (x right, y up) moves the point where the model's centre is drawn away from the view's middle.
 */
public class NMapProjection {
	private final MapModel model;
	private final NGPoint centerOffset = new NGPoint();

	NMapProjection(MapModel model) {
		this.model = model;
	}

	public void setViewSize(int width, int height) {
		model.setViewSize(width, height);
	}

	public void setCenterOffset(NGPoint offset) {
		centerOffset.px = offset.px;
		centerOffset.py = offset.py;
	}

	private double metersPerPixel() {
		return NMapConverter.metersPerPixel(model.getZoomLevel());
	}

	private int centerX() {
		return model.getViewWidth() / 2 + centerOffset.px;
	}

	private int centerY() {
		return model.getViewHeight() / 2 - centerOffset.py;
	}

	public Point toPixels(NGPoint utmk, Point out) {
		if (out == null) {
			out = new Point();
		}
		NGPoint center = model.getMapCenterInUtmk();
		out.x = centerX() + (int) Math.round((utmk.px - center.px) / metersPerPixel());
		out.y = centerY() - (int) Math.round((utmk.py - center.py) / metersPerPixel());
		return out;
	}

	/** The map has no rotation of its own here, so the last flag changes nothing. */
	public Point toScreenPoint(NGeoPoint point, Point out, boolean rotated) {
		return toPixels(NMapConverter.toUtmk(point.longitude, point.latitude), out);
	}

	public NGPoint fromPixelsInUtmk(int x, int y) {
		NGPoint center = model.getMapCenterInUtmk();
		return new NGPoint(center.px + (int) Math.round((x - centerX()) * metersPerPixel()),
				center.py - (int) Math.round((y - centerY()) * metersPerPixel()));
	}

	public NGeoPoint fromPixels(int x, int y) {
		NGPoint p = fromPixelsInUtmk(x, y);
		return NMapConverter.fromUtmk(p.px, p.py);
	}

	/** A pixel delta in metres at the current level. */
	public NGPoint toUtmkDelta(NGPoint delta) {
		return new NGPoint((int) Math.round(delta.px * metersPerPixel()), (int) Math.round(delta.py * metersPerPixel()));
	}

	/** A box of degrees times 1,000,000 (left and right longitudes, top and bottom latitudes) in UTM-K. */
	public Rect toBoundsUTMK(Rect boundsE6, Rect out) {
		if (out == null) {
			out = new Rect();
		}
		NGPoint a = NMapConverter.toUtmk(boundsE6.left / 1E6, boundsE6.top / 1E6);
		NGPoint c = NMapConverter.toUtmk(boundsE6.right / 1E6, boundsE6.bottom / 1E6);
		out.set(a.px, a.py, c.px, c.py);
		return out;
	}

	public b getScreenBoundsInUtmk() {
		NGPoint topLeft = fromPixelsInUtmk(0, 0);
		NGPoint bottomRight = fromPixelsInUtmk(model.getViewWidth(), model.getViewHeight());
		return new b(topLeft.px, bottomRight.py, bottomRight.px, topLeft.py);
	}
}
