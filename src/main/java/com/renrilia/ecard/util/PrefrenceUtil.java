package com.renrilia.ecard.util;

import android.content.Context;

import com.renrilia.util.SharedPref;

/**
 * The e-card's settings: the app's SharedPref under the e-card's name, with static helpers on the
 * same "HPC-mobile" file.
 */
public class PrefrenceUtil extends SharedPref {

	private static final String PREF_NAME = "HPC-mobile";

	public PrefrenceUtil(Context context, String name) {
		super(context, name);
	}

	private static PrefrenceUtil get(Context context) {
		return new PrefrenceUtil(context, PREF_NAME);
	}

	/** null when the key is not set. */
	public static String getSharedPreference(Context context, String key) {
		return get(context).getSharedPreference(key, null);
	}

	public static boolean getBooleanSharedPreference(Context context, String key) {
		return get(context).getBooleanSharedPreference(key);
	}

	/** 0 when the key is not set. */
	public static int getIntSharedPreference(Context context, String key) {
		return get(context).getIntSharedPreference(key);
	}

	public static void putSharedPreference(Context context, String key, String value) {
		get(context).putSharedPreference(key, value);
	}

	public static void putSharedPreference(Context context, String key, boolean value) {
		get(context).putSharedPreference(key, value);
	}

	public static void putSharedPreference(Context context, String key, int value) {
		get(context).putSharedPreference(key, value);
	}
}
