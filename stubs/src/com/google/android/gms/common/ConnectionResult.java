package com.google.android.gms.common;

/** Stand-in for Google Play services' connection result, which can't be had. */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
