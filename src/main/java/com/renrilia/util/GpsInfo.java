/*
 * Reads the last known location, without asking for fresh updates, from whichever enabled
 * provider, GPS or network, holds the newer fix. Its coordinates are cached in fields. The
 * constructor runs the lookup once, and the getters return that cached fix until getLocation is
 * called again. The settings alert offers the system's location screen.
 */
package com.renrilia.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.renrilia.R;

/**
 * The device's last known position, from the GPS or the network provider, whichever is newer.
 */
public class GpsInfo {

	private final Context mContext;
	/**
	 * The coordinates keep the last successful fix: a failed lookup clears this flag but leaves
	 * them unchanged, and before any fix they are 0.0.
	 */
	private boolean isGetLocation = false;
	private double latitude;
	private double longitude;

	public GpsInfo(Context context) {
		mContext = context;
		getLocation();
	}

	/** Looks the position up again; null without the location permission or a known position. */
	public Location getLocation() {
		Location location = null;
		// Either the fine or the coarse permission is enough; without both, location stays null.
		if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.isProviderEnabled(provider)) {
					Location last = locationManager.getLastKnownLocation(provider);
					// A GPS fix at time 1000 and a network fix at time 2000 give the network fix;
					// equal times keep GPS, since only a strictly newer fix replaces the one held.
					if (last != null && (location == null || last.getTime() > location.getTime())) {
						location = last;
					}
				}
			}
		}
		isGetLocation = location != null;
		if (isGetLocation) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return location;
	}

	public boolean isGetLocation() {
		return isGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Offers the system's location settings. */
	public void showSettingsAlert() {
		showSettingsAlert(mContext, null);
	}

	/** Offers the system's location settings; onCancel runs when the user declines. */
	public static void showSettingsAlert(Activity activity, Runnable onCancel) {
		showSettingsAlert((Context) activity, onCancel);
	}

	private static void showSettingsAlert(final Context context, final Runnable onCancel) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.gps_setting_title)
				.setMessage(R.string.gps_setting_message)
				.setPositiveButton(R.string.str_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining cancels the dialog and then runs the callback; the settings
						// button only opens the settings screen and never calls onCancel.
						dialog.cancel();
						if (onCancel != null) {
							onCancel.run();
						}
					}
				})
				.show();
	}
}
