package com.nhn.android.maps.mapcore;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the map's state. It keeps the centre in
 * UTM-K, the zoom level inside its limits, the view size, the bounds the centre may not leave and
 * the map modes; no tiles are loaded.
 */
public class MapModel {
	private final NGPoint center = new NGPoint(1000000, 2000000);
	private int zoomLevel = 8;
	private int minZoomLevel = NMapConverter.getMinZoomLevel();
	private int maxZoomLevel = NMapConverter.getMaxZoomLevel();
	private NGPoint boundsMin, boundsMax;
	private int viewWidth, viewHeight;
	private int mapViewMode, trafficVersion;
	private int offlineMapVersion = -1, offlineTileVersion = -1;
	private boolean trafficMode, bicycleMode, panoramaMode, moved;
	private final MapVersions mapVersions = new MapVersions();

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public NGeoPoint getMapCenter() {
		return NMapConverter.fromUtmk(center.px, center.py);
	}

	public NGPoint getMapCenterInUtmk() {
		return new NGPoint(center.px, center.py);
	}

	public void setMapCenter(double longitude, double latitude, int zoomLevel) {
		NGPoint p = NMapConverter.toUtmk(longitude, latitude);
		setMapCenterInUtmk(p.px, p.py, zoomLevel);
	}

	/** The level is held inside the zoom limits and the centre inside the bounds constraint. */
	public void setMapCenterInUtmk(int x, int y, int zoomLevel) {
		this.zoomLevel = Math.max(minZoomLevel, Math.min(maxZoomLevel, zoomLevel));
		if (boundsMin != null) {
			x = Math.max(boundsMin.px, Math.min(boundsMax.px, x));
			y = Math.max(boundsMin.py, Math.min(boundsMax.py, y));
		}
		center.px = x;
		center.py = y;
	}

	/** Moves the map's content by a UTM-K delta, so the centre goes the other way. */
	public NGPoint moveByDelta(NGPoint delta) {
		setMapCenterInUtmk(center.px - delta.px, center.py - delta.py, zoomLevel);
		moved = true;
		return getMapCenterInUtmk();
	}

	public void setBoundsConstraint(NGPoint min, NGPoint max, int zoomLevel) {
		boundsMin = min;
		boundsMax = max;
		setMapCenterInUtmk(center.px, center.py, this.zoomLevel);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	public boolean canZoomIn() {
		return zoomLevel < maxZoomLevel;
	}

	public boolean canZoomOut() {
		return zoomLevel > minZoomLevel;
	}

	public boolean isZoomLevelAvailable(int level) {
		return level >= minZoomLevel && level <= maxZoomLevel;
	}

	/** Returns whether the limits changed; the current level is brought inside them. */
	public boolean setZoomLevelConstraint(int min, int max) {
		if (min == minZoomLevel && max == maxZoomLevel) {
			return false;
		}
		minZoomLevel = min;
		maxZoomLevel = max;
		setMapCenterInUtmk(center.px, center.py, zoomLevel);
		return true;
	}

	/**
	 * The highest level at which the box, with the padding (a UTM-K delta at the current level) on
	 * each side, fits in the view.
	 */
	public int getZoomLevelToBounds(int left, int top, int right, int bottom, NGPoint padding) {
		double padX = padding.px / NMapConverter.metersPerPixel(zoomLevel);
		double padY = padding.py / NMapConverter.metersPerPixel(zoomLevel);
		for (int level = maxZoomLevel; level > minZoomLevel; level--) {
			double mpp = NMapConverter.metersPerPixel(level);
			if (Math.abs(right - left) / mpp + 2 * padX <= viewWidth
					&& Math.abs(bottom - top) / mpp + 2 * padY <= viewHeight) {
				return level;
			}
		}
		return minZoomLevel;
	}

	public void startMove() {
		moved = false;
	}

	public void stopMove() {
	}

	/** Returns true when the map moved since startMove and a redraw is asked for. */
	public boolean finishMove(boolean redraw) {
		boolean result = moved && redraw;
		moved = false;
		return result;
	}

	public void reload() {
		// No tiles to load again: the stand-in draws a plain background.
	}

	public MapVersions getMapVersions() {
		return mapVersions;
	}

	public int getMapViewMode() {
		return mapViewMode;
	}

	public boolean setMapViewMode(int mode) {
		boolean changed = mapViewMode != mode;
		mapViewMode = mode;
		return changed;
	}

	public boolean getTrafficMode() {
		return trafficMode;
	}

	public boolean setTrafficMode(boolean enabled) {
		boolean changed = trafficMode != enabled;
		trafficMode = enabled;
		return changed;
	}

	public boolean getBicycleMode() {
		return bicycleMode;
	}

	public boolean setBicycleMode(boolean enabled) {
		boolean changed = bicycleMode != enabled;
		bicycleMode = enabled;
		return changed;
	}

	public boolean getPanoramaMode() {
		return panoramaMode;
	}

	public boolean setPanoramaMode(boolean enabled) {
		boolean changed = panoramaMode != enabled;
		panoramaMode = enabled;
		return changed;
	}

	/** The stand-in has no cadastral or indoor layers. */
	public boolean getCadastralMode() {
		return false;
	}

	public boolean getIndoorMode() {
		return false;
	}

	public int getTrafficVersion() {
		return trafficVersion;
	}

	public void setTrafficVersion(int version) {
		trafficVersion = version;
	}

	/** A map version of -1 means online tiles. Returns whether the versions changed. */
	public boolean setOfflineVersion(int mapVersion, int tileVersion) {
		boolean changed = mapVersion != offlineMapVersion || tileVersion != offlineTileVersion;
		offlineMapVersion = mapVersion;
		offlineTileVersion = tileVersion;
		return changed;
	}

	public boolean isOfflineMode() {
		return offlineMapVersion >= 0;
	}
}
