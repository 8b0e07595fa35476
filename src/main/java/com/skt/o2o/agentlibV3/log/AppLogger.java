/*
 * Singleton logger that routes messages by severity to Logcat, to a capped in-memory list, and to
 * LOG_UPDATE broadcasts, and also keeps a small JSON table of counters keyed by a numeric div.
 * getInstance must run first: it stores the application Context that every broadcast uses, reads
 * the device ID and carrier, clears LOG_PATH and opens a new file there. Each level method writes
 * to Logcat when consoleLogEnabled is set, then hands off to dispatchLog, which applies logLevel
 * and the memory and JSON switches. Consumers pull buffered data with drainMemoryLogs and
 * drainJsonLogs, and the broadcast methods send check-in, beacon and notification data as JSON
 * extras.
 */
package com.skt.o2o.agentlibV3.log;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.skt.o2o.agentlibV3.entity.BeaconData;
import com.skt.o2o.agentlibV3.entity.CheckInData;
import com.skt.o2o.agentlibV3.spt.LoggerConstant;
import com.skt.o2o.agentlibV3.util.DeviceInfo;
import com.skt.o2o.agentlibV3.util.FileUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLogger {

	private static final String TAG = AppLogger.class.getSimpleName();
	
	private static Context appContext;
	/**
	 * volatile so that the double-checked locking in getInstance sees a fully built object.
	 */
	private static volatile AppLogger instance;
	
	
	private static FileOutputStream outputStream;
	private static FileChannel fileChannel;

	private static File logFile;
	
	/**
	 * The four Intents are shared and reused, so each broadcast overwrites the extra that the
	 * previous call set under the same key.
	 */
	private static Intent logUpdateIntent = new Intent("com.skt.o2o.wizturn.global.action.LOG_UPDATE");
	private static Intent beaconUpdateIntent = new Intent("com.skt.o2o.wizturn.global.action.SETTOR_BEACON_UPDATE");
	private static Intent checkInUpdateIntent = new Intent("com.skt.o2o.wizturn.global.action.SETTOR_PLACE_UPDATE");
	private static Intent notiUpdateIntent = new Intent("com.skt.o2o.wizturn.global.action.NOTI_UPDATE");
	private static boolean consoleLogEnabled = false;
	/**
	 * Place name stamped on every entry by the public log methods and by logWithDiv; it stays
	 * empty until a caller sets it.
	 */
	public String placeName = "";
	private static boolean logFlagActive = false;
	
	/**
	 * Minimum severity that dispatchLog keeps. The level methods pass 0 verbose, 1 debug, 2 info,
	 * 3 warn and 4 error, so the default of 4 keeps only logError output.
	 */
	private static int logLevel = 4;
	
	private static int sequence = 0;
	private static String deviceId = "";
	private static String telecom = "";

	private static boolean queueEnabled = true;
	private static boolean memoryLogEnabled = false;
	private static boolean jsonLogEnabled = false;
	private static Gson gson = new Gson();

	/**
	 * Table filled by upsertJsonLog with one object per logDiv, at most ten, and emptied by
	 * drainJsonLogs.
	 */
	private static JSONArray jsonLogArray = new JSONArray();
	/**
	 * Filled by dispatchLog up to maxMemoryLogs entries; once it is full, new entries are dropped
	 * until drainMemoryLogs empties it.
	 */
	private static ArrayList<String> memoryLogs = new ArrayList<String>();

	private static int maxMemoryLogs = 2000;
	private static String currentLogPath = null;

	/**
	 * Minute-precision name for the log file opened in the constructor.
	 */
	private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyyMMddHHmm");
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	private static ArrayList<String> logPaths = new ArrayList<String>();
	
	
	/**
	 * 디바이스 정보 클래스.
	 */
	LogDeviceInfo deviceinfo = new LogDeviceInfo();



	/**
	 * 생성자 : 싱글톤(singleton) 적용을 위해 구현.
	 */
	private AppLogger(Context context) {
		try {
			// Stored statically because the static broadcastLog and the instance broadcast methods
			// all send through this Context.
			appContext = context;
			FileUtil2.makeDirectory(LoggerConstant.LOG_PATH);
			try {
				deviceId = DeviceInfo.getDeviceId(appContext);
				telecom = DeviceInfo.getTelecomName(appContext);
				// Every file already in LOG_PATH is removed before the new file is opened, so only
				// the current run's log remains.
				deleteOldLogs();
				currentLogPath = LoggerConstant.LOG_PATH + File.separator+ getDateString();
				logPaths.add(currentLogPath);
				logFile = new File(currentLogPath);
				outputStream = new FileOutputStream(logFile, true);
				fileChannel = outputStream.getChannel();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			deviceinfo.deviceModel = Build.MODEL;
			deviceinfo.logType = "G";
			deviceinfo.telecom = telecom;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records or bumps a counter entry for div, tagged with the current placeName.
	 */
	public void logWithDiv(int div, String txt){
		upsertJsonLog(div, placeName, txt);
	}

	/**
	 * Linear search of jsonLogArray. The stored logDiv is a numeric string, which optInt reads
	 * back as a number; returns -1 when no entry matches.
	 */
	private static int indexOfDiv(int div){
		for(int i =0 ; i <jsonLogArray.length() ; i++){
			JSONObject obj = jsonLogArray.optJSONObject(i);
			if(obj.optInt("logDiv")== div){
				return i;
			}
		}
		return -1;
	}

	// 같은 logDiv 항목이 있으면 갱신하고 logCnt를 올리며, 없으면 새로 추가한다.
	private void upsertJsonLog(int div,String placeName,String txt){

		int cDiv = indexOfDiv(div);
		boolean existDiv = cDiv >= 0;
		// With ten entries already present, a new div is rejected and only logged, while an
		// existing div is still updated.
		if(jsonLogArray.length() > 9 && !existDiv){
			Log.e(TAG , "로그사이즈 오류");
		}else{
			if(queueEnabled == true){
				Log.e(TAG, "getCurrentDate()="+getTimestamp());
				if(existDiv){

					try {
						JSONObject obj = (JSONObject)jsonLogArray.get(cDiv);
						obj.put("dateTime",Long.parseLong(getTimestamp()));
						obj.put("deviceId",deviceId);
						obj.put("deviceModel",Build.MODEL);
						obj.put("logType","C");
						obj.put("placeName",placeName);
						obj.put("telecom",telecom);
						obj.put("logDiv",div+"");
						obj.put("logTxt",txt );
						// logCnt counts how often this div was recorded since the last drain; for
						// example, a third call for div 5 makes it 3.
						obj.put("logCnt",obj.getInt("logCnt")+1);
						jsonLogArray.put(cDiv, obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						JSONObject obj = new JSONObject();
						obj.put("dateTime",Long.parseLong(getTimestamp()));
						obj.put("deviceId",deviceId);
						obj.put("deviceModel",Build.MODEL);
						obj.put("logType","C");
						obj.put("placeName",placeName);
						obj.put("telecom",telecom);
						obj.put("logDiv",div+"");
						obj.put("logTxt",txt );
						obj.put("logCnt",1);
						// Appends at the end, so array order is the order in which divs were first
						// seen.
						jsonLogArray.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public static void setLoggingLevel2(int level){
		Log.d("LOGGER", "setLoggingLevel() "+level);
		AppLogger.logLevel = level;
	}
	public static int getLoggingLevel(){
		return AppLogger.logLevel;
	}
	public static void setDeviceId2(String deviceId){
		Log.d("LOGGER", "setDeviceId() "+deviceId);
		AppLogger.deviceId = deviceId;
	}
	public static String getDeviceId(){
		return AppLogger.deviceId;
	}
	
	/**
	 * Each switch setter recomputes logFlagActive, so it stays true while any of the three outputs
	 * is on.
	 */
	public static void setMemoryLogEnabled(boolean enabled) {
		AppLogger.memoryLogEnabled = enabled;
		updateLogFlag();
	}

	public static boolean isMemoryLogEnabled() {
		return memoryLogEnabled;
	}

	public static void setJsonLogEnabled(boolean enabled) {
		AppLogger.jsonLogEnabled = enabled;
		updateLogFlag();
	}

	public static boolean isJsonLogEnabled() {
		return jsonLogEnabled;
	}
	public static void setConsoleLogEnabled(boolean enabled) {
		AppLogger.consoleLogEnabled = enabled;
		updateLogFlag();
	}

	public static boolean isConsoleLogEnabled() {
		return consoleLogEnabled;
	}

	/**
	 * Deletes every file listed in LOG_PATH; any failure is caught and only logged.
	 */
	public static void deleteOldLogs() {
		List<String> oldLogs;
		try {
			oldLogs = FileUtil2.getFileList(LoggerConstant.LOG_PATH);
			for (int i = 0; i < oldLogs.size(); i++) {
				FileUtil2.deleteFile(oldLogs.get(i));
			}
		} catch (Exception e) {
			Log.e("TEST", e.getMessage());
		}
	}

	private static void updateLogFlag() {
		if (!jsonLogEnabled && !memoryLogEnabled && !consoleLogEnabled) {
			logFlagActive = false;
			Log.i(TAG,"#################################### setLogFlag");
		} else {
			logFlagActive = true;
		}
	}
	public static boolean isLogFlagActive() {
		return logFlagActive;
	}
	// 현재 시각을 yyyyMMddHHmmssSSS 형태의 숫자로 만든다.
	public static long getTimestampLong() {
		// Each field is scaled to its digit position. For example, hour 14, minute 7, second 9 and
		// millisecond 123 give the last nine digits 140709123.
		final Calendar cal = Calendar.getInstance();
		long tmstamp = cal.get(Calendar.YEAR) * 10000000000000L
				+ (cal.get(Calendar.MONTH) + 1) * 100000000000L
				+ cal.get(Calendar.DATE) * 1000000000L
				+ cal.get(Calendar.HOUR_OF_DAY) * 10000000
				+ cal.get(Calendar.MINUTE) * 100000
				+ cal.get(Calendar.SECOND) * 1000 + cal.get(Calendar.MILLISECOND);
		return tmstamp;
	}
	
	public static String getTimestamp() {
		Calendar currentDate = Calendar.getInstance();
		return timestampFormat.format(currentDate.getTime());
	}

	/**
	 * 싱글톤(singleton) 인스턴스 반환.
	 */
	public static AppLogger getInstance(Context context) {
		// The unsynchronized check skips the lock once the instance exists, and the context
		// argument is used only by the first call.
		if (instance == null) {
			synchronized (AppLogger.class) {
				if (instance == null) {
					instance = new AppLogger(context);
				}
			}
		}
		return instance;

	}
	/**
	 * Sends one message to the enabled JSON and memory outputs when log is at or above logLevel;
	 * logWarn passes 3, which the default level 4 drops. logBu 0 gives logType C and any other
	 * value gives G; the callers shown pass 1.
	 */
	private static void dispatchLog(String placeName, String tag, int logBu, int log
	, String logTxt) {
		if (memoryLogEnabled || jsonLogEnabled) {
			if (logLevel <= log) {
				try {
					long mills = getTimestampLong();
					// Copies the current ID into the shared static field that LogSender reads when
					// it builds network entries.
					LogDeviceInfo.deviceId = deviceId;

					if (jsonLogEnabled) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("dateTime", mills);
						jsonObj.put("deviceId", deviceId);
						jsonObj.put("deviceModel", Build.MODEL);
						jsonObj.put("logType", logBu == 0 ? "C" : "G");
						jsonObj.put("placeName", placeName);
						jsonObj.put("telecom", telecom);
						jsonObj.put("logDiv", 0);
						jsonObj.put("logTxt", logTxt);
						// In JSON mode each message is broadcast at once rather than stored in
						// jsonLogArray.
						broadcastLog(jsonObj.toString());
					}
					if (memoryLogEnabled) {
						if (memoryLogs.size() < maxMemoryLogs) {
							// LogSender relies on the 17-digit timestamp followed by a space when
							// it splits the entry at offsets 17 and 18.
							memoryLogs.add(mills + " [" + placeName + "]  " + logTxt);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Requires getInstance to have set appContext. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in
	 * apps in the stopped state get the broadcast.
	 */
	private static void broadcastLog(String log) {
		logUpdateIntent.putExtra("LOG", log);
        logUpdateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		appContext.sendBroadcast(logUpdateIntent);
	}
	
	public static String getDateString() {
		Calendar currentDate = Calendar.getInstance();
		return minuteFormat.format(currentDate.getTime());
	}

	private void logVerboseAt(String placeName, String tag, String msgTxt) {
		if (consoleLogEnabled) {
			Log.v(tag, msgTxt);
		}
		dispatchLog(placeName, tag, 1, 0,
				msgTxt);
	}

	private void logDebugAt(String placeName, String tag, String msgTxt) {
		if (consoleLogEnabled) {
			Log.d(tag, msgTxt);
		}
		dispatchLog(placeName, tag, 1, 1,
				msgTxt);
	}

	private void logInfoAt(String placeName, String tag, String msgTxt) {
		if (consoleLogEnabled) {
			Log.i(tag, msgTxt);
		}
		dispatchLog(placeName, tag, 1, 2,
				msgTxt);
	}

	private void logErrorAt(String placeName, String tag, String msgTxt) {
		if (consoleLogEnabled) {
			Log.e(tag, msgTxt);
		}
		dispatchLog(placeName, tag, 1, 4,
				msgTxt);
	}

	/**
	 * 매장 체크인 업데이트 전달하기
	 */
	public void broadcastCheckIn(List<CheckInData> checkIns) {
		// Gson serializes the whole list into one JSON string under CHECKIN.
		checkInUpdateIntent.putExtra("CHECKIN", gson.toJson(checkIns));
        checkInUpdateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		appContext.sendBroadcast(checkInUpdateIntent);
	}
	
	/**
	 * 비콘 체크인 업데이트 전달하기
	 */
	public void broadcastBeacon(BeaconData beacon) {
		beaconUpdateIntent.putExtra("BEACON", gson.toJson(beacon));
        beaconUpdateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		appContext.sendBroadcast(beaconUpdateIntent);	
	}

	/**
	 * Notification 업데이트 전달하기
	 */
	public void broadcastNotification(String detail) {
		// NOTI_ID carries this app's package name, so receivers can tell which app sent the
		// detail.
		notiUpdateIntent.putExtra("NOTI_ID", appContext.getPackageName());
		notiUpdateIntent.putExtra("NOTIFICATION", detail);
        notiUpdateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        appContext.sendBroadcast(notiUpdateIntent);
	}

	public void logVerbose( String tag, String msgTxt) {
		logVerboseAt(placeName, tag, msgTxt);
	}

	public void logDebug(String tag, String msgTxt) {
		logDebugAt(placeName, tag, msgTxt);
	}
	
	public void logInfo( String tag, String msgTxt) {
		logInfoAt(placeName, tag, msgTxt);
	}
	
	/**
	 * Same flow as the other level methods, inlined with level 3.
	 */
	public void logWarn(String tag, String msgTxt) {
		if (consoleLogEnabled) {
			Log.w(tag, msgTxt);
		}
		dispatchLog(placeName, tag, 1, 3, msgTxt);
	}

	public void logError(String tag, String msgTxt) {
		logErrorAt(placeName, tag, msgTxt);
	}
	
	public LogDeviceInfo getDeviceInfo() {
		return deviceinfo;
	}

	public ArrayList<String> drainMemoryLogs() {
		// Copies the buffer and then removes every element equal to a copied one, so the caller
		// owns the returned list and the buffer no longer holds those entries.
		ArrayList<String> temp = new ArrayList<String>(memoryLogs);
		memoryLogs.removeAll(temp);

		return temp;
	}

	public String drainJsonLogs(){
		// Each object is added as its serialized string, so the result is a JSON array of strings,
		// not of nested objects.
		JSONArray temp = new JSONArray();
		
		for (int i = 0; i < jsonLogArray.length(); i++) {
			try {
				JSONObject tmp = (JSONObject)jsonLogArray.get(i);
				temp.put(tmp.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Removes from the end so the remaining indexes do not shift during the loop.
		for (int j = jsonLogArray.length()-1; j >= 0; j--) {
			jsonLogArray.remove(j);
        }
		
		// An empty table yields an empty string rather than an empty JSON array.
		if(temp.length() > 0) return temp.toString();
		else return "";
	
	}
}
