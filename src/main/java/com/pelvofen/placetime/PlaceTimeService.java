package com.pelvofen.placetime;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.pelvofen.placetime.beacon.BeaconScanner;
import com.pelvofen.placetime.beacon.BleScanner;
import com.pelvofen.placetime.beacon.LibraryConfig;
import com.pelvofen.placetime.beacon.Logger2;

import java.io.InterruptedIOException;
import java.util.Arrays;

/**
 * The scan cycle of PlaceTime. PlaceTime starts it with the status to take ("placetime.extra.status");
 * LibraryConfig's alarm starts it without one for each tick of the cycle.
 * A cycle scans for beacons for the scan time, reports the strongest one to the place server and
 * keeps the place that the server names for PlaceTimeContent; then the alarm waits for the next cycle.
 */
public class PlaceTimeService extends Service {
	private static final int ALARM_DEFAULT = 3;
	private static final int ALARM_ONWAIT = 4;
	private static final int ALARM_OVERLAP = 7;
	private static BleScanner mBleScanner;
	private static BluetoothAdapter mAdapter;
	private final Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Context appContext = getApplicationContext();
		int status = intent == null ? -1 : intent.getIntExtra("placetime.extra.status", -1);
		if(status == PlaceTime.STATUS_SETTING_ON || status == PlaceTime.STATUS_FOREGROUND_ON){
			Logger2.log("PLACETIME SERVICE START : " + status);
			LibraryConfig.setStatus(appContext, status);
			startCycle(appContext, true);
		}else if(status == -1){
			onAlarm(appContext);
		}else{
			Logger2.log("PLACETIME SERVICE STOP : " + status);
			mHandler.removeCallbacksAndMessages(null);
			stopScan();
			LibraryConfig.setStatus(appContext, PlaceTime.STATUS_OFF);
			LibraryConfig.cancelAlarm(appContext);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void onAlarm(Context context) {
		int status = LibraryConfig.syncStatus(context);
		if(status == PlaceTime.STATUS_OFF){
			LibraryConfig.cancelAlarm(context);
			stopSelf();
			return;
		}
		// the alarm comes every 15 seconds: count its ticks up to the idle time of the alarm type
		int count = LibraryConfig.getAlarmCount(context);
		if(LibraryConfig.getAlarmType(context) != ALARM_ONWAIT && count < LibraryConfig.getAlarmTarget(context)){
			LibraryConfig.setAlarmCount(context, count + 1);
			LibraryConfig.scheduleImmediateAlarm(context);
			stopSelf();
			return;
		}
		startCycle(context, status == 3);
	}

	/**
	 * Looks for another app of this library first when asked: while one runs, this one waits (status 3).
	 */
	private void startCycle(Context context, boolean checkOtherApps) {
		if(checkOtherApps){
			if(LibraryConfig.checkOtherAppConflicts(context) != 0){
				Logger2.log("OTHER APP IS SCANNING : WAIT");
				LibraryConfig.setStatus(context, 3);
				LibraryConfig.scheduleAlarm(context, ALARM_ONWAIT);
				stopSelf();
				return;
			}
			if(LibraryConfig.syncStatus(context) == 3) LibraryConfig.setStatus(context, PlaceTime.STATUS_SETTING_ON);
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(!LibraryConfig.isOperateTime(LibraryConfig.getStoredPackageName(context)) || adapter == null || !adapter.isEnabled()){
			LibraryConfig.scheduleAlarm(context, ALARM_DEFAULT);
			stopSelf();
			return;
		}
		mHandler.removeCallbacksAndMessages(null);
		stopScan();
		LibraryConfig.scanState = 0;
		Arrays.fill(LibraryConfig.scanHistory, null);
		Arrays.fill(LibraryConfig.scanAddresses, null);
		mAdapter = adapter;
		if(LibraryConfig.isLollipopOrLater()){
			mBleScanner = new BleScanner();
			mBleScanner.startScan(adapter);
		}else{
			adapter.startLeScan(BeaconScanner.leScanCallback);
		}
		Logger2.log("BEACON SCAN START");
		final Context appContext = context;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
				reportBeacon(appContext);
			}
		}, LibraryConfig.getBsscanTime(context));
	}

	private static void stopScan() {
		if(mBleScanner != null) mBleScanner.stopScan();
		else if(mAdapter != null) mAdapter.stopLeScan(BeaconScanner.leScanCallback);
		mBleScanner = null;
		mAdapter = null;
	}

	private void reportBeacon(final Context context) {
		int best = -1;
		for(int i = 0; i < LibraryConfig.scanState; i++){
			if(best < 0 || LibraryConfig.scanRssi[i] > LibraryConfig.scanRssi[best]) best = i;
		}
		if(best < 0){
			Logger2.log("NO BEACON FOUND");
			LibraryConfig.saveScanResult(context, false, null, null, System.currentTimeMillis());
			LibraryConfig.scheduleAlarm(context, ALARM_DEFAULT);
			stopSelf();
			return;
		}
		final String major = LibraryConfig.scanHistory[best];
		final String minor = LibraryConfig.scanAddresses[best];
		final int rssi = LibraryConfig.scanRssi[best];
		final String address = major + ":" + minor;
		try{
			// a beacon reported with success is not reported again within the overlap interval
			String[] last = LibraryConfig.getLastBtAddress(context);
			if(last[0].equals(address) && System.currentTimeMillis() - Long.parseLong(last[1]) < LibraryConfig.getOverlapInterval(context)){
				Logger2.log("BEACON ALREADY REPORTED : " + address);
				LibraryConfig.scheduleAlarm(context, ALARM_OVERLAP);
				stopSelf();
				return;
			}
		}catch(InterruptedIOException e){}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = BleScanner.sendRequest(LibraryConfig.isTestMode(context), "1030", null, 0, null, null, major, minor, rssi,
						LibraryConfig.getUserValue(context), LibraryConfig.getConfigVersion(context), Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
				String[] result = String.valueOf(BleScanner.formatBluetoothResult(context, response)).split(",");
				boolean success = false;
				try{
					// the place counts only when the beacon is at least as strong as the server's limit
					success = result.length == 11 && !result[0].equals("ERROR") && !result[0].equals("E001")
							&& rssi >= Integer.parseInt(result[10]);
				}catch(NumberFormatException e){}
				Logger2.log("BEACON RESULT : " + Arrays.toString(result));
				if(success) LibraryConfig.writeLastCode(result);
				LibraryConfig.saveScanResult(context, success, null, address, System.currentTimeMillis());
				LibraryConfig.scheduleAlarm(context, success ? ALARM_OVERLAP : ALARM_DEFAULT);
				stopSelf();
			}
		}).start();
	}
}
