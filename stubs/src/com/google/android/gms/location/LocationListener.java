package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Google Play services' location listener, see FusedLocationProviderApi. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
