package com.skt.o2o.agentlibV3.spt;

import android.os.Environment;

import java.io.File;

public class LoggerConstant {
	public static final String PKGPATH = "/data/com.skt.o2o.agent";
	/**
	 * Resolved once, when the class loads, under external storage plus PKGPATH.
	 */
	public static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + PKGPATH+ File.separator + "logs";
	/**
	 * Both limits are non-final, so they can be tuned at runtime.
	 */
	public static int MAX_LOG_SIZE = 500000;
	public static int MAX_FILE_COUNT = 2;
	public static final String LOG__FILE_PREFIX = "O2OAgent";
	
	public static final int CRITICAL_LOG_LIMIT = 9;

	
	/**
	 * Ordered from 0 to 5; a higher value means more severe, and NOLOG at 5 turns logging off.
	 */
	public static interface LOG_LEVEL {
		final int VERVOSE = 0; //개발에서에서만
		final int DEBUG = 1; // 알파/RC 시에만
		final int INFO = 2; // GA에서 필요한 정보, 일반 정보지만 활성활 비활성화 가능하도록 함
		final int WARN = 3; // 사용자, 설정, 환경측 에러로 처리가 되긴하지만 유지보수 차원에서 결국 사용자들에게 설명 self-signing해야하는 경우.
		final int ERROR = 4; // 어플 자체 품질 레벨
		final int NOLOG = 5; // NO LOG
	}
	
	// 0:신뢰도가 중요함 ( 위치와 정보가 일치가 되도록 ) 1: 실시간성이 중요함.
	public static interface LOG_TYPE {
		final int CRITICAL = 0;
		final int NORMAL = 1; 
	}
	
	/**
	 * Codes start at 1 and are consecutive; the largest, 9, equals CRITICAL_LOG_LIMIT.
	 */
	public static interface LOG_DIV {
		final int GET_GEOFENCE_FAIL = 1;
		final int GET_GEOLOCATION_FAIL_NULL = 2;
		final int GET_GEOLOCATION_FAIL_NETWORK = 3;
		
		final int BLUETOOTH_SCAN_FAIL = 4;
		
		final int DELTA_UPDATE_FAIL_SYNC4ALL = 5;
		final int DELTA_UPDATE_FAIL_SYNC4RSSI = 6;

		final int NETWORK_FAIL = 7;

		final int BLE_ON_FAIL = 8;
		
		final int BULKLOGGING_FAIL = 9;
	}


}
