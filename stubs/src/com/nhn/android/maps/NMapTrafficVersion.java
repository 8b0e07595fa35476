package com.nhn.android.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the traffic layer's version, shared by
 * every map. No traffic feed reaches the stand-in, so the version stays as set.
 */
public class NMapTrafficVersion {

	public interface OnTrafficVersionListener {
		void onTrafficVersionChanged();
	}

	private static final NMapTrafficVersion instance = new NMapTrafficVersion();

	private final List<OnTrafficVersionListener> listeners = new ArrayList<OnTrafficVersionListener>();
	private int version;
	private boolean updated;

	public static NMapTrafficVersion getInstance() {
		return instance;
	}

	public int getVersion() {
		return version;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public void addListener(OnTrafficVersionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnTrafficVersionListener listener) {
		listeners.remove(listener);
	}
}
