package com.nhn.android.maps;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the compass, which the stand-in map
 * never reads; its heading stays north.
 */
public class NMapCompassManager {
}
