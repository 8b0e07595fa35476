package com.nhn.android.maps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.nhn.android.maps.mapcore.MapModel;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

/**
 * Stand-in for the map SDK (a renderer that can't be had): pans the map to a point in a few
 * frames on the main thread, then runs the given action or sends the given message. The zoom
 * level is kept either way. The arrow keys pan by an eighth of the view.
 */
public class MapAnimator {
	static final int FRAMES = 10;
	static final long FRAME_MS = 16;

	private final NMapView mapView;
	private final MapModel model;
	private final NMapController controller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private NGPoint from, to;
	private int frame;
	private Runnable endAction;
	private Message endMessage;
	private boolean animating;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			frame++;
			controller.setMapCenter(from.px + (to.px - from.px) * frame / FRAMES,
					from.py + (to.py - from.py) * frame / FRAMES, model.getZoomLevel());
			if (frame < FRAMES) {
				handler.postDelayed(this, FRAME_MS);
			} else {
				finish(true);
			}
		}
	};

	public MapAnimator(NMapView mapView, MapModel model, NMapController controller, NMapProjection projection) {
		this.mapView = mapView;
		this.model = model;
		this.controller = controller;
	}

	public void animateTo(NGeoPoint point, Runnable action, Message message, boolean preservedZoom) {
		cancel(false);
		from = model.getMapCenterInUtmk();
		to = NMapConverter.toUtmk(point.longitude, point.latitude);
		frame = 0;
		endAction = action;
		endMessage = message;
		animating = true;
		handler.postDelayed(step, FRAME_MS);
	}

	private void finish(boolean runEnd) {
		animating = false;
		handler.removeCallbacks(step);
		Runnable action = endAction;
		Message message = endMessage;
		endAction = null;
		endMessage = null;
		if (runEnd && action != null) {
			action.run();
		}
		if (runEnd && message != null) {
			message.sendToTarget();
		}
	}

	/** Stops where the map is; the end action runs only if asked. */
	public void cancel(boolean runEnd) {
		if (animating) {
			finish(runEnd);
		}
	}

	/** Jumps to the target and ends as if the animation had run out. */
	public void stop() {
		if (animating) {
			controller.setMapCenter(to.px, to.py, model.getZoomLevel());
			finish(true);
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean onKeyDown(int keyCode) {
		int dx = mapView.getWidth() / 8, dy = mapView.getHeight() / 8;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			controller.scrollByDelta(-dx, 0);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			controller.scrollByDelta(dx, 0);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			controller.scrollByDelta(0, -dy);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			controller.scrollByDelta(0, dy);
			return true;
		default:
			return false;
		}
	}

	public boolean onKeyUp(int keyCode) {
		return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;
	}
}
