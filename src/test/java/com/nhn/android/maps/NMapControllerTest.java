/*
 * Checks the map controller on a laid-out view centred on Seoul at zoom level 10: animated pans
 * and zooms that finish as the main looper advances, zoom limits, zooming about a fixed screen
 * point, and drags that carry the map along with the finger. Positions are checked by projecting a
 * geographic point to the screen and comparing it within one pixel.
 */
package com.nhn.android.maps;

import static org.junit.Assert.*;

import android.graphics.Point;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NMapControllerTest {
	/**
	 * Longitude comes first and latitude second.
	 */
	private static final NGeoPoint SEOUL = new NGeoPoint(126.9780, 37.5665), BUSAN = new NGeoPoint(129.0756, 35.1796);

	private NMapView mapView;
	private NMapController controller;

	@Before
	public void setUp() {
		mapView = MapFixture.newMapView();
		controller = mapView.getMapController();
		controller.setMapCenter(SEOUL, 10);
	}

	private Point onScreen(NGeoPoint point) {
		return mapView.getMapProjection().toScreenPoint(point, null, false);
	}

	/**
	 * One pixel of tolerance absorbs rounding in the projection.
	 */
	private static void assertAt(int x, int y, Point p) {
		assertEquals(x, p.x, 1);
		assertEquals(y, p.y, 1);
	}

	@Test
	public void movesAndZoomsTheMapWithItsAnimations() {
		assertEquals(10, controller.getZoomLevel());
		assertAt(MapFixture.WIDTH / 2, MapFixture.HEIGHT / 2, onScreen(SEOUL));

		final boolean[] arrived = { false };
		// The callback runs when the pan ends; a one-element array lets the lambda set the flag.
		controller.animateTo(BUSAN, () -> arrived[0] = true);
		assertTrue(controller.isPanningAnimation());
		assertTrue(controller.isAnimationSatate());
		MapFixture.idleFor(1000);
		assertFalse(controller.isAnimationSatate());
		assertTrue(arrived[0]);
		assertAt(MapFixture.WIDTH / 2, MapFixture.HEIGHT / 2, onScreen(BUSAN));

		// The level changes at once, while the zoom animation keeps running until the looper
		// advances.
		assertTrue(controller.zoomIn());
		assertEquals(11, controller.getZoomLevel());
		assertTrue(controller.isZoomingAnimation());
		MapFixture.idleFor(500);
		assertFalse(controller.isZoomingAnimation());
		assertTrue(controller.zoomOut());
		assertEquals(10, controller.getZoomLevel());
		assertAt(MapFixture.WIDTH / 2, MapFixture.HEIGHT / 2, onScreen(BUSAN));
	}

	@Test
	public void zoomStaysInsideItsLimits() {
		// Narrowing the range to 5..7 moves the level from 10 down to the top of the range, 7.
		controller.setZoomLevelConstraint(5, 7);
		assertEquals(7, controller.getZoomLevel());
		assertFalse(controller.zoomIn());
		assertTrue(controller.zoomOut());
		// Asking for level 1 clamps it to the lower bound, 5.
		controller.zoomToLevel(1, null);
		assertEquals(5, controller.getZoomLevel());
		assertFalse(controller.canZoomOut());

		// one allowed level turns zooming off, a narrower range leaves it off, the full range turns it on
		controller.setZoomLevelConstraint(6, 6);
		controller.setZoomLevelConstraint(3, 9);
		assertFalse(controller.zoomIn());
		// The single-level range set the level to 6, and the wider range does not turn zooming
		// back on.
		assertEquals(6, controller.getZoomLevel());
		controller.setZoomLevelConstraint(NMapConverter.getMinZoomLevel(), NMapConverter.getMaxZoomLevel());
		assertTrue(controller.zoomIn());
	}

	@Test
	public void zoomingAtAPointKeepsThatPointUnderIt() {
		// The geographic point under pixel 100,150 before the zoom must still be under it
		// afterwards.
		NGeoPoint under = mapView.getMapProjection().fromPixels(100, 150);
		assertTrue(controller.zoomInFixing(100, 150));
		assertEquals(11, controller.getZoomLevel());
		assertAt(100, 150, onScreen(under));
	}

	@Test
	public void draggingMovesTheMapWithTheFingerUnlessPanningIsOff() {
		NGeoPoint grabbed = mapView.getMapProjection().fromPixels(100, 100);
		// Down at 100,100, moving through 130,120 to 160,140 and up there: the grabbed point ends
		// under the finger.
		MapFixture.touch(mapView, 100, 100, 130, 120, 160, 140);
		assertAt(160, 140, onScreen(grabbed));

		controller.setPanEnabled(false);
		// With panning off, this drag leaves the grabbed point where it was.
		MapFixture.touch(mapView, 160, 140, 300, 300);
		assertAt(160, 140, onScreen(grabbed));
	}
}
