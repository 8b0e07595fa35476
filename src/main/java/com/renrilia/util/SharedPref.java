package com.renrilia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renrilia.data.SmilePayInfo;
import com.renrilia.data.UserData;

/**
 * The app's settings file. The static helpers keep the member's id, card number and the values
 * other screens share in the same "HPC-mobile" file that the screens open by name.
 */
public class SharedPref {

	private static final String PREF_NAME = "HPC-mobile";

	private final SharedPreferences mPref;

	public SharedPref(Context context, String name) {
		mPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** "" when the key is not set. */
	public String getSharedPreference(String key) {
		return getSharedPreference(key, "");
	}

	public String getSharedPreference(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public boolean getBooleanSharedPreference(String key) {
		return getBooleanSharedPreference(key, false);
	}

	public boolean getBooleanSharedPreference(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public int getIntSharedPreference(String key) {
		return mPref.getInt(key, 0);
	}

	/** A null value removes the key. */
	public void putSharedPreference(String key, String value) {
		mPref.edit().putString(key, value).apply();
	}

	public void putSharedPreference(String key, boolean value) {
		mPref.edit().putBoolean(key, value).apply();
	}

	public void putSharedPreference(String key, int value) {
		mPref.edit().putInt(key, value).apply();
	}

	/** Keeps the value encrypted in the file. */
	public void putSharedPreferenceEnc(String key, String value) {
		putSharedPreference(key, StringUtils.isEmpty(value) ? value : EncryptionUtil.publicEncryption(value));
	}

	public String getSharedPreferenceDec(String key) {
		String value = getSharedPreference(key);
		return StringUtils.isEmpty(value) ? value : EncryptionUtil.publicDecryption(value);
	}

	private static SharedPref get(Context context) {
		return new SharedPref(context, PREF_NAME);
	}

	public static String getUserID(Context context) {
		return get(context).getSharedPreference("userId");
	}

	public static void setUserID(Context context, String userId) {
		get(context).putSharedPreference("userId", userId);
	}

	/** The saved password in plain text, decrypted as UserData saved it. */
	public static String getUserPW(Context context) {
		return new UserData(context).getUserPwd();
	}

	public static String getMobileCardNo(Context context) {
		return get(context).getSharedPreference("mobileCardNo");
	}

	public static void setMobileCardNo(Context context, String mobileCardNo) {
		get(context).putSharedPreference("mobileCardNo", mobileCardNo);
	}

	/** Whether the home screen shows the membership barcode; shown until it is closed. */
	public static boolean getBarcodeVisible(Context context) {
		return get(context).getBooleanSharedPreference("barcodeVisible", true);
	}

	public static void setBarcodeVisible(Context context, boolean visible) {
		get(context).putSharedPreference("barcodeVisible", visible);
	}

	public static boolean getBeaconPush(Context context, boolean defValue) {
		return get(context).getBooleanSharedPreference("beaconPush", defValue);
	}

	public static void setBeaconPush(Context context, boolean use) {
		get(context).putSharedPreference("beaconPush", use);
	}

	/** The last position found, sent with the weather and today's chance; null when unknown. */
	public static String getLastGPSLatitude(Context context) {
		return get(context).getSharedPreference("SP_last_latitude", null);
	}

	public static void setLastGPSLatitude(Context context, String latitude) {
		get(context).putSharedPreference("SP_last_latitude", latitude);
	}

	public static String getLastGPSLongitude(Context context) {
		return get(context).getSharedPreference("SP_last_longitude", null);
	}

	public static void setLastGPSLongitude(Context context, String longitude) {
		get(context).putSharedPreference("SP_last_longitude", longitude);
	}

	/** The registered payment method, or null. */
	public static SmilePayInfo getSmilePayInfo(Context context) {
		String json = get(context).getSharedPreference("smilePayInfo", null);
		return json == null ? null : new Gson().fromJson(json, SmilePayInfo.class);
	}

	public static void setSmilePayInfo(Context context, SmilePayInfo info) {
		get(context).putSharedPreference("smilePayInfo", info == null ? null : new Gson().toJson(info));
	}

	/** The notice popup already seen. */
	public static String getNoticeSeq(Context context) {
		return get(context).getSharedPreference("noticeSeq");
	}

	public static void setNoticeSeq(Context context, String seq) {
		get(context).putSharedPreference("noticeSeq", seq);
	}

	public static int getIntSharedPreference(Context context, String key, int defValue) {
		return get(context).mPref.getInt(key, defValue);
	}

	public static float getFloatSharedPreference(Context context, String key) {
		return get(context).mPref.getFloat(key, 0);
	}

	public static void putSharedPreference(Context context, String key, float value) {
		get(context).mPref.edit().putFloat(key, value).apply();
	}
}
