/*
 * Tests the overlay manager on a laid-out map: store pins with focus and callouts, grouping of
 * overlapping pins from different overlays, a route and a circle area drawn in real pixels, and
 * the my-location overlay fed by Robolectric's location shadow. The test class is the pins' state
 * listener and records each focus change and callout click, so the assertions read the latest
 * entry. Native graphics mode is used because several tests read the colours of rendered pixels.
 */
package com.nhn.android.mapviewer.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.maps.MapFixture;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.overlay.NMapCircleData;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.maps.overlay.NMapPathData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NMapOverlayManagerTest implements NMapPOIdataOverlay.OnStateChangeListener {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * focused receives null when the focus is cleared, so its last entry shows the current state.
	 */
	private final List<NMapPOIitem> focused = new ArrayList<>(), clicked = new ArrayList<>();
	private NMapView mapView;
	private NMapResourceProvider provider;
	private NMapOverlayManager manager;

	@Before
	public void setUp() {
		mapView = MapFixture.newMapView();
		provider = new NMapResourceProvider(context);
		manager = new NMapOverlayManager(context, mapView, provider);
		mapView.getMapController().setMapCenter(new NGeoPoint(127.0, 37.5), 12);
	}

	public void onFocusChanged(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item) {
		focused.add(item);
	}

	public void onCalloutClick(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item) {
		clicked.add(item);
	}

	/**
	 * Builds a pin overlay from longitude, latitude pairs; each item's title and its two numbers
	 * come from the pair's array index, so pins(127.0, 37.5, 127.2, 37.6) gives items from indexes
	 * 0 and 2. With no arguments the overlay is empty.
	 */
	private NMapPOIdataOverlay pins(double... lonLat) {
		NMapPOIdata data = new NMapPOIdata(lonLat.length / 2, provider);
		data.beginPOIdata(lonLat.length / 2);
		for (int i = 0; i < lonLat.length; i += 2) {
			data.addPOIitem(lonLat[i], lonLat[i + 1], "Store " + i + "/Seoul/02-555-010" + i, 258 + i, i);
		}
		data.endPOIdata();
		NMapPOIdataOverlay overlay = manager.createPOIdataOverlay(data, null);
		overlay.setOnStateChangeListener(this);
		return overlay;
	}

	/**
	 * A single-point touch at the centre of the pin's bounds is a tap on it.
	 */
	private void tap(NMapPOIdataOverlay overlay, int index) {
		Rect bounds = overlay.getItemBounds(overlay.getPOIdata().getPOIitem(index));
		MapFixture.touch(mapView, bounds.centerX(), bounds.centerY());
	}

	/**
	 * The last overlay in the list is drawn on top of the others.
	 */
	private NMapOverlay topOverlay() {
		return mapView.getOverlays().get(mapView.getOverlays().size() - 1);
	}

	/**
	 * Renders the whole view on each call and reads the colour at the point's screen position.
	 */
	private int pixelAt(NGeoPoint point) {
		Point p = mapView.getMapProjection().toScreenPoint(point, null, false);
		return MapFixture.render(mapView).getPixel(p.x, p.y);
	}

	@Test
	public void putsStorePinsOnTheMapAndOpensTheFocusedOnesCallout() {
		NMapPOIdataOverlay overlay = pins(126.90, 37.40, 127.10, 37.60);
		NMapPOIitem second = overlay.getPOIdata().getPOIitem(1);
		overlay.showAllPOIdata(12);
		Rect screen = new Rect(0, 0, MapFixture.WIDTH, MapFixture.HEIGHT);
		// After showAllPOIdata both pins' bounds lie wholly on the screen.
		assertTrue(screen.contains(overlay.getItemBounds(overlay.getPOIdata().getPOIitem(0))));
		assertTrue(screen.contains(overlay.getItemBounds(second)));

		tap(overlay, 1);
		assertSame(second, focused.get(focused.size() - 1));
		assertTrue(manager.hasCalloutOverlay(overlay));
		assertTrue(topOverlay() instanceof NMapCalloutOverlay);
		Rect marker = overlay.getItemBounds(second);
		// Five pixels above the marker's top lands on the open callout, which counts as a callout
		// click.
		MapFixture.touch(mapView, marker.centerX(), marker.top - 5);
		assertEquals(Arrays.asList(second), clicked);

		// Clearing the focus tells the listener null and removes the callout, so the pin overlay
		// is on top again.
		overlay.deselectFocusedPOIitem();
		assertNull(focused.get(focused.size() - 1));
		assertSame(overlay, topOverlay());
	}

	@Test
	public void overlappingPinsOfShownOverlaysAreGroupedInsteadOfACallout() {
		NMapPOIdataOverlay stores = pins(127.0, 37.5, 127.2, 37.6);
		// 0.00001 degree east of the first store pin, so at level 12 the two markers overlap.
		NMapPOIdataOverlay others = pins(127.00001, 37.5);
		tap(others, 0);
		// The grouped view appears only after a delay; a second of looper time shows it.
		assertFalse(manager.hasOverlappedView());
		MapFixture.idleFor(1000);
		assertTrue(manager.hasOverlappedView());
		assertSame(others, topOverlay());
		// The grouped view is the map's first child, with one entry per overlapping pin; the first
		// entry is the store pin.
		ViewGroup group = (ViewGroup) mapView.getChildAt(0);
		assertEquals(2, group.getChildCount());
		assertEquals(stores.getPOIdata().getPOIitem(0).getTitle(), ((TextView) group.getChildAt(0)).getText().toString());

		// Clicking an entry closes the group, removes its view from the map and opens that store's
		// callout.
		group.getChildAt(0).performClick();
		assertFalse(manager.hasOverlappedView());
		assertEquals(0, mapView.getChildCount());
		assertTrue(manager.hasCalloutOverlay(stores));

		// A hidden overlay is left out of grouping, so the same tap now opens a plain callout.
		manager.setOverlayHidden(stores, true);
		tap(others, 0);
		assertTrue(manager.hasCalloutOverlay(others));
	}

	@Test
	public void drawsARouteAndAnAreaShowsThemAllAndSkipsDrawingWhileZooming() {
		NMapPathData route = new NMapPathData();
		route.addPathPoint(127.00, 37.50);
		route.addPathPoint(127.02, 37.52);
		NMapPathDataOverlay overlay = manager.createPathDataOverlay(route);
		NMapCircleData area = new NMapCircleData();
		area.addCircle(127.04, 37.49, 300);
		overlay.addCircleData(area);
		overlay.setLineColor(Color.RED, Color.WHITE);

		// The map is moved far from the route and the area before showAllPathData brings them into
		// view.
		mapView.getMapController().setMapCenter(new NGeoPoint(129.0, 35.1), 14);
		assertFalse(overlay.hasPathData());
		overlay.showAllPathData(0);
		assertTrue(overlay.hasPathData());
		// 37.4873 is about 300 m south of the circle's centre at 37.49, since 0.0027 degree of
		// latitude is roughly 300 m, so the circle's bottom edge must be on screen too.
		for (NGeoPoint corner : new NGeoPoint[] { new NGeoPoint(127.00, 37.50), new NGeoPoint(127.02, 37.52), new NGeoPoint(127.04, 37.4873) }) {
			Point p = mapView.getMapProjection().toScreenPoint(corner, null, false);
			assertTrue(p.x >= 0 && p.x < MapFixture.WIDTH && p.y >= 0 && p.y < MapFixture.HEIGHT);
		}
		// The corner at 5,5 shows the background, with neither route nor area drawn there.
		int background = MapFixture.render(mapView).getPixel(5, 5);
		// The route's midpoint is painted in the line colour.
		assertEquals(Color.RED, pixelAt(new NGeoPoint(127.01, 37.51)));
		assertTrue(pixelAt(new NGeoPoint(127.04, 37.49)) != background);

		// While the zoom animates the route is not drawn, so its pixel shows background; 500 ms
		// later it is drawn again.
		mapView.getMapController().zoomOut();
		assertEquals(background, pixelAt(new NGeoPoint(127.01, 37.51)));
		MapFixture.idleFor(500);
		assertEquals(Color.RED, pixelAt(new NGeoPoint(127.01, 37.51)));
	}

	@Test
	public void showsMyLocationFromTheLocationServiceAndKeepsItWhenTheMapIsCleared() {
		LocationManager system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider must be enabled for enableMyLocation to succeed.
		shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		NMapLocationManager locations = new NMapLocationManager(context);
		NMapMyLocationOverlay myLocation = manager.createMyLocationOverlay(locations, null);
		NMapPOIdataOverlay stores = pins();
		NMapPathDataOverlay route = manager.createPathDataOverlay();
		// Though created as my location, pins, then route, the list comes out route, my location,
		// pins.
		assertEquals(Arrays.asList(route, myLocation, stores), mapView.getOverlays());

		assertTrue(locations.enableMyLocation(false));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(127.0373528);
		fix.setLatitude(37.4847429);
		shadowOf(system).simulateLocation(fix);
		// The simulated fix is delivered through the main looper, so it is idled before the check.
		MapFixture.idleFor(0);
		assertTrue(locations.isMyLocationFixed());
		mapView.getMapController().setMapCenter(locations.getMyLocation());
		assertEquals(Color.rgb(0x20, 0x60, 0xE0), pixelAt(locations.getMyLocation()));

		// clearOverlays keeps the my-location overlay; only removeMyLocationOverlay takes it off.
		manager.clearOverlays();
		assertEquals(Arrays.asList(myLocation), mapView.getOverlays());
		manager.removeMyLocationOverlay();
		assertTrue(mapView.getOverlays().isEmpty());
	}
}
