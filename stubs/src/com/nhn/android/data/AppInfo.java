package com.nhn.android.data;

/**
 * Stand-in for the data library (outside code that can't be had): what the app tells servers
 * about itself. Its name is the last part of its package name.
 */
public class AppInfo {
	public static String appName;
	private static String appPackageName, userAgent, clientUri, versionTag, appsUserAgent;

	public static void setAppPackageName(String packageName) {
		appPackageName = packageName;
		appName = packageName.substring(packageName.lastIndexOf('.') + 1);
	}

	public static String getAppPackageName() {
		return appPackageName;
	}

	public static void setUserAgent(String value) {
		userAgent = value;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	public static void setClientUri(String value) {
		clientUri = value;
	}

	public static void setVersionTag(String value) {
		versionTag = value;
	}

	public static void setAppsUserAgent(String value) {
		appsUserAgent = value;
	}
}
