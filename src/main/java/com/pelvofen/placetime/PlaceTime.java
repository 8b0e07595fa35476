/*
 * Gives the host app control of a beacon-scanning service. Start and stop requests both go to
 * PlaceTimeService as a status extra, and the service acts on that value. Settings are stored in
 * the shared preferences file "ipopcorn.package.manage", and status and operating hours are also
 * mirrored in files under LibraryConfig directories. The constructor must run first, because every
 * other method uses the static context and package name it sets.
 */
package com.pelvofen.placetime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.pelvofen.placetime.beacon.BleScanner;
import com.pelvofen.placetime.beacon.LibraryConfig;
import com.pelvofen.placetime.beacon.Logger2;

import java.io.File;
import java.io.InterruptedIOException;

public class PlaceTime {
	/**
	 * This is static and overwritten by each constructor call, so all instances share the last
	 * context given.
	 */
	public static Context mContext;
	public static Context mPrefsContext;
	private static String mPackageName;
	public static Intent mPlaceTimeServiceIntent;
	//Intent Data Type
	public static final int INTENT_TYPE_ACTIVITY = 1;
	public static final int INTENT_TYPE_BROADCAST = 2;
	/**
	 * Status values 4 and 5 are sent only as stop requests, for background and foreground
	 * respectively.
	 */
	private static final int STATUS_OFF_BACKGROUND = 4;
	private static final int STATUS_OFF_FOREGROUND = 5;
	public static final int STATUS_OFF = 0;
	public static final int STATUS_SETTING_ON = 1;
	private static final int STATUS_SETTING_ONWAIT = 3;
	public static final int STATUS_FOREGROUND_ON = 2;
	public static final boolean BLUETOOTH_SET_OFF = false;
	public static final boolean BLUETOOTH_SET_ON = true;
	public static final boolean TEST_DISABLED = false;
	public static final boolean TEST_ENABLED = true;
	public static final boolean LOG_DISABLED = false;
	public static final boolean LOG_ENABLED = true;
	public static final boolean LOCAL_LOG_DISABLED = false;
	public static final boolean LOCAL_LOG_ENABLED = true;
	public static final boolean REMOTE_LOG_DISABLED = false;
	public static final boolean REMOTE_LOG_ENABLED = true;
	
	/**
	 * Initialize Constructor
	 * @param context
	 */
	public PlaceTime(Context context){
		mContext = context;
		// This must be set before getPlaceTimeStatus below, which builds its status file path from
		// the package name.
		PlaceTime.mPackageName = context.getPackageName();
		//백그라운드 모드가 아닐 경우 등록된 Alarm 삭제
		if(getPlaceTimeStatus() == STATUS_OFF || getPlaceTimeStatus() == STATUS_FOREGROUND_ON) LibraryConfig.cancelAlarm(context);
		unregisterRestartAlarm();
		//라이브러리 설정 초기화
		LibraryConfig.initialize(context);		
	}

	/**
	 * Start Beacon Scan
	 * parameter status
	 *  STATUS_OFF = 0 - Background OFF
	 *	STATUS_SETTING_ON = 1 - Start on background mode
	 *	STATUS_FOREGROUND_ON = 2 - Start on foreground mode
	 *	STATUS_SETTING_ONWAIT = 3 - Not use on context
	 * 
	 * @param setStatus
	 */
	public void startPlaceTime(int setStatus){
		// A repeated background start is skipped when the service already reports background on.
		// Other start requests always reach the service.
		if((setStatus == STATUS_SETTING_ON)&&(getPlaceTimeStatus() == STATUS_SETTING_ON)) return;
		Logger2.log("START CORE : SERVICE CONNECTED");
		// The same service intent is reused for starting and stopping, and only the status extra
		// tells the service what to do.
		mPlaceTimeServiceIntent = new Intent(mContext,PlaceTimeService.class);
		mPlaceTimeServiceIntent.putExtra("placetime.extra.status", setStatus);
		mContext.startService(mPlaceTimeServiceIntent);
	}

	/**
	 * Stop Beacon Scan
	 * parameter status
	 *  STATUS_OFF = 0 - Background OFF
	 *	STATUS_SETTING_ON = 1 - Start on background mode
	 *	STATUS_FOREGROUND_ON = 2 - Start on foreground mode
	 *	STATUS_SETTING_ONWAIT = 3 - Not use
	 *
	 * @param status
	 */
	public void stopPlaceTime(int status){
		Logger2.log("STOP CORE : SERVICE CONNECTED");
		mPlaceTimeServiceIntent = new Intent(mContext,PlaceTimeService.class);
		mPlaceTimeServiceIntent.putExtra("placetime.extra.status", status);
		mContext.startService(mPlaceTimeServiceIntent);
	}
		
	/**
	 * Start Beacon Scan - BACKGROUND MODE ONLY
	 */
	public void startPlaceTimeBackground(){
		Logger2.log("START CORE : SERVICE CONNECTED");
		mPlaceTimeServiceIntent = new Intent(mContext,PlaceTimeService.class);
		mPlaceTimeServiceIntent.putExtra("placetime.extra.status", STATUS_SETTING_ON);
		mContext.startService(mPlaceTimeServiceIntent);
	}

	/**
	 * Stop Beacon Scan - BACKGROUND MODE and Also Disable Wake-up ALARM
	 */
	public void stopPlaceTimeBackground(){
		Logger2.log("STOP PLACETIME BACKGROUND");
		// The stop is sent only when a status is stored, but the alarm is cancelled in every case.
		if(getPlaceTimeStatus()!=0) stopPlaceTime(STATUS_OFF_BACKGROUND);
		LibraryConfig.cancelAlarm(mContext);
	}

	/**
	 * Stop Beacon Scan - FOREGROUND MODE and Also Disable Wake-up ALARM
	 * @param none
	 * @return none
	 */
	public void stopPlaceTimeForeground(){
		// Unlike the background stop, this stop is sent only when the current status is foreground
		// on.
		if(getPlaceTimeStatus()==STATUS_FOREGROUND_ON) stopPlaceTime(STATUS_OFF_FOREGROUND);
		LibraryConfig.cancelAlarm(mContext);
	}
	public void unbindPlaceTime(){
	}
	
	/**
	 * 중복 요청 간격 설정 (분 단위)
	 * @param setMinute
	 */
	public void setTimeInterval(int setMinute) {
		// The product is computed in int before widening to long, so it is exact only up to 35791
		// minutes. For example, 5 minutes gives 300000 ms.
		long time = setMinute*60*1000;
		Logger2.log("SET TIME INTERVAL : "+Integer.toString(setMinute));
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();
		pe.putLong("ipopcorn.overlap.interval", time);
		pe.commit();
	}
	
	private boolean setDeviceId(String deviceId){
		boolean bReturn = false;
		Logger2.setUdid(deviceId);

		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();
		pe.putString("ipopcorn.device.id", deviceId);
		// The result of commit reports whether the id was written to storage; the Logger2 udid is
		// set even if the write fails.
		bReturn = pe.commit();
		
		return bReturn;
	}

	/**
	 * Enable log in test mode
	 * set the confirmation of test mode ON / OFF
	 * 테스트 환경 설정 메소드
	 * 테스트를 원하실 경우
	 * 테스트 서버 설정 및 로깅 환경을 출력하도록 ENABLE
	 * 테스트 환경 종료 시 DISABLE
	 * 
	 * @param isTest
	 * @return
	 */
	public boolean setTestOption(boolean isTest){
		Logger2.setEnabled(isTest);
		// The device id is chosen only when test mode is turned on, and turning it off leaves the
		// stored id unchanged.
		if(isTest == TEST_ENABLED){
			String tPhoneNumber;
			TelephonyManager tManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			tPhoneNumber = tManager.getLine1Number();
			// When the phone number is null or unavailable, the telephony device id is stored
			// instead.
			if(tPhoneNumber != null && tPhoneNumber != ""){
				if(tPhoneNumber.length()>=10)
				{	
					String strFiltered;
					
					// A leading +82 is replaced by 0; for example, "+821012345678" becomes
					// "01012345678". After this, at least 8 characters remain, so substring(0, 7)
					// below stays in range.
					if(tPhoneNumber.substring(0, 3).equals("+82")){
						strFiltered = "0" + tPhoneNumber.substring(3);
						tPhoneNumber = strFiltered;
					}
					
					// Numbers beginning "0101111" are not used as the id, and the telephony device
					// id is stored in their place.
					if(tPhoneNumber.substring(0, 7).equals("0101111")){
						TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = telManager.getDeviceId();
						setDeviceId(deviceId);
						
					}else{
						setDeviceId(tPhoneNumber);
					}
					
				}else{
					// Numbers shorter than 10 characters also fall back to the telephony device
					// id.
					TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = telManager.getDeviceId();
					setDeviceId(deviceId);
				}	
			}else{
				TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = telManager.getDeviceId();
				setDeviceId(deviceId);
			}
		}
		
		Logger2.log("SET TEST OPTION : "+Boolean.toString(isTest));
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();
		pe.putBoolean("ipopcorn.test.option", isTest);
		// Only the result of storing the test flag is returned; a failed device-id write does not
		// change it.
		return pe.commit();
	}
	
	/**
	 * 로컬 로그 및 원격 로그 설정
	 * 
	 * @param isLocalLog
	 * @param isRemoteLog
	 */
	public void setLogOption(boolean isLocalLog, boolean isRemoteLog){
		Logger2.log("SET LOCAL LOG OPTION : "+Boolean.toString(isLocalLog) +", SET REMOTE LOG OPTION : " + Boolean.toString(isRemoteLog));
		// Logger2 is updated at once, while the stored flags keep the choice for later reads.
		Logger2.setLogToLogcat(isLocalLog);
		Logger2.setLogToServer(isRemoteLog);
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();
		pe.putBoolean("ipopcorn.local.log.option", isLocalLog);
		pe.putBoolean("ipopcorn.remote.log.option", isRemoteLog);
		pe.commit();
	}
	/**
	 * 메인 액티비티로부터 data를 받는 Method
	 * 입력 값(JSON)을 PlaceTimeContent 서비스로 전달 -> Intent Data Type
	 * 
	 */
	public void sendUserData(String strUserData){
		Logger2.log("CONTENT SERVICE START REQUEST");
		Intent tIntent = new Intent(mContext,PlaceTimeContent.class);
		// The raw string is passed on without checks; PlaceTimeContent parses it as JSON.
		tIntent.putExtra("placetime.info.key", strUserData);
		try{
			mContext.startService(tIntent);
		}catch(NullPointerException e){
			Logger2.log("PLACETIME CONTENT RECEIVE SERVICE CANNOT START : "+e.toString());
		}catch(RuntimeException e){
			Logger2.log("PLACETIME CONTENT RECEIVE SERVICE CANNOT START : "+e.toString());
		}

	}//END OF SENDUSERDATA METHODS
	
	/**
	 * 서비스 상태 값
	 * the status of PlaceTimeService
	 * 0 - 서비스 동작 안함
	 * 1 - 백그라운드 동작
	 * 2 - 포그라운드 동작
	 */
	public int getPlaceTimeStatus(){
		int storedStatus = 0;
		File tempTestFile = new File(LibraryConfig.packageDir+mPackageName);
		try{
			// A missing file or non-numeric text leaves storedStatus at 0.
			storedStatus = Integer.parseInt(BleScanner.readText(tempTestFile));
		}catch(NumberFormatException nfe){
			
		}catch(InterruptedIOException io){
			
		}
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		int status = pref.getInt("ipopcorn.status", 0);
		// Status 3 is reported to callers as 1, background on.
		if(status==3) return 1;
		// The file is synced only downward: when preferences say off, any nonzero value in the
		// file is reset to "0".
		if((status==0)&&(storedStatus!=0)) BleScanner.writeText(tempTestFile, String.valueOf(0));
		return status;
	}
	
	public void setOperateTime(String startTime, String endTime){
		Logger2.log("SET OPERATE TIME : "+startTime+","+endTime);
		//00:00 - 00:00 인경우 23:59 바꾸기
		if(startTime.equals("00:00")&&endTime.equals("00:00")){
			startTime = "00:00";
			endTime = "23:59";
		}
		File packageFile = new File(LibraryConfig.operateDir+mPackageName);
		boolean result = BleScanner.exists(packageFile);
		// The file is created if it is missing, then the range is written as "start,end". The same
		// values are also kept in preferences for the getters below.
		if(result==false) BleScanner.createFileIn(new File(LibraryConfig.operateDir), LibraryConfig.operateDir+mPackageName);
		BleScanner.writeText(packageFile, startTime+","+endTime);
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();
		pe.putString("ipopcorn.operate.start", startTime);
		pe.putString("ipopcorn.operate.end", endTime);
		pe.commit();
	}

	public String getOperateStartTime(){
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		// With nothing stored, the defaults 00:00 and 23:59 cover the whole day.
		return pref.getString("ipopcorn.operate.start","00:00");
	}
	
	public String getOperateEndTime(){
		SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage",Context.MODE_PRIVATE);
		return pref.getString("ipopcorn.operate.end","23:59");
	}

	public String getPlaceTimeVersion(){
		return "1.0.1.3" + ".BSB";
	}
	
	private void unregisterRestartAlarm(){
		final int REQUEST_CODE = 7248;
		Intent intent = new Intent(mContext,PlaceTimeService.class);
		// cancel removes an alarm only if its PendingIntent matches this one, with request code
		// 7248 and an equal service intent.
		PendingIntent pIntent = PendingIntent.getService(mContext, REQUEST_CODE, intent, 0);
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pIntent);
	}
	
}//END OF CLASS
