package com.renrilia.common;

public class CommonDefine {

	/** Stores around my location are listed up to this distance in metres; store search changes it. */
	public static float MAP_DISTANCE = 2000.0f;
	/** The distance in metres of a nearby search. */
	public static final float MAP_NEAR_DISTANCE = 500.0f;

	public static final int REQ_PICK_CONTACT = 1001;
	public static final int REQ_ORDER_DETAIL = 1002;
	public static final int REQ_LOGIN_SUBMENU = 1003;

	/** The app that a beacon message opens. */
	public static final String START_APP_PACKAGENAME = "com.renrilia";

	/** Set while e-cards have come in that the e-card main screen has not shown yet. */
	public static boolean ISNEW_ECARD = false;
}
