/*
 * Draws a set of path and circle shapes on top of the map and can zoom the map to fit them all.
 * Paths arrive through the constructors or addPathData; circles arrive only through addCircleData,
 * which also creates the circle style and renderer on first use. On each draw the visible screen
 * bounds are read from the map projection into the shared screenBounds rect. Items outside it are
 * marked not rendered and skipped, and the rest go to their renderer. hasPathData reuses the same
 * rect and test, and an optional delegate is asked to load items that still have no content just
 * before they are drawn.
 */
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NMapConverter;
import com.nhn.android.maps.overlay.NMapCircleData;
import com.nhn.android.maps.overlay.NMapCircleStyle;
import com.nhn.android.maps.overlay.NMapPathData;
import com.nhn.android.maps.overlay.NMapPathLineStyle;

import java.util.ArrayList;
import java.util.List;

public class NMapPathDataOverlay extends NMapOverlay {

	private final NMapController mapController;
	private final NMapOverlayManager overlayManager;

	/**
	 * Null until the first path is kept. The list constructor stores the caller's list itself, so
	 * later changes the caller makes to that list show up here.
	 */
	private List<NMapPathData> pathDataList;
	private List<NMapCircleData> circleDataList = null;
	private NMapPathLineStyle pathLineStyle;
	private NMapCircleStyle circleStyle = null;

	private e pathRenderer;
	private a circleRenderer = null; // 원 그리는 renderer

	/**
	 * Set by draw: false when there is nothing to draw or nothing within the visible bounds, true
	 * once drawing begins.
	 */
	private boolean pathVisible;
	/**
	 * Scratch rect that both draw and hasPathData overwrite before each use, so its contents only
	 * hold for the current call.
	 */
	private Rect screenBounds = new Rect();

	private OnLoadDataDelegate loadDelegate = null;

	public NMapPathDataOverlay(NMapController mapController, NMapOverlayManager overlayManager) {
		this.mapController = mapController;
		this.overlayManager = overlayManager;
		initialize();
	}

	public NMapPathDataOverlay(NMapPathData pathData, NMapController mapController, NMapOverlayManager overlayManager) {
		this.mapController = mapController;
		this.overlayManager = overlayManager;

		// A null or segment-less path is dropped, which leaves pathDataList null until addPathData
		// receives a valid one.
		if (pathData != null && pathData.countOfPathSegments() > 0) {
			this.pathDataList = new ArrayList<NMapPathData>(1); 

			pathDataList.add(pathData);
		}
		
		initialize();
	}

	public NMapPathDataOverlay(List<NMapPathData> pathDataList, NMapController mapController, NMapOverlayManager overlayManager) {
		this.mapController = mapController;
		this.overlayManager = overlayManager;

		this.pathDataList = pathDataList;
		
		initialize();
	}

	private void initialize() {
		if (pathLineStyle == null) {
			pathLineStyle = new NMapPathLineStyle(mapController.getMapView().getContext());
		}

		if (pathRenderer == null) {
			pathRenderer = new e();
		}

		// With this flag set, draw returns early while the controller reports a zoom animation.
		mIsDrawnOnSnapshot = true;
	}

	/**
	 * Returns true at the first path, and then at the first circle, that passes its class check
	 * against rect. Returns false when both lists are null or no item passes.
	 */
	private boolean hasDataInRect(Rect rect) {
		if (pathDataList != null) {
			for (NMapPathData p : pathDataList) {
				if (e.a(p, rect)) {
					return true;
				}
			}
		}

		// 원도 있는지 확인한다
		if (circleDataList != null) {
			for (NMapCircleData p : circleDataList) {
				if (a.a(p, rect)) {
					return true;
				}
			} 
		}
		return false;
	}

	private boolean hasData() {
		return (pathDataList != null && pathDataList.size() > 0) || (circleDataList != null && circleDataList.size() > 0);
	}

	public void addCircleData(NMapCircleData circle) {
		// Circles with no points are ignored, so the list only grows with non-empty data.
		if (circle == null || circle.count() < 1) {
			return;
		}
		if (circleDataList == null) {
			circleDataList = new ArrayList<NMapCircleData>(1);
		} 

		circleDataList.add(circle);

		// Style and renderer are created with the first circle, so they exist whenever
		// circleDataList was filled through this method, and the circle loop in draw relies on
		// them.
		if (circleStyle == null) {
			circleStyle = new NMapCircleStyle(mapController.getMapView().getContext());
		}

		if (circleRenderer == null) {
			circleRenderer = new a();
		}

		// postInvalidate schedules a redraw and, unlike invalidate, may be called from a thread
		// other than the UI thread.
		mapController.getMapView().postInvalidate();
	}

	public void addPathData(NMapPathData pathData) {
		if (pathData == null || pathData.countOfPathSegments() < 1) {
			return;
		}

		if (this.pathDataList == null) {
			this.pathDataList = new ArrayList<NMapPathData>(1);
		}

		pathDataList.add(pathData);

		mapController.getMapView().postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {

		// Because initialize sets mIsDrawnOnSnapshot, nothing is drawn while a zoom animation
		// runs. The shadow pass and a missing path renderer also end the call.
		if (mIsDrawnOnSnapshot && mapController.isZoomingAnimation()) {
			return;
		}

		if (shadow || pathRenderer == null) {
			return;
		}

		if ( hasData() == false ) {
			// if there is no data
			pathVisible = false;
			return;
		}

		// The four edges are copied from the projection's screen bounds in UTMK and reused below
		// for every per-item check.
		com.nhn.android.maps.maplib.b bounds = mapView.getMapProjection().getScreenBoundsInUtmk();
		screenBounds.left = bounds.d();
		screenBounds.top = bounds.g();
		screenBounds.right = bounds.f();
		screenBounds.bottom = bounds.e();

		if (hasDataInRect(screenBounds) == false) {
			// no path in visible map area
			pathVisible = false;
			return;
		}

		pathVisible = true;

		// save, together with the matching restore at the end, undoes any matrix or clip change
		// the renderer calls make on the canvas in between.
		canvas.save();

		// draw path data
		if (pathDataList != null) {
			for (NMapPathData p : pathDataList) {
				if (e.a(p, screenBounds) == false) {
					// path not in visible map area
					p.setRendered(false);
					continue;
				}

				// Paths handed in through the list constructor are not filtered, so an empty one
				// can reach this point. The delegate gets the chance to fill it before it is
				// rendered.
				if (p.countOfPathSegments() < 1) {

					if (loadDelegate != null) {
						// try to load path info if needed before draw
						loadDelegate.loadPathData(p);
					}
				}

				p.setRendered(true);
				pathRenderer.a(p, pathLineStyle, canvas, mapView, mIsDrawnOnSnapshot, mIsDrawingOnSanpshot);
			}
		}

		// 원을 그려주는 부분
		if (circleDataList != null) {
			for (NMapCircleData c : circleDataList) {
				if (a.a(c, screenBounds) == false) {
					// circle not in visible map area
					c.setRendered(false);
					continue;
				}

				// The same Object-typed delegate method serves circles as well as paths.
				if (c.count() < 1) {

					if (loadDelegate != null) {
						// try to load path info if needed before draw
						loadDelegate.loadPathData(c);
					}
				}

				c.setRendered(true);
				circleRenderer.a(c, circleStyle, canvas, mapView, mIsDrawnOnSnapshot, mIsDrawingOnSanpshot);
			}
		}

		canvas.restore();
	}

	@Override
	public boolean hasPathData() {
		// With data present and a map view available, the answer narrows to whether any item lies
		// within the current screen bounds. Without a view it stays the plain has-data result.
		boolean hasData = hasData();
		if (hasData) {
			NMapView mapView = mapController.getMapView();
			if (mapView != null) {
				com.nhn.android.maps.maplib.b bounds = mapView.getMapProjection().getScreenBoundsInUtmk();
				screenBounds.left = bounds.d();
				screenBounds.top = bounds.g();
				screenBounds.right = bounds.f();
				screenBounds.bottom = bounds.e();

				hasData = hasDataInRect(screenBounds);
			}
		}

		return hasData;
	}

	@Override
	protected void onSizeChanged(int w, int h) {
		if (pathDataList != null) {
			for (NMapPathData p : pathDataList) {
				p.onSizeChanged(w, h);
			}
		}

		// 원 데이터도 함께 처리한다
		if (circleDataList != null) {
			for (NMapCircleData c : circleDataList) {
				c.onSizeChanged(w,h);
			}
		}
	}

	/**
	 * Changes take effect on the next draw, since no redraw is posted here.
	 */
	public void setLineColor(int color, int outlineColor) {
		if (pathLineStyle != null) {
			pathLineStyle.setLineColor(color, outlineColor);
		}
	}

	public void setLineWidth(float width) {
		if (pathLineStyle != null) {
			pathLineStyle.setLineWidth(width);
		}
	}

	public void setOnLoadDataDelegate(OnLoadDataDelegate loadDelegate) {
		this.loadDelegate = loadDelegate;
	}

	/**
	 * Takes Object because draw passes both NMapPathData and NMapCircleData items to it.
	 */
	public interface OnLoadDataDelegate {
		public void loadPathData(Object data);
	}

	public void showAllPathData(int viewPadding) {

		// to hide callout view when moving map
		if (overlayManager != null) {
			overlayManager.hideOverlappedView();
		}

		// Stays false when both lists are null or empty, in which case the map is not moved.
		boolean validData = false;

		// calculate area to contain all path segments
		NGPoint geoPointMin = NMapConverter.NMAP_LOCATION_MIN_UTMK;
		NGPoint geoPointMax = NMapConverter.NMAP_LOCATION_MAX_UTMK;

		// The rect starts inverted, so the first item's bounds replace every edge. Left is the
		// largest x and right the smallest, while top is the smallest y and bottom the largest.
		// For example, one path with left 100, right 300, top 50 and bottom 20 lying inside those
		// limits yields exactly that rect.
		Rect bound = new Rect(geoPointMax.px, geoPointMin.py, geoPointMin.px, geoPointMax.py);

		if (pathDataList != null) {
			for (NMapPathData p : pathDataList) {
				Rect r = p.getBounds();
				// top은 큰 y값, bottom은 작은 y값을 갖는다
				bound.bottom = Math.min(bound.bottom, r.bottom);
				bound.top = Math.max(bound.top, r.top);
				bound.left = Math.min(bound.left, r.left);
				bound.right = Math.max(bound.right, r.right);

				validData = true;
			}
		}

		// 원의 경우도 위와 같음
		if (circleDataList != null) {
			for (NMapCircleData c : circleDataList) {
				Rect r = c.getBounds();
				bound.bottom = Math.min(bound.bottom, r.bottom);
				bound.top = Math.max(bound.top, r.top);
				bound.left = Math.min(bound.left, r.left);
				bound.right = Math.max(bound.right, r.right);

				validData = true;
			}
		}

		if (validData) {
			// adjust view to display all segments
			mapController.zoomToBounds(bound, viewPadding);
		}
	}
}
