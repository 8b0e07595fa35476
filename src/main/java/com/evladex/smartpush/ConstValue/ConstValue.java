package com.evladex.smartpush.ConstValue;

/**
 * Holds library-wide constants; the fields are public static but not final, so any code can change
 * them at run time.
 */
public class ConstValue {
	
	/**
	 * 현재 만들어진 라이브러리 버전
	 */
	public static String LIBRARY_VERSION = "1.3.0";
	
	/**
	 * GCM log 사용 여부 (내부 값 확인 용도)
	 */
	public static String GCM_LOG_ENABLE = "y";
	
	/*
	 * Intent Key
	 */
	public static class IntentKey {
		
		/**
		 * Intent extra key names; senders and receivers have to use the same strings.
		 */
		public static String MSG_TAG		= "msgTag";		// 메시지 tag
		public static String OPTION			= "option";		// 명령어 수행형식
		public static String MESSAGE		= "msg";		// 값
		
	}
}
