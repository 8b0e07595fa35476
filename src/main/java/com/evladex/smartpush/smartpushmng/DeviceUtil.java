/*
 * Static helpers that store and read the push delivery type and the server auth key through
 * Preferences, creating a new Preferences object on each call.
 */
package com.evladex.smartpush.smartpushmng;

import android.content.Context;

import com.evladex.smartpush.util.Preferences;

public class DeviceUtil {
	// Push Send Type(방식) 설정
	public static void setPushType(String pushType, Context context) {
		Preferences pref = new Preferences(context);
		
		String prefPushType = pref.getPushType();
		// Switching to a different push type marks registration as not successful, so the
		// registration state matches the new type.
		if (!prefPushType.equals(pushType)) {
			pref.setSuccessRegistration(false);
		}
		
		pref.setPushType(pushType);
	}

	// Push Send Type get
	public static String getPushType(Context context) {
		Preferences preferences = new Preferences(context);
		return preferences.getPushType();
	}

	/**
	 * SmartPush Server간 용도
	 */
	// Auth Key 설정
	public static void setAuthKey(String authKey, Context context) {
		Preferences preferences = new Preferences(context);
		preferences.setAuthKey(authKey);
	}

	// Auth Key get
	public static String getAuthKey(Context context) {
		Preferences preferences = new Preferences(context);
		return preferences.getAuthKey();
	}
}
