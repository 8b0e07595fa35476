/*
 * Keeps one fused-location client per process and answers position requests by reading the last
 * known fix on demand. Construction builds and connects the client. onConnected, once permissions
 * hold, sets requesting and subscribes to updates, and only after that does requestLocation read
 * fixes. Fixes land in the shared locationInfo, guarded by its own monitor, and go to the
 * listener. Repeated empty reads rebuild the client through restartLocationUpdates.
 */
package com.skt.o2o.agentlibV3.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.entity.LocationInfo;

public class LocationManager2 extends AgentComponents implements
												GoogleApiClient.ConnectionCallbacks,
												GoogleApiClient.OnConnectionFailedListener,
												LocationListener {

	private GoogleApiClient apiClient = null;
    private LocationRequest locationRequest;
	private LocationInfo locationInfo;
	private boolean requesting;
	private int failCount = 0;
	private int seqNo = 0;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile LocationManager2 instance = null;

	private LocationManager2(Context context, AgentCallback callback) {
		super(context, callback);
		init();
	}

	/**
	 * Context and callback are used only by the first call; later calls ignore both.
	 */
	public static LocationManager2 getInstance(Context context, AgentCallback callback) {
		if (instance==null) {
			synchronized (LocationManager2.class) {
				if (instance == null) {
					instance = new LocationManager2(context, callback);
				}
			}
		}
		return instance;
	}

	private void init() {
		locationInfo = new LocationInfo();
		requesting = false;

		connectApiClient();
	}

	/**
	 * Builds a new request and client on every call, reading the interval from global at that
	 * moment, so an interval change takes effect only after a rebuild.
	 */
	private synchronized void buildApiClient() {
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

		locationRequest.setInterval(global.locationUpdateInterval);
		locationRequest.setFastestInterval(global.locationUpdateInterval);

		apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	private void connectApiClient() {
		buildApiClient();
		if (apiClient!=null) {
			apiClient.connect();
		}
	}

	/**
	 * Updates are removed only from a connected client, but disconnect always runs. Afterwards
	 * requestLocation answers null until a new client reaches onConnected.
	 */
	public void stopLocationUpdates() {
		if (apiClient != null) {
			if (apiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			}
			apiClient.disconnect();
		}
		apiClient = null;
		requesting = false;
	}

	public void requestLocation(int seq) {
		if (requesting) {
			Location loc;
			try {
				loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
			}
			catch (Exception e) {
				logger.logDebug("LOCATION", "getLocation() exception:"+e);
				loc = null;
			}

			if (loc!=null) {
				synchronized (locationInfo) {
					locationInfo.latitude = loc.getLatitude();
					locationInfo.longitude = loc.getLongitude();
					locationInfo.accuracy = loc.getAccuracy();
					locationInfo.detectMode = 2;
					failCount = 0;
					// Records which request produced this fix; acknowledgeLocation rejects fixes
					// numbered lower.
					seqNo = seq;
					listener.onLocationUpdated(locationInfo);
				}
			}
			else {
				logger.logDebug("LOCATION", "getLocation() fail = "+failCount);
				// failCount survives restarts and is reset only by a successful read. So the 1st
				// consecutive empty read only logs, the 2nd calls onFinished and restarts, the 3rd
				// does not, and the 4th does.
				if (++failCount%2==0) {
					listener.onFinished();
					restartLocationUpdates();
				}
				listener.onStatusChanged(seq);
			}
		}
		else {
			logger.logDebug("LOCATION", "reqLocation() ignored");
			listener.onLocationUpdated((LocationInfo) null);
		}
	}

	public void acknowledgeLocation(LocationInfo loc) {
		synchronized (locationInfo) {
			if (loc==null) {
				listener.onLocationUpdated((LocationInfo)null);
			}
			else if (loc.seqNo<seqNo || !requesting){
				logger.logDebug("LOCATION", "ackGeoLocation() ignored curr=" + seqNo + " response=" + loc.seqNo);
				listener.onLocationUpdated((LocationInfo)null);
			}
			else {
				locationInfo.latitude = loc.latitude;
				locationInfo.longitude = loc.longitude;
				locationInfo.accuracy = loc.accuracy;
				locationInfo.detectMode = loc.detectMode;
				listener.onLocationUpdated(locationInfo);
			}
		}
	}

	public void restartLocationUpdates() {
		stopLocationUpdates();
		connectApiClient();
	}


	@Override
	public void onConnected(Bundle bundle) {
		logger.logDebug("LOCATION", "onConnected()");

		// Permissions are checked at runtime only above API 22; if either one is missing,
		// requesting stays false and nothing is subscribed.
		if (android.os.Build.VERSION.SDK_INT > 22 && (ContextCompat.checkSelfPermission(context,
								android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(context,
								android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

			logger.logWarn("LOCATION", "############### NOT ALLOWED PERMISSION" );
		}
		else if (apiClient.isConnected()) {
			requesting = true;

			try {
				LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
			}
			catch (Exception e) {
				logger.logDebug("LOCATION", "onConnected() requestLocationUpdates() fail : " + e.getMessage());
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		logger.logDebug("LOCATION", "onConnectionFailed()");

		requesting = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		logger.logDebug("LOCATION", "onConnectionSuspended()");
	}

	@Override
	public void onLocationChanged(Location location) {
		logger.logDebug("LOCATION", "onLocationChanged()");
	}
}
