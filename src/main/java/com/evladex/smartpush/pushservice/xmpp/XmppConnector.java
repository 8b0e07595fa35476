package com.evladex.smartpush.pushservice.xmpp;

import android.content.Context;

import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.TimeUtil;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class XmppConnector{
	
	private Context mContext= null;									/* xmpp 서비스의 context */
	private XmppConnectionManager mXmppConnectionTread = null;			/* xmpp 접속 정보 객체 */
	private XmppConnectorListener mXmppConnectorListener;			/* xmpp 이벤트 전달 객체 */
	
	public XmppConnector(Context context) {
		
		LogWrite.i("PushMessageService", "onCreate() mXmppTread="+mXmppConnectionTread);
		mContext = context;
	}
	
	/* 설정의 xmpp 재접속 설정값을 읽는다.*/
	private int getReconnectionSettingFromSetting(){
		Preferences pref = new Preferences(mContext);
		int amInterval = Integer.valueOf(pref.getAmInterval());
		int pmInterval = Integer.valueOf(pref.getPmInterval());
		String amTime = pref.getAmTime(); 
		String pmTime = pref.getPmTime();
		int reconnectionTime = caculReconnectionTime(amInterval, pmInterval, amTime,pmTime);
		
		return reconnectionTime;
	}
	
	/* 설정의 두번째 xmpp 재접속 설정값을 읽는다.*/
	private int getSecondReconnectionSettingFromSetting() {
		Preferences pref = new Preferences(mContext);
		int amInterval = Integer.valueOf(pref.getSecondAmInterval());
		int pmInterval = Integer.valueOf(pref.getSecondPmInterval());
		String amTime = pref.getAmTime(); 
		String pmTime = pref.getPmTime(); 
		int reconnectionTime = caculReconnectionTime(amInterval, pmInterval, amTime, pmTime);
		
		return reconnectionTime;
	}
	
	/* 설정의 최대 재접속 횟수를 읽는다.*/
	private int getRetryCountFromSetting() {
		Preferences pref = new Preferences(mContext);
		return Integer.valueOf(pref.getRetryCount());
	}
	
	/* xmpp 재접속 설정값을 변경한다.*/
	private void setReconnectionTimeToXmppConnectionManager(XmppConnectionManager xmppThread, int reconnectionTime, int secondReconnectionTime, int retryCount){
		if(xmppThread != null){
			xmppThread.setReconnectionTime(reconnectionTime, secondReconnectionTime, retryCount);
		}
	}
	
	/* 아침/야간 단말 재접속 설정값을 적용한다.*/
	private int caculReconnectionTime(int amInterval, int pmInterval, String amTime, String pmTime) {
		LogWrite.i("INFO", "getReconnectTime");
		// pmTime 의 시작/종료 시각 사이에는 pmInterval, 그 외에는 amInterval 을 사용한다.
		int curHour =  TimeUtil.getCurrentHour();
		long start = Long.valueOf(pmTime.substring(0,2));
		long end = Long.valueOf(pmTime.substring(4,6));
		if(start == 0){
			start = 24;
		}
		if(end == 0){
			end = 24;
		}
		
		LogWrite.i("INFO", "startTime="+start+"emdTime="+end+"amInterval="+amInterval+"pmInterval="+pmInterval);
		if( curHour < start && curHour >= end){
			LogWrite.i("PushMessageService", "setRetryCheckTime App background working hour="+curHour);
		}else{
			LogWrite.i("PushMessageService", "setRetryCheckTime App background daybreak hour="+curHour);
			amInterval = pmInterval;
		}
		
		return amInterval;
	}
	
	/* xmpp 접속 정보 객체를 생성하고 서비스 시작후 xmpp 객체로 접속한다.*/
	public void startXmppConnection (PacketListener xmppHeadLineListener) {
		synchronized(this) {
			if(mXmppConnectionTread == null) {
				mXmppConnectionTread = new XmppConnectionManager(mContext);
				mXmppConnectionTread.setName("DirectMsg_XmppManager_"+mXmppConnectionTread.getRetryConnectCount());
				mXmppConnectionTread.setOnXmppCheckListener(mXppCheckListener);
				mXmppConnectionTread.setConnectionListener(mXmppConnectionListener);
				mXmppConnectionTread.setPackListener(xmppHeadLineListener);
				int reconnectionTime = getReconnectionSettingFromSetting();
				int secondReconnectionTime = getSecondReconnectionSettingFromSetting();
				int retryCount = getRetryCountFromSetting();
				setReconnectionTimeToXmppConnectionManager(mXmppConnectionTread, reconnectionTime, secondReconnectionTime, retryCount);
				mXmppConnectionTread.setThreadIsLive(true);
				mXmppConnectionTread.start();
				LogWrite.i("PushMessageService", "startXmpp ThreadNum="+mXmppConnectionTread.getRetryConnectCount());
			}
		}
	}
	
	/* xmpp 접속을 종료 시킨다.*/
	public void stopXmppConnection() {
		XmppCloser closer = new XmppCloser();
		closer.setXmppCon(mXmppConnectionTread.getXmppCon());
		new Thread(closer).start();
		mXmppConnectionTread.setXmppCon(null);
		mXmppConnectionTread.setXmppConnected(false);
	}
	
	/* 서비스 종료와 함께 xmpp 접속 감시 쓰래드를 중지시킨다.*/
	public void destroy() {
		if(mXmppConnectionTread != null) {
			mXmppConnectionTread.setThreadIsLive(false);
			mXmppConnectionTread.interrupt();
		}
	}
	
	/* xmpp 접속 정보 객체의 값을 변경한다.*/
	public void setXmppCon(XMPPConnection con) {
		mXmppConnectionTread.setXmppCon(con);
	}
	
	/* 네트워크 변경시 접속 판단 시간을 설정한다.*/
	public void setNetworkChangeState(boolean state) {
		if(mXmppConnectionTread != null && mXmppConnectionTread.getXmppConnected() == true) {
			LogWrite.d("PushMessageService", "connectivity Change setCheckTime 5 sec");
			mXmppConnectionTread.setNetworkChangeState(state);
			mXmppConnectionTread.setCheckTime(0,getReconnectionSettingFromSetting());
		} 
	}
	
	/* xmpp Reconnect 이벤트가 발생하면 시간을 설정한다.*/
	public void sendXmppReconnect() {
		LogWrite.d("PushMessageService", "BroadCastReceiverFromAppToService BROADCAST_RETRY_CONNECT mXmppConnected="+(mXmppConnectionTread != null ? mXmppConnectionTread.getXmppConnected() : null)+", mXmppTread="+mXmppConnectionTread);
		if (mXmppConnectionTread != null && mXmppConnectionTread.getXmppConnected() == false) {
			mXmppConnectionTread.setCheckTime(0, getReconnectionSettingFromSetting());
		}
	}
	
	/* xmpp 메시지를 전송한다.*/
	public void sendXmppMessage(Message message) {
		mXmppConnectionTread.getXmppCon().sendPacket(message);
	}
	
	/* xmpp 이벤트를 전달한다.*/
	private XmppConnectionListener mXppCheckListener = new XmppConnectionListener() {
		@Override
		public void stopService() {
			// 설정된 xmpp retry count 수 만큼 접속을 시도 했을 경우에 data, status 의 전송을 중지시키는 이벤트가 실행되고 서비스를 종료시킨다.
			mXmppConnectorListener.stopService();
		}
		
		@Override
		public void closeXmpp() {
			// 서버 접속이 끊어졌을 경우 접속을 종료시킨다.
			stopXmppConnection();
		}

		@Override
		public void retryReturnMessage() {
			if (mXmppConnectorListener != null){
				//xmpp 접속 쓰래드 생성으로 부터 접속에 실패할 경우 부터 접속 데이터가 소실되는 것을 방지하게 위해 app 에서 데이터를 재요청 한다.
				mXmppConnectorListener.retryReturnMessage();
			}
		}
	};
	
	/* xmpp 접속 이벤트 리스너*/
	private ConnectionListener mXmppConnectionListener = new ConnectionListener() {

		@Override
		public void reconnectionSuccessful() {
			LogWrite.i("PushMessageService", "ConnectionListener/reconnectionSuccessful");
		}

		@Override
		public void reconnectionFailed(Exception e) {
			LogWrite.i("PushMessageService", "ConnectionListener/reconnectionFailed "+e);
		}

		@Override
		public void reconnectingIn(int seconds) {
			LogWrite.i("PushMessageService", "ConnectionListener/reconnectingIn "+ seconds);
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			LogWrite.d("PushMessageService", "ConnectionListener/connectionClosedOnError, msg="+e);
			if(mXmppConnectionTread != null){
				mXmppConnectionTread.setXmppConnected(false);
				mXmppConnectionTread.setCheckTime(0,getReconnectionSettingFromSetting());
			}
			stopXmppConnection();
		}

		@Override
		public void connectionClosed() {
			LogWrite.d("PushMessageService", "ConnectionListener/connectionClosed");
			if(mXmppConnectionTread != null){
				mXmppConnectionTread.setXmppConnected(false);
				mXmppConnectionTread.setCheckTime(0,getReconnectionSettingFromSetting());
			}
			stopXmppConnection();
		}
	};
	
	/* xmpp 이벤트 전달자를 설정한다.*/
	public void setOnXmppConnectorListner(XmppConnectorListener xmppConnectorListener) {
		mXmppConnectorListener = xmppConnectorListener;
	}
}
