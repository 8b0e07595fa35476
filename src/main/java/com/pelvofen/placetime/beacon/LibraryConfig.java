/*
 * Keeps the library's settings in one private SharedPreferences store and mirrors some of them
 * into per-package files under a common tree on external storage, where several apps that embed
 * the library can read each other's status. initialize must run first. It records the context and
 * package name, builds the directory tree, creates this package's status, operate-time and
 * Bluetooth-mode marker files, then calls setStatus. applyConfigJson merges a compact JSON config
 * into preferences, then settles this package's status through syncStatus and
 * checkOtherAppConflicts, which walks the peers' marker and status files. The other methods are
 * getters with defaults, a throttle kept as JSON, records of the last scan, and AlarmManager
 * scheduling that wakes PlaceTimeService with one request code.
 */
package com.pelvofen.placetime.beacon;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.pelvofen.placetime.PlaceTimeService;

import java.io.File;
import java.io.InterruptedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Common Configuration */
@SuppressLint("NewApi")
public final class LibraryConfig {
	//global
	private static Context appContext = null;
	/**
	 * Set from the context by initialize and null before that; setStatus reads it directly when it
	 * removes this package's BLE marker.
	 */
	private static String packageName = null;

	/**
	 * The public static scan fields are shared, mutable state for every caller in the process;
	 * nothing in this class reads or resets them.
	 */
	public static int scanState = 0;
	/**
	 * The five arrays below are allocated once from this value when the class loads, so assigning
	 * capacity later does not resize them.
	 */
	public static int capacity = 10;
	public static String[] scanHistory = new String[capacity];
	public static String[] scanAddresses = new String[capacity];
	public static int[] scanRssi = new int[capacity];
	public static String[] scanIds = new String[capacity];
	public static int[] scanCounts = new int[capacity];
	public static boolean scanActive = false;
	
	/**
	 * Returned by getFrequencyList when no list is stored; the same array instance is handed out
	 * each time, so a caller that writes into it changes the default for later callers.
	 */
	private static final String[] defaultFrequencyList =
		{"0b9","09a","097","04d","03a","0c6","02b","074","0ac","0bd","0d2","062","047","026","0a4","0b7","0d7","07c",
		 "02a","02d","036","039","042","046","049","04a","04b","04c","06a","06b","073","079","07a",
		 "09c","0a2","0a6","0b2","0c3","0c8","0c9","0d6","0d9","093","0ad","096","0db","06c","0c7","063","03c"};
	
	/**
	 * Every directory string ends with a separator, so a package or file name is appended directly
	 * to form a path, e.g. packageDir + name gives that package's status file.
	 */
	public static final String packageDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/package/";
	
	/**
	 * initialize treats the absence of this root directory as a first run and creates the whole
	 * tree without checking its parts one by one.
	 */
	private static String baseDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/";
	
	/**
	 * Created by initialize on a first run and emptied per package by removePackageFiles.
	 */
	private static String typeDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/type/";
	
	/**
	 * Holds one file per package whose text is "start,end" in HH:mm, read back by loadOperateTimes
	 * for isOperateTime.
	 */
	public static final String operateDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/operate/";

	/**
	 * Marker directory for packages running in classic Bluetooth mode; initialize and setStatus
	 * keep a package's marker in only one of this and bleDir at a time.
	 */
	private static String classicBtDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/baexcute/";

	/**
	 * Marker directory for packages running in BLE mode, chosen when isBleCheck and isBleSupported
	 * are both true; checkOtherAppConflicts lists whichever of the two matches this device's mode.
	 */
	private static String bleDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/bleaexcute/";
	
	/**
	 * Holds the last-code record, the user value file, and the last pattern and address files
	 * written by saveScanResult.
	 */
	private static String dataDir =
			Environment.getExternalStorageDirectory() +
			"/Android/data/com.ipopcorn.popcon/files/data/";
	
	/**
	 * Must run before the methods that use the static directory fields with the stored package
	 * name. It finishes by committing preferences and calling setStatus, so the status and marker
	 * files hold the current status when it returns.
	 */
	public static void initialize(Context conttxt) {
		// Kept statically, but inside this class it is read only within this method.
		appContext = conttxt;
		packageName = appContext.getPackageName();
		
		// Every method here opens this same store name in MODE_PRIVATE, so they all share one set
		// of keys within the app.
		SharedPreferences packageSettings = appContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		String storedPackageName = packageSettings.getString("ipopcorn.package.name", null);
		
		// The name is staged only when none is stored, so the first recorded name stays;
		// getStoredPackageName returns it, and syncStatus, setStatus and checkOtherAppConflicts
		// build file paths from it.
		if(storedPackageName == null) packageSettingsEditor.putString("ipopcorn.package.name", packageName);
		
		// Without the root directory, every subdirectory and file is created outright; the else
		// branch repairs only the pieces that are missing and leaves existing files as they are.
		if(!BleScanner.isDirectory(new File(baseDir))) {
			BleScanner.ensureDir(baseDir);
			BleScanner.ensureDir(packageDir);
			BleScanner.ensureDir(typeDir);
			// BLE mode needs both the preference (default true) and API level 18 or higher;
			// otherwise the classic directory gets the marker.
			if(isBleCheck(appContext) && isBleSupported()) {
				BleScanner.ensureDir(bleDir);
				BleScanner.createFileIn(new File(bleDir), bleDir + packageName);
			} else {
				BleScanner.ensureDir(classicBtDir);
				BleScanner.createFileIn(new File(classicBtDir), classicBtDir + packageName);
			}
			BleScanner.createFileIn(new File(packageDir), packageDir + packageName);
			// The status file holds the stored status as decimal text, "0" when none is stored
			// yet.
			BleScanner.writeText(new File(packageDir + packageName), String.valueOf(packageSettings.getInt("ipopcorn.status", 0)));
			BleScanner.ensureDir(operateDir);
			BleScanner.createFileIn(new File(operateDir), operateDir + packageName);
			// With nothing stored, the window is written as "00:00,23:59", which isOperateTime
			// reads as the whole day.
			BleScanner.writeText(new File(operateDir + packageName),
					packageSettings.getString("ipopcorn.operate.start", "00:00") + "," + packageSettings.getString("ipopcorn.operate.end", "23:59"));
			BleScanner.ensureDir(dataDir);
			// Created empty here; resetLastCode and writeLastCode fill it later.
			BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.code.last");
			BleScanner.createFileIn(new File(dataDir), dataDir + "ipopcorn.user.value");
			
			// "none" marks an unset user value. A new one is taken from System.nanoTime, e.g.
			// "83412345678901", staged for the commit at the end, and written into the data file
			// as plain text.
			String userValue = packageSettings.getString("ipopcorn.user.value", "none");
			if(userValue == null) userValue = "none";
			if(userValue.equals("none")) {
				userValue = String.valueOf(System.nanoTime());
				packageSettingsEditor.putString("ipopcorn.user.value", userValue);
			}
			BleScanner.writeText(new File(dataDir + "ipopcorn.user.value"), userValue);
		} else {
			// When the directory exists, only a missing file is recreated, so a status another
			// component already wrote into an existing file is not overwritten with the stored
			// value.
			if(!BleScanner.isDirectory(new File(packageDir))) {
				BleScanner.ensureDir(packageDir);
				BleScanner.createFileIn(new File(packageDir), packageDir + packageName);
				BleScanner.writeText(new File(packageDir + packageName), String.valueOf(packageSettings.getInt("ipopcorn.status", 0)));
			} else {
				if(!BleScanner.exists(new File(packageDir + packageName))) {
					BleScanner.createFileIn(new File(packageDir), packageDir + packageName);
					BleScanner.writeText(new File(packageDir + packageName), String.valueOf(packageSettings.getInt("ipopcorn.status", 0)));
				}
			}
			if(!BleScanner.isDirectory(new File(operateDir))) {
				BleScanner.ensureDir(operateDir);
				BleScanner.createFileIn(new File(operateDir), operateDir + packageName);
				BleScanner.writeText(new File(operateDir + packageName),
						packageSettings.getString("ipopcorn.operate.start", "00:00") + "," + packageSettings.getString("ipopcorn.operate.end", "23:59"));
			} else {
				if(!BleScanner.exists(new File(operateDir + packageName))) {
					BleScanner.createFileIn(new File(operateDir), operateDir + packageName);
					BleScanner.writeText(new File(operateDir + packageName),
							packageSettings.getString("ipopcorn.operate.start", "00:00") + "," + packageSettings.getString("ipopcorn.operate.end", "23:59"));
				}
			}
			// The marker is ensured in the current mode's directory and this package's marker in
			// the other mode's directory is deleted, so a mode change moves the package from one
			// peer list to the other.
			if(isBleCheck(appContext) && isBleSupported()) {
				if(!BleScanner.isDirectory(new File(bleDir))) {
					BleScanner.ensureDir(bleDir);
					BleScanner.createFileIn(new File(bleDir), bleDir + packageName);
				} else {
					if(!BleScanner.exists(new File(bleDir + packageName))) {
						BleScanner.createFileIn(new File(bleDir), bleDir + packageName);
					}
				}
				if(BleScanner.exists(new File(classicBtDir + packageName)))
					BleScanner.deleteFile(new File(classicBtDir + packageName));
			} else {
				if(!BleScanner.isDirectory(new File(classicBtDir))) {
					BleScanner.ensureDir(classicBtDir);
					BleScanner.createFileIn(new File(classicBtDir), classicBtDir + packageName);
				} else {
					if(!BleScanner.exists(new File(classicBtDir + packageName))) {
						BleScanner.createFileIn(new File(classicBtDir), classicBtDir + packageName);
					}
				}
				if(BleScanner.exists(new File(bleDir + packageName)))
					BleScanner.deleteFile(new File(bleDir + packageName));
			}
			// Same creation as on a first run, for when only the data directory was removed.
			if(!BleScanner.isDirectory(new File(dataDir))) {
				//com.popcorn.pattern.last => code,time
				//com.popcorn.btaddress.last => address,time
				
				BleScanner.ensureDir(dataDir);
				
				BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.code.last");
				BleScanner.createFileIn(new File(dataDir), dataDir + "ipopcorn.user.value");
				
				String userValue = packageSettings.getString("ipopcorn.user.value", "none");
				if(userValue == null) userValue = "none";
				if(userValue.equals("none")) {
					userValue = String.valueOf(System.nanoTime());
					packageSettingsEditor.putString("ipopcorn.user.value", userValue);
				}
				BleScanner.writeText(new File(dataDir + "ipopcorn.user.value"), userValue);
			} else {
				if(!BleScanner.exists(new File(dataDir + "com.popcorn.code.last"))) {
					BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.code.last");
				}
				// The user value is written to the file only when the file is missing; an existing
				// file is not compared with the stored value.
				if(!BleScanner.exists(new File(dataDir + "ipopcorn.user.value"))) {
					BleScanner.createFileIn(new File(dataDir), dataDir + "ipopcorn.user.value");
					String userValue = packageSettings.getString("ipopcorn.user.value", "none");
					if(userValue == null) userValue = "none";
					if(userValue.equals("none")) {
						userValue = String.valueOf(System.nanoTime());
						packageSettingsEditor.putString("ipopcorn.user.value", userValue);
					}
					BleScanner.writeText(new File(dataDir + "ipopcorn.user.value"), userValue);
				}
			}
		}
		
		// The editor is committed here, before setStatus, so the package name and user value
		// written above are saved together and setStatus reads the stored name.
		packageSettingsEditor.commit();
		// The stored status is read back after the commit and passed to setStatus, so newly
		// created marker files, which start empty, get the status text; a missing value becomes 0.
		int newStatus = packageSettings.getInt("ipopcorn.status", -1);
		if(newStatus < 0) newStatus = 0;
		setStatus(conttxt, newStatus);
	}
	
	/**
	 * applyConfigJson compares the config's "ldt" with this value and ignores a config whose "ldt"
	 * equals it; the default string is reported until a config with another "ldt" has been
	 * applied.
	 */
	public static String getConfigVersion(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.config.version", "201508111100");	
	}
	
	/**
	 * The stored list is split on commas, e.g. "a,b,c" gives three entries; trailing empty entries
	 * are dropped by split, and an empty stored string gives one empty entry.
	 */
	public static String[] getFrequencyList(Context conttxt) {
		String[] ret = null;
		String temp = null;
		
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		temp = packageSettings.getString("ipopcorn.freq.list", null);
		if(temp == null) return defaultFrequencyList;
		
		String regex = ",";
		ret = temp.split(regex);
		
		return ret;
	}
	/**
	 * Returns seconds. A stored value above 1000 is taken as milliseconds and divided, e.g. 15000
	 * becomes 15, while exactly 1000 stays 1000; applyConfigJson stores "si" as given.
	 */
	private static int getDefaultIdle(Context conttxt) {
		long ret = 15;
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		ret = packageSettings.getLong("ipopcorn.default.idle", 15);
		
		if(ret > 1000) ret = ret / 1000;
		
		return (int)ret;
	}
	/**
	 * Unlike the other idle getters, this one does not divide large values; the default is 26000 /
	 * 1000 in integer arithmetic, i.e. 26 seconds.
	 */
	private static int getListenIdle(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return (int)packageSettings.getLong("ipopcorn.listen.idle", 26000 / 1000);
	}
	/**
	 * Same seconds rule as getDefaultIdle with a default of 60; scheduleAlarm uses this as the
	 * actual alarm delay for type 4.
	 */
	private static int getOnwaitIdle(Context conttxt) {
		long ret = 60;
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		ret = packageSettings.getLong("ipopcorn.onwait.idle", 60);
		
		if(ret > 1000) ret = ret / 1000;
		
		return (int)ret;
	}
	private static int getDetectIdle(Context conttxt) {
		long ret = 15;
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		ret = packageSettings.getLong("ipopcorn.detect.idle", 15);
		
		if(ret > 1000) ret = ret / 1000;
		
		return (int)ret;
	}
	/**
	 * Seconds with a default of 20; scheduleAlarm turns it into a 15-second tick target, 20 / 15
	 * rounding to 1.
	 */
	private static int getFinishIdle(Context conttxt) {
		long ret = 20;
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		ret = packageSettings.getLong("ipopcorn.finish.idle", 20);
		
		if(ret > 1000) ret = ret / 1000;
		
		return (int)ret;
	}
	/**
	 * Seconds with a default of 20, turned into a tick target by scheduleAlarm for type 7 the same
	 * way as the finish idle.
	 */
	private static int getOverlapIdle(Context conttxt) {
		long ret = 20;
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		ret = packageSettings.getLong("ipopcorn.overlap.idle", 20);
		
		if(ret > 1000) ret = ret / 1000;
		
		return (int)ret;
	}
	/**
	 * Milliseconds, since applyConfigJson multiplies "oit" seconds by 1000; the default 10 * 60 *
	 * 1000 is 600000, ten minutes.
	 */
	public static long getOverlapInterval(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getLong("ipopcorn.overlap.interval", 10 * 60 * 1000);
	}
	/**
	 * Milliseconds, with "st" seconds times 1000 from applyConfigJson and a default of 3000.
	 */
	public static long getBsscanTime(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getLong("ipopcorn.bsscan.time", 3000);
	}
	public static long getSbscanTime(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getLong("ipopcorn.sbscan.time", 3000);
	}
	/**
	 * Milliseconds, with "lt" seconds times 1000 from applyConfigJson and a default of 5000.
	 */
	public static long getOnlistenTime(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getLong("ipopcorn.onlisten.time", 5000);
	}
	/**
	 * A plain count stored as an int, unlike the long time values around it.
	 */
	public static int getRescanCount(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getInt("ipopcorn.rescan.count", 3);
	}
	public static long getRescanIdle(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getLong("ipopcorn.rescan.idle", 4000);
	}
	/**
	 * The window in milliseconds that recordRequest uses to drop old entries and canRequest uses
	 * to refuse a repeat request; default ten minutes.
	 */
	public static long getCmsInterval(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getLong("ipopcorn.cms.interval", 10 * 60 * 1000);
	}
	/**
	 * Each entry is one comma-separated item of the stored string, so any spaces around the commas
	 * stay inside the entries.
	 */
	public static String[] getPopcornMacs(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.mac.popcorn", "C8:29:2A,00:18:9A,00:19:01").split(",");
	}
	/**
	 * Defaults to true; every mode decision in this class pairs it with isBleSupported to pick
	 * bleDir or classicBtDir.
	 */
	public static boolean isBleCheck(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.is.ble.check", true);
	}
	/**
	 * The array order is {max, min}; both default to 2.0.
	 */
	public static float[] getAccelThresholds(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return new float[] {
			packageSettings.getFloat("ipopcorn.accel.max", (float) 2.00),
			packageSettings.getFloat("ipopcorn.accel.min", (float) 2.00)
		};
	}
	/**
	 * Same {max, min} order as getAccelThresholds, both defaulting to 12.0.
	 */
	public static float[] getNonlAccelThresholds(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return new float[] {
			packageSettings.getFloat("ipopcorn.nonlaccel.max", (float) 12.00),
			packageSettings.getFloat("ipopcorn.nonlaccel.min", (float) 12.00)
		};
	}
	/**
	 * Overridden by the "cu" key of applyConfigJson.
	 */
	public static String getCmsUrl(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.cmsurl.real", "https://cms-api.example/request.if");
	}
	/**
	 * Overridden by the "dcu" key of applyConfigJson.
	 */
	public static String getTestCmsUrl(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.cmsurl.test", "http://cms-api-dev.example/request.if");
	}
	
	/**
	 * Reads a JSON object of short keys, each mapped to one stored setting, and commits them in
	 * one batch. A JSONException partway through discards every staged change, but the status is
	 * still settled afterwards. A missing or unchanged "ldt" returns before that settling step.
	 */
	public static void applyConfigJson(Context conttxt, String config) {
		try {
			JSONObject root = new JSONObject(config);
			if(!root.has("ldt")) return;
			String loadDate = root.getString("ldt");
			// An unchanged version returns early, so the status re-check at the end is skipped as
			// well.
			if(getConfigVersion(conttxt).equals(loadDate)) return;
			
			Logger2.log("LIBRARY CONFIGURATION IS CHANGED");
			
			SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
			SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
			
			// The new version is staged first but saved only by the commit at the end, so a config
			// that fails to parse does not mark itself as applied.
			packageSettingsEditor.putString("ipopcorn.config.version", root.getString("ldt"));
			
			if(root.has("frl"))
				packageSettingsEditor.putString("ipopcorn.freq.list", root.getString("frl"));
			// Idle values are stored as given, in seconds; the idle getters divide any value above
			// 1000 by 1000.
			if(root.has("si"))
				packageSettingsEditor.putLong("ipopcorn.default.idle", root.getInt("si"));
			if(root.has("li"))
				packageSettingsEditor.putLong("ipopcorn.listen.idle", root.getInt("li"));
			if(root.has("owi"))
				packageSettingsEditor.putLong("ipopcorn.onwait.idle", root.getInt("owi"));
			if(root.has("mdi"))
				packageSettingsEditor.putLong("ipopcorn.detect.idle", root.getInt("mdi"));
			if(root.has("fi"))
				packageSettingsEditor.putLong("ipopcorn.finish.idle", root.getInt("fi"));
			if(root.has("oi"))
				packageSettingsEditor.putLong("ipopcorn.overlap.idle", root.getInt("oi"));
			// Time values arrive in seconds and are multiplied by 1000 in int arithmetic before
			// being widened to long, e.g. "oit": 600 gives 600000; values above 2147483 wrap.
			if(root.has("oit"))
				packageSettingsEditor.putLong("ipopcorn.overlap.interval", root.getInt("oit") * 1000);
			if(root.has("noi"))
				packageSettingsEditor.putLong("ipopcorn.notoperate.idle", root.getInt("noi") * 1000);
			if(root.has("st"))
				packageSettingsEditor.putLong("ipopcorn.bsscan.time", root.getInt("st") * 1000);
			if(root.has("sbt"))
				packageSettingsEditor.putLong("ipopcorn.sbscan.time", root.getInt("sbt") * 1000);
			if(root.has("lt"))
				packageSettingsEditor.putLong("ipopcorn.onlisten.time", root.getInt("lt") * 1000);
			if(root.has("rc"))
				packageSettingsEditor.putInt("ipopcorn.rescan.count", root.getInt("rc"));
			if(root.has("rci"))
				packageSettingsEditor.putLong("ipopcorn.rescan.idle", root.getInt("rci") * 1000);
			if(root.has("cit"))
				packageSettingsEditor.putLong("ipopcorn.cms.interval", root.getInt("cit") * 1000);
			// Any value above zero means true; zero or a negative value stores false.
			if(root.has("iss")) {
				if(root.getInt("iss") > 0)
					packageSettingsEditor.putBoolean("ipopcorn.is.sendwich.scan", true);
				else
					packageSettingsEditor.putBoolean("ipopcorn.is.sendwich.scan", false);
			}
			// This flag picks between bleDir and classicBtDir, so a change here takes effect
			// through initialize, setStatus and checkOtherAppConflicts.
			if(root.has("isb")) {
				if(root.getInt("isb") > 0)
					packageSettingsEditor.putBoolean("ipopcorn.is.ble.check", true);
				else
					packageSettingsEditor.putBoolean("ipopcorn.is.ble.check", false);
			}
			if(root.has("mpl"))
				packageSettingsEditor.putString("ipopcorn.mac.popcorn", root.getString("mpl"));
			if(root.has("icp")) {
				if(root.getInt("icp") > 0)
					packageSettingsEditor.putBoolean("ipopcorn.is.cupriority", true);
				else
					packageSettingsEditor.putBoolean("ipopcorn.is.cupriority", false);
			}
			// The thresholds are read as strings and parsed with Float.valueOf; a non-numeric
			// string throws NumberFormatException, which this catch does not handle, so the method
			// exits with nothing committed and no status re-check.
			if(root.has("amx"))
				packageSettingsEditor.putFloat("ipopcorn.accel.max", Float.valueOf(root.getString("amx")));
			if(root.has("amn"))
				packageSettingsEditor.putFloat("ipopcorn.accel.min", Float.valueOf(root.getString("amn")));
			if(root.has("namx"))
				packageSettingsEditor.putFloat("ipopcorn.nonlaccel.max", Float.valueOf(root.getString("namx")));
			if(root.has("namn"))
				packageSettingsEditor.putFloat("ipopcorn.nonlaccel.min", Float.valueOf(root.getString("namn")));
			if(root.has("cu"))
				packageSettingsEditor.putString("ipopcorn.cmsurl.real", root.getString("cu"));
			if(root.has("dcu"))
				packageSettingsEditor.putString("ipopcorn.cmsurl.test", root.getString("dcu"));
			// Comma-separated package names that checkOtherAppConflicts treats specially; a list
			// whose first item is "none" switches that check off.
			if(root.has("upa"))
				packageSettingsEditor.putString("ipopcorn.upper.applist", root.getString("upa"));
			if(root.has("lpa"))
				packageSettingsEditor.putString("ipopcorn.lower.applist", root.getString("lpa"));
			
			packageSettingsEditor.commit();
		} catch (JSONException e) {
			Logger2.log("LIB CONFIG JSON PARSE ERROR : " + e.toString());
		}
		
		// syncStatus settles file and stored status first. A nonzero result becomes 1 when no peer
		// conflicts and 3 otherwise, e.g. a peer with raw status 1 makes checkOtherAppConflicts
		// return 1 and this package is set to 3; a result of 9 also leads to 3.
		int packageStatus = syncStatus(conttxt);
		if(packageStatus != 0) {
			int conflictPackageStatus = checkOtherAppConflicts(conttxt);
			if(conflictPackageStatus == 0) {
				setStatus(conttxt, 1);
			} else {
				setStatus(conttxt, 3);
			}
		}
	}
	
	public static boolean isSendwichScan(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.is.sendwich.scan", false);
	}
	
	/**
	 * Keeps recent requests as JSON of the form {"cntList": n, "reqList": [{"apId",
	 * "requestTime"}]} and returns the commit result. A null pName clears the whole record, and
	 * any failure while building it also stages null, which removes the key.
	 */
	public static boolean recordRequest(Context context, String pName) {
		SharedPreferences packageSettings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		JSONObject root = new JSONObject();
		
		if(pName != null) {
			String reqs = packageSettings.getString("com.popcorn.request.set", null);
			// With no record yet, a one-entry list holding pName and the current time is started.
			if(reqs == null) {
				try {
					root.put("cntList", 1);
					JSONArray contentArray = new JSONArray();
					JSONObject packageRequest = new JSONObject();
					packageRequest.put("apId", pName);
					packageRequest.put("requestTime", System.currentTimeMillis());
					contentArray.put(packageRequest);
					root.put("reqList", contentArray);
					reqs = root.toString();
					packageSettingsEditor.putString("com.popcorn.request.set", reqs);
				} catch (Exception e) {
					packageSettingsEditor.putString("com.popcorn.request.set", null);
				}
				return packageSettingsEditor.commit();
			} else {
				try {
					JSONObject jsonRequests = new JSONObject(reqs.trim());
					if(jsonRequests.has("cntList")) {
						// cntList, not the array length, bounds the loop; a count larger than the
						// array makes getJSONObject throw, which is caught below and clears the
						// record.
						int count = jsonRequests.getInt("cntList");
						if(count > 0) {
							JSONArray reqlistArray = new JSONArray(jsonRequests.getString("reqList"));
							JSONObject entry = null;
							JSONArray contentArray = new JSONArray();
							// Starts at 1 to count the entry for pName appended after the loop;
							// each kept entry of another package adds one.
							int cntList = 1;
							String packageName = null;
							long requestTime = 0;
							for(int i = 0; i < count; i++) {
								entry = reqlistArray.getJSONObject(i);
								if(!entry.has("apId") || !entry.has("requestTime")) continue;
								packageName = entry.getString("apId");
								requestTime = entry.getLong("requestTime");
								// Entries older than the CMS interval are dropped. For example,
								// with a ten-minute interval, stored entries A at one minute ago
								// and B at twenty minutes ago, and pName C, the result is [A, C]
								// with cntList 2.
								if(System.currentTimeMillis() - requestTime < getCmsInterval(context)) {
									JSONObject packageRequest = new JSONObject();
									packageRequest.put("apId", packageName);
									if(packageName.equals(pName)) {
										packageRequest.put("requestTime", System.currentTimeMillis());
									} else {
										cntList++;
										packageRequest.put("requestTime", requestTime);
									}
									contentArray.put(packageRequest);
								}
							}
							JSONObject packageRequest = new JSONObject();
							packageRequest.put("apId", pName);
							packageRequest.put("requestTime", System.currentTimeMillis());
							contentArray.put(packageRequest);
							root.put("cntList", cntList);
							root.put("reqList", contentArray);
							reqs = root.toString();
							packageSettingsEditor.putString("com.popcorn.request.set", reqs);
						} else {
							// A zero or negative count, or a record without cntList, is replaced
							// by a fresh one-entry list.
							root.put("cntList", 1);
							JSONArray contentArray = new JSONArray();
							JSONObject packageRequest = new JSONObject();
							packageRequest.put("apId", pName);
							packageRequest.put("requestTime", System.currentTimeMillis());
							contentArray.put(packageRequest);
							root.put("reqList", contentArray);
							reqs = root.toString();
							packageSettingsEditor.putString("com.popcorn.request.set", reqs);
						}
					} else {
						root.put("cntList", 1);
						JSONArray contentArray = new JSONArray();
						JSONObject packageRequest = new JSONObject();
						packageRequest.put("apId", pName);
						packageRequest.put("requestTime", System.currentTimeMillis());
						contentArray.put(packageRequest);
						root.put("reqList", contentArray);
						reqs = root.toString();
						packageSettingsEditor.putString("com.popcorn.request.set", reqs);
					}
				} catch (Exception e) {
					packageSettingsEditor.putString("com.popcorn.request.set", null);
				}
				return packageSettingsEditor.commit();
			}
		} else {
			packageSettingsEditor.putString("com.popcorn.request.set", null);
			return packageSettingsEditor.commit();
		}
	}
	/**
	 * Returns true unless pName is found among the first cntList entries with a request time
	 * inside the CMS interval. For example, a request four minutes ago with a ten-minute interval
	 * gives false; an elapsed time exactly equal to the interval also gives false, since the test
	 * is strictly greater.
	 */
	public static boolean canRequest(Context context, String pName) throws InterruptedIOException {
		boolean retval = true;
		SharedPreferences packageSettings = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		
		String reqs = packageSettings.getString("com.popcorn.request.set", null);
		if(reqs != null) {
			try {
				JSONObject jsonRequests = new JSONObject(reqs.trim());
				if(jsonRequests.has("cntList")) {
					int count = jsonRequests.getInt("cntList");
					if(count > 0) {
						JSONArray reqlistArray = new JSONArray(jsonRequests.getString("reqList"));
						JSONObject entry = null;
						String packageName = null;
						long requestTime = 0;
						boolean isRequestedPackage = false;
						// The first matching entry decides; an entry without a time leaves
						// requestTime at 0, so the elapsed time is huge and the result is true.
						for(int i = 0; i < count; i++) {
							entry = reqlistArray.getJSONObject(i);
							if(!entry.has("apId")) continue;
							packageName = entry.getString("apId");
							if(packageName.equals(pName)) {
								isRequestedPackage = true;
								if(entry.has("requestTime"))
									requestTime = entry.getLong("requestTime");
								break;
							}
						}
						// When pName is absent or the JSON fails to parse, retval keeps its
						// initial true.
						if(isRequestedPackage) retval = System.currentTimeMillis() - requestTime > getCmsInterval(context);
					}
				}
			} catch (JSONException e) {}
		}
		
		return retval;
	}
	public static boolean isLocalLogEnabled(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.local.log.option", false);
	}
	public static boolean isRemoteLogEnabled(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.remote.log.option", false);
	}
	
	public static boolean isTestMode(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.test.option", false);
	}
	
	/**
	 * Null when no device id has been stored.
	 */
	public static String getDeviceId(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.device.id", null);
	}
	
	/**
	 * Reflects the result flag of the most recent saveScanResult call; false before any scan has
	 * been saved.
	 */
	public static boolean isSuccessStatus(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.success.status", false);
	}
	
	/**
	 * Writes five "none" fields, the same placeholder readLastCode returns when the record cannot
	 * be read.
	 */
	public static void resetLastCode() {
		File prevRecord = new File(dataDir + "com.popcorn.code.last");
		if(BleScanner.exists(prevRecord)) {
			BleScanner.writeText(prevRecord, "none,none,none,none,none");
		} else {
			BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.code.last");
			BleScanner.writeText(prevRecord, "none,none,none,none,none");
		}
	}
	
	public static String[] readLastCode() {
		File prevRecord = new File(dataDir + "com.popcorn.code.last");
		String[] retval = null;
		if(BleScanner.exists(prevRecord)) {
			try {
				// An InterruptedIOException or NullPointerException during the read falls back to
				// the five-field placeholder rather than returning null.
				retval = BleScanner.readText(prevRecord).split(",");
			} catch (InterruptedIOException e) {
				retval = "none,none,none,none,none".split(",");
			} catch (NullPointerException e) {
				retval = "none,none,none,none,none".split(",");
			}
		} else {
			retval = "none,none,none,none,none".split(",");
		}
		
		return retval;
	}
	
	/**
	 * The input needs at least six elements. Elements 4, 5, 0, 1 and 2 are written in that order
	 * and element 3 is skipped, e.g. {a,b,c,d,e,f} is stored as "e,f,a,b,c".
	 */
	public static void writeLastCode(String[] recordContents) {
		File prevRecord = new File(dataDir + "com.popcorn.code.last");
		String contents = recordContents[4] + "," + recordContents[5] + "," + recordContents[0] + "," + recordContents[1] + "," + recordContents[2];
		if(BleScanner.exists(prevRecord)) {
			BleScanner.writeText(prevRecord, contents);
		} else {
			BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.code.last");
			BleScanner.writeText(prevRecord, contents);
		}
	}
	
	/**
	 * The result flag is always saved. A pattern or address is saved only when the scan succeeded
	 * and the value is not null, both to a data file and to preferences, as "value,time", e.g.
	 * pattern "P" at 1000 ms gives "P,1000".
	 */
	public static void saveScanResult(Context conttxt, boolean result, String pattern, String btAddress, long timems) {
		String timestr = String.valueOf(timems);
		//com.popcorn.pattern.last => pattern,time
		//com.popcorn.btaddress.last => address,time
		//both are only recorded on a successful scan
		
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		
		if(pattern != null) {
			if(result) {
				File resultPatternRecord = new File(dataDir + "com.popcorn.pattern.last");
				if(!BleScanner.exists(resultPatternRecord)) {
					BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.pattern.last");
				}
				BleScanner.writeText(resultPatternRecord, pattern + "," + timestr);
				packageSettingsEditor.putString("com.popcorn.pattern.last", pattern + "," + timestr);
			}
		}
		
		if(btAddress != null) {
			if(result) {
				File resultAddressRecord = new File(dataDir + "com.popcorn.btaddress.last");
				if(!BleScanner.exists(resultAddressRecord)) {
					BleScanner.createFileIn(new File(dataDir), dataDir + "com.popcorn.btaddress.last");
				}
				BleScanner.writeText(resultAddressRecord, btAddress + "," + timestr);
				packageSettingsEditor.putString("com.popcorn.btaddress.last", btAddress + "," + timestr);
			}
		}
		
		packageSettingsEditor.putBoolean("ipopcorn.success.status", result);
		packageSettingsEditor.commit();
	}
	
	/**
	 * Splits the stored "pattern,time" text; with nothing stored it returns {"none", "0"}.
	 */
	public static String[] getLastPattern(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("com.popcorn.pattern.last", "none,0").split(",");
	}
	
	/**
	 * Same "value,time" split as getLastPattern, for the address, with {"none", "0"} when nothing
	 * is stored.
	 */
	public static String[] getLastBtAddress(Context conttxt) throws InterruptedIOException {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("com.popcorn.btaddress.last", "none,0").split(",");
	}
	
	/**
	 * The check setters return the result of commit, so a false return means the value was not
	 * written to storage.
	 */
	public static boolean setCheckScanData(Context conttxt, String scanData) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putString("ipopcorn.check.scan.data", scanData);
		return packageSettingsEditor.commit();
	}
	public static String getCheckScanData(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.check.scan.data", "none");
	}
	public static boolean setCheckAddress(Context conttxt, String address) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putString("ipopcorn.check.address", address);
		return packageSettingsEditor.commit();
	}
	public static String getCheckAddress(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.check.address", "none");
	}
	public static boolean setCheckLimitRssi(Context conttxt, int limitRssi) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putInt("ipopcorn.check.limit.rssi", limitRssi);
		return packageSettingsEditor.commit();
	}
	/**
	 * 0 is returned when no limit has been stored.
	 */
	public static int getCheckLimitRssi(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getInt("ipopcorn.check.limit.rssi", 0);
	}
	public static boolean setCheckRssi(Context conttxt, int Rssi) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putInt("ipopcorn.check.rssi", Rssi);
		return packageSettingsEditor.commit();
	}
	public static boolean setBluetoothState(Context conttxt, boolean state) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putBoolean("ipopcorn.bluetooth.state", state);
		return packageSettingsEditor.commit();
	}
	/**
	 * The caller supplies the default used when the state has never been stored.
	 */
	public static boolean getBluetoothState(Context conttxt, boolean defaultState) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getBoolean("ipopcorn.bluetooth.state", defaultState);
	}
	public static boolean setLinearAccEnabled(Context conttxt, boolean state) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putBoolean("ipopcorn.is.linearacc", state);
		return packageSettingsEditor.commit();
	}

	/**
	 * The version helpers compare the running SDK level: 18 for this BLE check, and 19, 21 and 23
	 * for the checks that follow.
	 */
	public static boolean isBleSupported() {
		if(Build.VERSION.SDK_INT >= 18)
			return true;
		return false;
	}
	private static boolean isMarshmallowOrLater() {
		if(Build.VERSION.SDK_INT >= 23)
				return true;
			return false;
	}
	
	public static boolean isLollipopOrLater() {
		if(Build.VERSION.SDK_INT >= 21)
			return true;
		return false;
	}
	
	/**
	 * True only for exactly API 21 or 22, unlike isLollipopOrLater, which covers every later level
	 * too.
	 */
	public static boolean isApi21Or22() {
		if(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)
			return true;
		return false;
	}
	
	public static boolean isKitKatOrLater() {
		if(Build.VERSION.SDK_INT >= 19)
			return true;
		return false;
	}
	
	public static boolean isApi19Or20() {
		if(Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
			return true;
		return false;
	}
	
	@SuppressLint("NewApi")
	public static boolean isNetworkConnected(Context conttxt) {
		// On API 21 and later, any network whose NetworkInfo reports CONNECTED counts. On older
		// levels, network types 0 and 1, the mobile and Wi-Fi types, are checked, and the result
		// is true if either is connected.
		ConnectivityManager cm =
			        (ConnectivityManager)conttxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(isLollipopOrLater()) {
			Network[] nets = cm.getAllNetworks();
			for (Network net : nets) {
				NetworkInfo netInfo = cm.getNetworkInfo(net);
				if (netInfo != null && netInfo.getState().equals(NetworkInfo.State.CONNECTED))
					return true;
			}
			return false;
		} else {
			NetworkInfo mobileInfo = cm.getNetworkInfo(0);
			NetworkInfo wifiInfo = cm.getNetworkInfo(1);
			if((mobileInfo == null || mobileInfo.isConnected() == false) && (wifiInfo == null || wifiInfo.isConnected() == false))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Null until initialize has stored a name; string concatenation then turns it into "null" in
	 * the file paths built from it.
	 */
	public static String getStoredPackageName(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		return packageSettings.getString("ipopcorn.package.name", null);
	}
	
	/**
	 * Looks first in preferences, then in the data file, and only then creates a new value from
	 * System.nanoTime, which is written to the file. Whenever preferences lacked the value, the
	 * result is written back to them, so later calls return the same value.
	 */
	public static String getUserValue(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		// fall back to the stored file, then to a new value
		String userValue = packageSettings.getString("ipopcorn.user.value", "none");
		if(userValue.equals("none")) {
			userValue = "none";
			try {
				userValue = BleScanner.readText(new File(dataDir + "ipopcorn.user.value"));
			} catch (InterruptedIOException e) {
			} catch (Exception e) {}
			if(userValue == null) userValue = "none";
			if(userValue.equals("none")) {
				userValue = String.valueOf(System.nanoTime());
				BleScanner.writeText(new File(dataDir + "ipopcorn.user.value"), userValue);
			}
			SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
        	packageSettingsEditor.putString("ipopcorn.user.value", userValue);
        	packageSettingsEditor.commit();
		}
		return userValue;
	}
	
	/**
	 * Reconciles the stored status with this package's status file and returns the settled value.
	 * A stored 0 wins: a file saying 1 is rewritten to "0". Otherwise the file wins: stored 1 with
	 * a file of 3 updates preferences to 3 and returns 3. An unreadable or non-numeric file counts
	 * as 0, so with a stored 1 the stored value drops to 0.
	 */
	public static int syncStatus(Context conttxt) {
		int packageStatus = 0;
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		int localStatus = packageSettings.getInt("ipopcorn.status", 0);
		String storedPackageName = getStoredPackageName(conttxt);
		File packageRecord = new File(packageDir + storedPackageName);
		if(BleScanner.exists(packageRecord)) {
			try {
				packageStatus = Integer.parseInt(BleScanner.readText(packageRecord));
			} catch (NumberFormatException e) {
				packageStatus = 0;
			} catch (InterruptedIOException e) {
				packageStatus = 0;
			}
		} else {
			// With no file, the stored status is the result and the file is created holding it.
			packageStatus = localStatus;
			if(!BleScanner.isDirectory(new File(packageDir))) {
	    		BleScanner.ensureDir(packageDir);
	    		BleScanner.createFileIn(new File(packageDir), packageDir + storedPackageName);
	    		BleScanner.writeText(new File(packageDir + storedPackageName), String.valueOf(localStatus));
	        } else {
	        	if(!BleScanner.exists(new File(packageDir + storedPackageName))) {
	        		BleScanner.createFileIn(new File(packageDir), packageDir + storedPackageName);
	        		BleScanner.writeText(new File(packageDir + storedPackageName), String.valueOf(localStatus));
	        	}
	        }
		}
		// Only here is the file changed to match preferences; in every other case preferences are
		// changed to match the file.
		if(localStatus == 0 && packageStatus != 0) {
			BleScanner.writeText(packageRecord, String.valueOf(0));
			packageStatus = 0;
		} else {
			if(packageStatus != localStatus) {
				SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
				packageSettingsEditor.putInt("ipopcorn.status", packageStatus);
				packageSettingsEditor.commit();
			}
		}
		
		return packageStatus;
	}
	
	/**
	 * Writes the status into this package's status file and its mode marker file, and saves it in
	 * preferences. It creates the marker when missing and removes the marker from the other mode's
	 * directory. The return value is the marker write result, not the status file or commit
	 * result.
	 */
	public static boolean setStatus(Context conttxt, int status) {
		BleScanner.writeText(new File(packageDir + getStoredPackageName(conttxt)), String.valueOf(status).trim());
		File go = null;
		
		if(isBleCheck(conttxt) && isBleSupported()) {
			go = new File(bleDir + getStoredPackageName(conttxt));
			if(!BleScanner.exists(go)) {
				Logger2.log("CHANGE BLUETOOTH SETTING : 3.X => 4.X");
				
				BleScanner.createFileIn(new File(bleDir), bleDir + getStoredPackageName(conttxt));
			}
			if(BleScanner.exists(new File(classicBtDir + getStoredPackageName(conttxt))))
				BleScanner.deleteFile(new File(classicBtDir + getStoredPackageName(conttxt)));
		} else {
			go = new File(classicBtDir + getStoredPackageName(conttxt));
			if(!BleScanner.exists(go)) {
				Logger2.log("CHANGE BLUETOOTH SETTING : 4.X => 3.X");
				
				BleScanner.createFileIn(new File(classicBtDir), classicBtDir + getStoredPackageName(conttxt));
			}
			if(BleScanner.exists(new File(bleDir + packageName)))
				BleScanner.deleteFile(new File(bleDir + packageName));
		}
		
		// The marker holds the same status text as the status file, but checkOtherAppConflicts
		// reads peer status from the status files, not from the markers.
		boolean result = BleScanner.writeText(go, String.valueOf(status));
		
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putInt("ipopcorn.status", status);
		packageSettingsEditor.commit();
		
		return result;
	}
	
	/**
	 * True unless the package manager throws NameNotFoundException for the name.
	 */
	public static boolean isPackageInstalled(Context conttxt, String packageName) {
    	boolean exists = true;
    	
    	try {
    		conttxt.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    	} catch (PackageManager.NameNotFoundException e) {
    		exists = false;
    	}
    	
    	return exists;
    }
	
	/**
	 * Returns {"00:00", "23:59"} when the file is missing or cannot be read; otherwise the file
	 * text split on commas, so a file with no comma gives a single element.
	 */
	private static String[] loadOperateTimes(String packageName) {
		String[] times = new String[2];
		File go = new File(operateDir + packageName);
		
		if(!BleScanner.exists(go)) {
			times[0] = "00:00";
			times[1] = "23:59";
		} else {
			try {
				times = BleScanner.readText(go).split(",");
			} catch (InterruptedIOException e) {
				times[0] = "00:00";
				times[1] = "23:59";
			} catch (Exception e) {
				times[0] = "00:00";
				times[1] = "23:59";
			}
		}
		
		return times;
	}
	
	// Check between operate time
	@SuppressLint("SimpleDateFormat")
	public static boolean isOperateTime(String packageName) {
		// The start is taken from the first item and the end from the second. Times are parsed as
		// HH:mm, so only hour and minute are compared. Equal start and end, or text that does not
		// parse, leaves the result true. A moment equal to either bound is neither before nor
		// after it, so the bounds count as operating time. Example: a window of 22:00 to 05:00
		// gives false at 12:00 and true at 23:00.
		boolean retval = true;
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
		String[] times = loadOperateTimes(packageName);
		
		Date now = null;
		Date startTime = null;
		Date endTime = null;
		try {
			// The current time is formatted then parsed so it lands on the same base day as the
			// parsed bounds, letting before and after compare time of day only.
			now    = fmt.parse(fmt.format(new Date()));
			startTime = fmt.parse(times[0]);
			endTime   = fmt.parse(times[1]);
		} catch (ParseException e) {}
		if(startTime != null && endTime != null) {
			// Normal operate time 00:00 ~ 23:59
			if (startTime.before(endTime)) {
				if(now.before(startTime) || now.after(endTime)) {
					Logger2.log("======== THIS IS NOT OPERATE TIME ========");
					retval = false;
				}
			// Reverse operate time 12:00 ~ 05:00
			} else if (startTime.after(endTime)){
				if(now.before(startTime) && now.after(endTime)) {
					Logger2.log("======== THIS IS NOT OPERATE TIME ========");
					retval = false;
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Status 3 is reported as 1, so callers cannot tell the two apart; a non-numeric file or read
	 * interruption gives 0.
	 */
	public static int readPackageStatus(String packageName) {
		int packageStatus = 0;
		try {
			packageStatus = Integer.parseInt(BleScanner.readText(new File(packageDir + packageName)));
			// 3 => 1
			if(packageStatus == 3) packageStatus = 1;
		} catch (NumberFormatException e) {
			packageStatus = 0;
		} catch (InterruptedIOException e) {
			packageStatus = 0;
		}
		
		return packageStatus;
	}
	
	/**
	 * Same read as readPackageStatus but keeps 3 distinct, which checkOtherAppConflicts needs to
	 * tell 1 from 3.
	 */
	private static int readPackageStatusRaw(String packageName) {
		int packageStatus = 0;
		try {
			packageStatus = Integer.parseInt(BleScanner.readText(new File(packageDir + packageName)));
		} catch (NumberFormatException e) {
			packageStatus = 0;
		} catch (InterruptedIOException e) {
			packageStatus = 0;
		}
		
		return packageStatus;
	}

	/**
	 * Returns 0 when no peer conflicts. It returns 9 as soon as a peer with raw status 1 or 3 is
	 * on the upper list and inside its operate time. It returns 1 when some other installed peer
	 * has raw status 1 and is not on the lower list. Peers in status 3 outside the upper list
	 * leave the result unchanged, and peers found uninstalled have their files removed.
	 */
	public static int checkOtherAppConflicts(Context conttxt) {
		int status = 0;
		boolean isBle = false;
		File dir = null;
		String[] listApps = null;
		if(isBleCheck(conttxt) && isBleSupported()) {
			dir = new File(bleDir);
			isBle = true;
			listApps = BleScanner.listNames(dir);
		} else {
			dir = new File(classicBtDir);
			listApps = BleScanner.listNames(dir);
		}
		
		String pname = getStoredPackageName(conttxt);
		
		// A null listing is treated as having no peers.
		if(listApps == null) {
			status = 0;
		} else if(listApps.length == 1 && listApps[0].equalsIgnoreCase(pname)) {
			status = 0;
		} else {
			SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
			
			// When nothing is stored, these built-in package lists are used; the trailing comma in
			// the lower default adds no entry because split drops trailing empties.
			String[] upperAppList = packageSettings.getString("ipopcorn.upper.applist", "com.bgfcu.membership,com.campmobile.noon,com.coffeebeankorea.android,com.coffeebeankorea.members,com.coffeebeankorea.pink,com.gsr.gs25,com.hamsoa.mobile,com.ibk.tm,com.parksmt.jejuair.android16,kr.co.ipopcorn.sendwich,kr.co.ipopcorn.sendwich_school,com.starbucks.co,kr.co.jbbank.smartbank").trim().split(",");
			String[] lowerAppList = packageSettings.getString("ipopcorn.lower.applist", "com.samsung.android.spay,com.samsung.android.spay.kor,com.samsung.android.spay.payment,").trim().split(",");
			
			boolean hasUpperNames = true;
			boolean hasLowerNames = true;
			// Only the first item is checked for "none", which switches off that list's handling.
			if(upperAppList[0].equalsIgnoreCase("none")) hasUpperNames = false;
			if(lowerAppList[0].equalsIgnoreCase("none")) hasLowerNames = false;
			
			for(int i = 0; i < listApps.length; i++) {
				try {
					if(listApps[i] == null || listApps[i] == "") {
						File fapp = null;
						if(isBle) fapp = new File(bleDir + listApps[i]);
						else      fapp = new File(classicBtDir + listApps[i]);
						if(BleScanner.exists(fapp)) BleScanner.deleteFile(fapp);
						continue;
					}
					// This package is skipped by a case-insensitive match, the same comparison
					// used for the single-entry check above.
					if(pname.equalsIgnoreCase(listApps[i])) continue;
					// A peer whose package is not installed has its status, type, operate-time and
					// current-mode marker files deleted, and is then ignored.
					if(!isPackageInstalled(conttxt, listApps[i])) {
						removePackageFiles(conttxt, listApps[i]);
						continue;
					}
					int otherStatus = readPackageStatusRaw(listApps[i]);
					// Only peers in raw status 1 or 3 can conflict; 0 and any other value are
					// skipped.
					if(otherStatus != 1 && otherStatus != 3) continue;
					
					// lower 목록의 패키지는 건너뛴다
					boolean isLowerApp = false;
					if(hasLowerNames) {
						for(int j = 0; j < lowerAppList.length; j++) {
							if(listApps[i].equalsIgnoreCase(lowerAppList[j])) {
								isLowerApp = true;
								break;
							}
						}
					}
					if(isLowerApp) continue;
					
					//Upper 예외 패키지 검증
					if(hasUpperNames) {
						// The upper-list match counts only while the peer is inside its own
						// operate time; outside it, an upper peer is treated like any other and
						// can still yield 1.
						boolean isOperate = isOperateTime(listApps[i]);
						boolean isUpperApp = false;
						for(int j = 0; j < upperAppList.length; j++) {
							if(isOperate) {
								if(listApps[i].equalsIgnoreCase(upperAppList[j])) {
									isUpperApp = true;
									break;
								}
							}
						}
						if(isUpperApp) {
							// Returning 9 ends the loop, so later peers are not examined.
							status = 9;
							break;
						}
					}
					
					// Once set to 1, the result stays 1 for the rest of the loop unless an upper
					// peer turns it into 9.
					if(otherStatus == 1) {
						status = 1;
					}
				} catch (NumberFormatException e) {
					continue;
				} catch (Exception e) {
					continue;
				}
			}
		}
		
		return status;
	}
	
	/**
	 * Deletes whichever of the peer's status, type, operate-time and mode marker files exist, and
	 * returns true whether or not anything was deleted. Only the marker for the current mode is
	 * removed.
	 */
	public static boolean removePackageFiles(Context conttxt, String packageName) {
		//패키지 status 기록 파일
		File pFile = new File(packageDir + packageName);
		if(BleScanner.exists(pFile)) BleScanner.deleteFile(pFile);
		//패키지 변수형 기록 파일
		File tFile = new File(typeDir + packageName);
		if(BleScanner.exists(tFile)) BleScanner.deleteFile(tFile);
		//패키지 구동시간 기록 파일
		File oFile = new File(operateDir + packageName);
		if(BleScanner.exists(oFile)) BleScanner.deleteFile(oFile);
		//블루투스 and ble 회피기록 파일
		File aFile = null;
		if(isBleCheck(conttxt) && isBleSupported())
			aFile = new File(bleDir + packageName);
		else
			aFile = new File(classicBtDir + packageName);
		if(BleScanner.exists(aFile)) BleScanner.deleteFile(aFile);
		
		return true;
	}
	
	/**
	 * The number of 15-second ticks that scheduleAlarm derives from the current idle time; 1 when
	 * never set.
	 */
	public static int getAlarmTarget(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		int target = packageSettings.getInt("ipopcorn.alarm.target", 1);
		return target;
	}
	/**
	 * scheduleAlarm resets this to 1; setAlarmCount lets the woken service advance it towards
	 * getAlarmTarget.
	 */
	public static int getAlarmCount(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		int count = packageSettings.getInt("ipopcorn.alarm.count", 1);
		return count;
	}
	public static void setAlarmCount(Context conttxt, int count) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putInt("ipopcorn.alarm.count", count);
		packageSettingsEditor.commit();
	}
	public static int getAlarmType(Context conttxt) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		int type = packageSettings.getInt("ipopcorn.alarm.type", 0);
		return type;
	}
	/**
	 * Stages the type and a count of 1, cancels any pending alarm for this PendingIntent,
	 * schedules a new one for the type, and then commits. On API 19 and later most types fire once
	 * after a fixed 15 seconds and store a tick target of round(idle / 15). Below API 19 a
	 * repeating alarm starts after the idle time.
	 */
	public static void scheduleAlarm(Context conttxt, int alarmType) {
		SharedPreferences packageSettings = conttxt.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor packageSettingsEditor = packageSettings.edit();
		packageSettingsEditor.putInt("ipopcorn.alarm.type", alarmType);
		packageSettingsEditor.putInt("ipopcorn.alarm.count", 1);
		// cancelAlarm and scheduleImmediateAlarm build the PendingIntent with the same request
		// code and intent, so all three act on one alarm and each call replaces the last.
		int intentId = 72480909, period = 4000;
		Intent intent = new Intent(conttxt, PlaceTimeService.class);
		PendingIntent pendingIntent = PendingIntent.getService(conttxt, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) conttxt.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first means only one alarm of this kind is pending, even if the type changes
		// or the type is unknown.
		alarmManager.cancel(pendingIntent);
		
		switch(alarmType) {
			case 1: //detect scan
				// With the default detect idle of 15 seconds, 15 / 15.0 rounds to a target of 1;
				// with 40 seconds, 2.67 rounds to 3.
				packageSettingsEditor.putInt("ipopcorn.alarm.target", (int) Math.round((double) getDetectIdle(conttxt) / 15.0));
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getDetectIdle(conttxt) * 1000, period, pendingIntent);
				break;
			// No target is staged here, so the value from the previous type stays; below API 19
			// this type repeats every 2 seconds, not every 4.
			case 2: //regular scan
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, 2000, pendingIntent);
				break;
			case 3: //default scan
				packageSettingsEditor.putInt("ipopcorn.alarm.target", (int) Math.round((double) getDefaultIdle(conttxt) / 15.0));
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getDefaultIdle(conttxt) * 1000, period, pendingIntent);
				break;
			// The only type that waits the full idle time even on newer levels, e.g. 60 seconds
			// gives 60000 ms; no target is staged.
			case 4: //onwait
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getOnwaitIdle(conttxt) * 1000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getOnwaitIdle(conttxt) * 1000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getOnwaitIdle(conttxt) * 1000, pendingIntent);
				else
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getOnwaitIdle(conttxt) * 1000, period, pendingIntent);
				break;
			case 5: //listen
				// With the default listen idle of 26 seconds, 26 / 15.0 = 1.73 rounds to a target
				// of 2.
				packageSettingsEditor.putInt("ipopcorn.alarm.target", (int) Math.round((double) getListenIdle(conttxt) / 15.0));
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else 
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getListenIdle(conttxt) * 1000, period, pendingIntent);
				break;
			case 6: //finish
				// With the default finish idle of 20 seconds, 20 / 15.0 = 1.33 rounds to a target
				// of 1.
				packageSettingsEditor.putInt("ipopcorn.alarm.target", (int) Math.round((double) getFinishIdle(conttxt) / 15.0));
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getFinishIdle(conttxt) * 1000, period, pendingIntent);
				break;
			case 7: //overlap
				// With the default overlap idle of 20 seconds, this also rounds to a target of 1.
				packageSettingsEditor.putInt("ipopcorn.alarm.target", (int) Math.round((double) getOverlapIdle(conttxt) / 15.0));
				if(isMarshmallowOrLater())
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isLollipopOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else if (isKitKatOrLater())
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
				else
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getOverlapIdle(conttxt) * 1000, period, pendingIntent);
				break;
			// An unknown type still leaves the earlier alarm cancelled and the type and count
			// stored, but schedules nothing.
			default:
				break;
		}
		
		// Committed after scheduling, so the woken service reads the staged type, target and count
		// only if this commit has finished first.
		packageSettingsEditor.commit();
	}

	/**
	 * Cancels the one shared alarm; the stored type, target and count are left as they are.
	 */
	public static void cancelAlarm(Context conttxt) {
		int intentId = 72480909;
		Intent intent = new Intent(conttxt, PlaceTimeService.class);
		PendingIntent pendingIntent = PendingIntent.getService(conttxt, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) conttxt.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Despite its name, this fires once 15 seconds from now and leaves the stored alarm type,
	 * target and count unchanged.
	 */
	public static void scheduleImmediateAlarm(Context conttxt) {
		int intentId = 72480909;
		Intent intent = new Intent(conttxt, PlaceTimeService.class);
		PendingIntent pendingIntent = PendingIntent.getService(conttxt, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) conttxt.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		if(LibraryConfig.isMarshmallowOrLater())
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
		else 
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
	}
	
	/**
	 * Below API 23 this always returns true. On newer levels, noteOp for audio recording must
	 * return 0, the allowed mode, and null arguments or any exception give false.
	 */
	public static boolean hasRecordPermission(Context conttxt, String packageName) {
		if(isMarshmallowOrLater()) {
	        if (conttxt == null || packageName == null) return false;
	        try {
	        	AppOpsManager appOps = (AppOpsManager) conttxt.getSystemService(Context.APP_OPS_SERVICE);
	            int mode = 0;
	            ApplicationInfo applicationInfo = conttxt.getApplicationInfo();
	            if(applicationInfo == null && appOps == null) return true;
	            int uid = applicationInfo.uid;
	            mode = appOps.noteOp("android:record_audio", uid, packageName);
	            if(mode != 0) {
	            	Logger2.log("RECORD PERMISSION DENIED");
	            	return false;
	            }
	            return true;
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }
		} else {
			return true;
		}
	}
	
	/**
	 * Below API 23 this always returns true. On newer levels, both the external storage read and
	 * write operations must report the allowed mode (0); a denial, null arguments or an exception
	 * give false.
	 */
	public static boolean hasFilePermission(Context conttxt, String packageName) {
		if(isMarshmallowOrLater()) {
			if (conttxt == null || packageName == null) return false;
			try {
				AppOpsManager appOps = (AppOpsManager) conttxt.getSystemService(Context.APP_OPS_SERVICE);
				ApplicationInfo applicationInfo = conttxt.getApplicationInfo();
				if(applicationInfo == null && appOps == null) return false;
				int uid = applicationInfo.uid;
				if(appOps.noteOp("android:read_external_storage", uid, packageName) != 0
						|| appOps.noteOp("android:write_external_storage", uid, packageName) != 0) {
					Logger2.log("FILE PERMISSION DENIED");
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return true;
		}
	}
}
