package com.evladex.smartpush.pushservice;

/**
 * BroadcastReceiver에서 받은 명령을 전달받는 리스너 인터페이스<br>
 */
public interface BroadcastMessageListener {
	/**
	 * 방송메시지
	 * 
	 * @param commandIntValue
	 *            요청된 command type
	 * @param messengerUserID
	 *            넘어오는 오브젝트
	 * @param appKey
	 *            추가 문자열 정보 (앱 등록 시 패키지명)
	 */
	public void sendBroadCastMessage(int commandIntValue, Object messengerUserID, String appKey);
}
