package com.evladex.smartpush.util;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.evladex.smartpush.ConstValue.ConstValue;

import java.security.MessageDigest;

/**
 * Device information and the server settings kept in Preferences.
 */
public class Utils {

	/**
	 * The device's MAC address ("aa:bb:cc:dd:ee:ff"), the device's id towards the servers. It is
	 * read from Wi-Fi once and kept in Preferences.
	 */
	public static String getCurrentMacAddress(Context context) {
		Preferences pref = new Preferences(context);
		String macAddress = pref.getMacAddress();
		if (macAddress == null) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
			if (macAddress != null) {
				pref.setMacAddress(macAddress);
			}
		}
		return macAddress;
	}

	/**
	 * The chat (XMPP) password of an id: the MD5 digest of the id in lower-case hex. The push
	 * server makes the device's account with the same rule.
	 */
	public static String encryptChatRule(String id) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogWrite.e("UTILS", "encryptChatRule " + e.getMessage());
			return null;
		}
	}

	/**
	 * Decodes text escaped the way JavaScript's escape() does: %XX and %uXXXX; any other '%' stays.
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			int start = src.startsWith("u", i + 1) ? i + 2 : i + 1;
			int end = start + (start == i + 2 ? 4 : 2);
			if (c == '%' && end <= src.length() && src.substring(start, end).matches("[0-9a-fA-F]+")) {
				sb.append((char) Integer.parseInt(src.substring(start, end), 16));
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLibraryVersion() {
		return ConstValue.LIBRARY_VERSION;
	}

	/** The library version that last registered this device. */
	public static String getPreLibraryVersion(Context context) {
		return new Preferences(context).getLibraryVerstion();
	}

	public static void saveLibraryVersion(Context context) {
		new Preferences(context).saveLibraryVersion(getLibraryVersion());
	}

	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static boolean hasGoogleAccount(Context context) {
		return AccountManager.get(context).getAccountsByType("com.google").length > 0;
	}

	public static String getSmartPushServerUrl(Context context) {
		return new Preferences(context).getPushServerURL();
	}

	public static void setSmartPushServerUrl(String serverURL, Context context) {
		new Preferences(context).setPushServerURL(serverURL);
	}

	public static String getSmartPushRichServerUrl(Context context) {
		return new Preferences(context).getPushRichServerURL();
	}

	public static void setSmartPushRichServerUrl(String richServerURL, Context context) {
		new Preferences(context).setPushRichServerURL(richServerURL);
	}

	public static String getXmppServerHost(Context context) {
		return new Preferences(context).getXmppServerHost();
	}

	public static void setXmppServerHost(String host, Context context) {
		new Preferences(context).setXmppServerHost(host);
	}

	public static String getXmppServerPort(Context context) {
		return new Preferences(context).getXmppServerPort();
	}

	public static void setXmppServerPort(String port, Context context) {
		new Preferences(context).setXmppServerPort(port);
	}

	public static String getXmppServerDomain(Context context) {
		return new Preferences(context).getXmppServerDomain();
	}
}
