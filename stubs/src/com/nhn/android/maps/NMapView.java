package com.nhn.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nhn.android.maps.mapcore.MapModel;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the map view. It keeps the map's state
 * (model, projection, controller, overlays), draws a plain background with its overlays on top,
 * and turns touches and arrow keys into moves, taps and zooms. The map has no compass, so
 * auto-rotate keeps the heading north and screen and map pixels are the same.
 * <p>
 * The client id is checked as the real map checks it: setClientId answers through
 * onMapInitHandler, with an NMapError unless the id is accepted. Until then only the background
 * is drawn. No id is accepted: nothing in the project registers one; only a test's own call to
 * acceptClientId may.
 */
public class NMapView extends ViewGroup {

	public interface OnMapStateChangeListener {
		/** The error is null when the map is ready. */
		void onMapInitHandler(NMapView mapView, NMapError errorInfo);

		void onMapCenterChange(NMapView mapView, NGeoPoint center);

		void onMapCenterChangeFine(NMapView mapView);

		void onZoomLevelChange(NMapView mapView, int level);

		void onAnimationStateChange(NMapView mapView, int animType, int animState);
	}

	public interface OnMapViewTouchEventListener {
		void onTouchDown(NMapView mapView, MotionEvent event);

		void onTouchUp(NMapView mapView, MotionEvent event);

		void onScroll(NMapView mapView, MotionEvent from, MotionEvent to);

		void onSingleTapUp(NMapView mapView, MotionEvent event);

		void onLongPress(NMapView mapView, MotionEvent event);

		void onLongPressCanceled(NMapView mapView);
	}

	public interface OnMapViewDelegate {
		/** Whether the map follows my location. */
		boolean isLocationTracking();
	}

	private static final int BACKGROUND = Color.rgb(0xEE, 0xEA, 0xE0);
	private static final Set<String> acceptedClientIds = Collections.synchronizedSet(new HashSet<String>());

	private final MapModel model = new MapModel();
	private final NMapProjection projection = new NMapProjection(model);
	private final MapRenderer renderer = new MapRenderer(this);
	private final LocationController locationController = new LocationController(this);
	private final NMapController controller = new NMapController(this, model, renderer, projection, locationController);
	private final NMapGestureDetector gestureDetector;
	private final MapLibrary mapLibrary = new MapLibrary(this);
	private final List<NMapOverlay> overlays = new ArrayList<NMapOverlay>();
	private boolean initialized, autoRotate;
	OnMapStateChangeListener stateListener;
	OnMapViewTouchEventListener touchListener;
	OnMapViewDelegate delegate;

	public NMapView(Context context) {
		this(context, null);
	}

	public NMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		controller.setZoomController(new ZoomController(controller, projection));
		gestureDetector = new NMapGestureDetector(this);
		if (context instanceof NMapActivity) {
			((NMapActivity) context).mapView = this;
		}
	}

	/** Lets the stand-in accept a client id. Only a test's own call may use it. */
	public static void acceptClientId(String clientId) {
		acceptedClientIds.add(clientId);
	}

	public void setClientId(final String clientId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initialized = acceptedClientIds.contains(clientId);
				if (stateListener != null) {
					stateListener.onMapInitHandler(NMapView.this,
							initialized ? null : new NMapError(401, "client id not accepted: " + clientId));
				}
				invalidate();
			}
		});
	}

	boolean isInitialized() {
		return initialized;
	}

	public void setOnMapStateChangeListener(OnMapStateChangeListener listener) {
		stateListener = listener;
	}

	public void setOnMapViewTouchEventListener(OnMapViewTouchEventListener listener) {
		touchListener = listener;
	}

	public void setOnMapViewDelegate(OnMapViewDelegate delegate) {
		this.delegate = delegate;
	}

	public NMapController getMapController() {
		return controller;
	}

	public NMapProjection getMapProjection() {
		return projection;
	}

	public NMapGestureDetector getMapGestureDetector() {
		return gestureDetector;
	}

	public MapLibrary getMapLibrary() {
		return mapLibrary;
	}

	public List<NMapOverlay> getOverlays() {
		return overlays;
	}

	public boolean isAutoRotateEnabled() {
		return autoRotate;
	}

	public void setAutoRotateEnabled(boolean enabled, boolean animate) {
		autoRotate = enabled;
		invalidate();
	}

	public void mapPointToScreen(Point point) {
	}

	public void mapPointFromScreen(Point point) {
	}

	public void mapDeltaFromScreen(NGPoint delta, boolean offset) {
	}

	public void mapDeltaFromScreen(int[] delta, boolean offset) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		controller.onViewSizeChanged(w, h);
		for (NMapOverlay overlay : overlays) {
			overlay.onSizeChanged(w, h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(unspecified, unspecified);
	}

	/** Children (callouts) are placed by their own x and y. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		renderer.onDrawn();
		if (!initialized) {
			return;
		}
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(overlays)) {
			if (!overlay.isHidden()) {
				overlay.draw(canvas, this, false);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			controller.onTouchDown(event);
			if (touchListener != null) {
				touchListener.onTouchDown(this, event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			controller.onTouchMove(event);
			controller.redrawIfIdle();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			controller.onTouchUp(event);
			if (touchListener != null) {
				touchListener.onTouchUp(this, event);
			}
			break;
		}
		return true;
	}

	/** Offers a tap to the overlays from the top down, until one takes it. */
	void dispatchTap(MotionEvent event) {
		List<NMapOverlay> topDown = new ArrayList<NMapOverlay>(overlays);
		Collections.reverse(topDown);
		for (NMapOverlay overlay : topDown) {
			if (!overlay.isHidden() && overlay.onTap((int) event.getX(), (int) event.getY(), this)) {
				break;
			}
		}
		if (touchListener != null) {
			touchListener.onSingleTapUp(this, event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return controller.onZoomKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return controller.onZoomKeyUp(this, keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
