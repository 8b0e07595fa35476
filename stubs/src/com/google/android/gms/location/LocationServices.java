package com.google.android.gms.location;

/** Stand-in for Google Play services' location entry point, see FusedLocationProviderApi. */
public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
