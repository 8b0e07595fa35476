/*
 * Gives the map tests a 480 by 800 map view, drives Robolectric's paused main looper, renders the
 * view into a bitmap and synthesizes touch gestures. newMapView marks the client id as accepted
 * and sets it on a new view, then measures, lays out and idles so the view can draw and project
 * points.
 */
package com.nhn.android.maps;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A laid-out map view for the tests, behind a client id the test accepts itself. */
public class MapFixture {
	public static final int WIDTH = 480, HEIGHT = 800;

	public static NMapView newMapView() {
		NMapView.acceptClientId("test-client");
		NMapView mapView = new NMapView(RuntimeEnvironment.getApplication());
		mapView.setClientId("test-client");
		mapView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, WIDTH, HEIGHT);
		idleFor(0);
		return mapView;
	}

	/**
	 * Advances the main looper's clock by the given time and runs the tasks due by then; 0 runs
	 * only what is already due.
	 */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Bitmap render(NMapView mapView) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A finger down at the first point, through the others, and up at the last. */
	public static void touch(NMapView mapView, int... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
		}
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP,
				xy[xy.length - 2], xy[xy.length - 1], 0));
		idleFor(0);
	}
}
