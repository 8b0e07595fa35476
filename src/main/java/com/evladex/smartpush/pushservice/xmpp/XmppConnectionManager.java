package com.evladex.smartpush.pushservice.xmpp;

import android.content.Context;

import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLDigestMD5Mechanism;
import org.json.JSONObject;

public class XmppConnectionManager extends Thread{
	
	private Context mContext = null;
	
	/* xmpp 접속 관련 정보를 가지는 클래스*/
	private boolean isThreadLive = true;
	private int mXmppManagerSkipIndex;
	private int mXmppManagerSleepIndex;
	private int reConnectionTime;						/* 기본 설정 시간 ( ex 300 ) */
	private int secondReConnectionTime;				/* 접속 오류에 따른 재접속 시간( ex 300 ) */
	private int retryCount = 15;						/* xmpp 재접속 횟수 ( ex 15 ) */
	private boolean mNetworkChange = false;
	private XMPPConnection xmppCon = null;				/* xmpp 접속 객체 */
	private int mRetryConnectCount = 0;					/* 접속 실행 횟수 */
	
	/* 이벤트 리스너를 가지는 클래스 */
	private XmppConnectionListener mXmppCheckListener;	/* xmpp 정상 여부를 확인하는 이벤트를 설정 */
	private PacketListener mHeadLineListener;			/* xmpp 데이터를 수행드리는 이벤트 listner, service에서 설정 */
	private ConnectionListener mXmppConnectionListener; /* xmpp 접속 이벤트 리스너 */
	private boolean mXmppConnected;
	
	public XmppConnectionManager(Context context) {
		mContext = context;
	}
	
	/* xmpp 상태 감시 주기를 설정한다.*/
	public void setCheckTime(int sleepindex, int skipIndex) {
		mXmppManagerSleepIndex = sleepindex;
		mXmppManagerSkipIndex  = skipIndex;
	}
	
	/* xmpp 감시 쓰래드의 구동 여부를 설정한다. false 로 중지시킬 수 있다.*/
	public void setThreadIsLive (boolean status) {
		isThreadLive = status;
	}
	
	/* xmpp 강제 접속 종료시 재 접속 관련 설정값을 재 설정한다.*/
	public void setReconnectionTime(int reconnectionTime, int secondReconnectionTime, int retryCount) {
		this.reConnectionTime = reconnectionTime;
		this.secondReConnectionTime = secondReconnectionTime;
		this.retryCount = retryCount;
	}
	
	/* xmpp 접속 상태를 스스로 감시하는 스래드를 실행시킨다.*/
	@Override
	public void run() {
		//쓰래드 시작 시 바로 xmpp 접속을 시도하도록 설정한다.
		mXmppManagerSkipIndex = 100;
		mXmppManagerSleepIndex = 100;
		LogWrite.i("PushMessageService", "XmppConnectionManager run().... ");
		int threadNum = mRetryConnectCount;
		while(isThreadLive)
		{
			
			if (mXmppManagerSleepIndex >= mXmppManagerSkipIndex) {
				
				if(xmppCon == null) {
					if (mRetryConnectCount > retryCount) {
						LogWrite.i("PushMessageService", "mRetryConnectCount "+ retryCount  +" stopSelf");
						mXmppCheckListener.stopService();				//retry 접속 회수가 넘어 갔을 경우.. ex 15
						break;
					}
					
					LogWrite.i("PushMessageService", "XmppConnectionManager loginXmpp try.... ");
					if(!loginXmpp(threadNum)) {
						mXmppManagerSkipIndex = secondReConnectionTime;		//접속 오류시에는 secondReConnectionTime 후 재접속 수행,ex 300
						mXmppManagerSleepIndex = 0;
						mRetryConnectCount++;
						continue;
					} else {
						mRetryConnectCount = 0;
						//로그인시 전송에 실패한 데이터를 다시 요청한다.
						//이 과정에서 전송에 실패 하면 메시지 이벤트를 받지 못한다.
						getResendFailXmppDataFromApps();
						notifyConnectionChat();			//xmpp data 전송중 재접속이 되였을 때 xmpp data 가 소실되는것을 방지하기 위해 dummy data를 전송한다.
					}
				} else {
					if (mNetworkChange) {
						mXmppManagerSkipIndex = reConnectionTime;
						LogWrite.d("PushMessageService", "network change close Xmpp from XmppConnectionManager");
						mXmppCheckListener.closeXmpp();						//접속 종료
					} else {
						mXmppManagerSkipIndex = 300;
					} 
				}
				mXmppManagerSleepIndex = 0;
			}
			
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				LogWrite.e("PushMessageService", "XmppConnectionManager InterruptedException "+e.getMessage());
			}
			mXmppManagerSleepIndex++;
		}
		
		mXmppCheckListener.closeXmpp();
	}
	
	/* xmpp 데이터 이벤트가 발생후 부터 xmpp 소켓 접속 전까지 app 에서 전송에 실패한 메시지가 있는지 요청*/
	private void getResendFailXmppDataFromApps(){
		if(mXmppCheckListener != null) {
			mXmppCheckListener.retryReturnMessage();
		}
	}
	
	/* xmpp 전송이 실패시 재시도를 보장하기 위한 dummy data를 전송하다.*/
	private void notifyConnectionChat() {
		LogWrite.i("PushMessageService", "dummy chat send..");
		try {
			if (xmppCon != null) {
				Preferences pref = new Preferences(mContext);
				String toID = pref.getDummyId();
				Message message = new Message(toID, Message.Type.chat);
				JSONObject jo = new JSONObject();
				String deviceId = Utils.getCurrentMacAddress(mContext);
				jo.put("deviceId", deviceId);
				message.setBody(jo.toString());
				xmppCon.sendPacket(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogWrite.w("PushMessageService", "notifyConnectionChat fail!");
		}
	}
	
	/* xmpp 서버 접속을 수행한다.*/
	private boolean loginXmpp(int threadnum) {
		ConnectionConfiguration connConfig = null;
		boolean success = true;
		SmackConfiguration.setKeepAliveInterval(0);

		LogWrite.i("PushMessageService", "loginXmpp threadnum="+threadnum);
		try {
			LogWrite.d("PushMessageService", "loginXmpp host="+Utils.getXmppServerHost(mContext)+",port="+Utils.getXmppServerPort(mContext)+",domain="+Utils.getXmppServerDomain(mContext));
			connConfig = makeCoonectionConfiguration();
		} catch (NumberFormatException e) {
			LogWrite.e("PushMessageService", "loginXmpp/connConfig NumberFormatException "+e.toString());
			return false;
		}
		
		SASLAuthentication.registerSASLMechanism("DIGEST-MD5", SASLDigestMD5Mechanism.class);
		SASLAuthentication.supportSASLMechanism("DIGEST-MD5", 0);
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		XMPPConnection con = new XMPPConnection(connConfig);
		try {
			con.connect();
		} catch (XMPPException ex) {
			if (ex != null && ex.getXMPPError() != null)
				LogWrite.e("PushMessageService", "loginXmpp error_code="+ ex.getXMPPError().getCode());
			LogWrite.e("PushMessageService", "loginXmpp ex="+ex.toString());
			setXmppCon(null);
			return false;
		}
	
		String id = Utils.getCurrentMacAddress(mContext).replace(":", "");
		String passWord = Utils.encryptChatRule(id);
		id = id.toLowerCase();
		
		try {
			if (mXmppConnectionListener != null )
				con.addConnectionListener(mXmppConnectionListener);
			
			con.login(id, passWord);
			setXmppConnected(true);

			LogWrite.i("PushMessageService", "loginXmpp user="+id+",threadnum="+threadnum);
			setXmppCon(con);
			mNetworkChange = false;

		} catch (XMPPException ex) {
			if (ex != null && ex.getXMPPError() != null)
				LogWrite.e("PushMessageService", "loginXmpp error_code="+ ex.getXMPPError().getCode());
			LogWrite.e("PushMessageService", "loginXmpp ex="+ex.toString() +",id="+id);
			setXmppCon(null);
			con.disconnect();
			
			success = false;
		} catch (IllegalStateException e) {
			LogWrite.e("PushMessageService", "loginXmpp ex="+e.toString() +",id="+id);
			setXmppCon(null);
			con.disconnect();
			
			success = false;
		}
		
        return success;
	}
	
	/* xmpp 서버의 접속 관련 설정값을 읽는다.*/
	private ConnectionConfiguration makeCoonectionConfiguration() throws NumberFormatException {
		ConnectionConfiguration connConfig = new ConnectionConfiguration(Utils.getXmppServerHost(mContext), Integer.valueOf(Utils.getXmppServerPort(mContext)), Utils.getXmppServerDomain(mContext));
		connConfig.setSASLAuthenticationEnabled(true);
		connConfig.setSelfSignedCertificateEnabled(true);
		connConfig.setRosterLoadedAtLogin(false);
		connConfig.setReconnectionAllowed(false);
		connConfig.setSendPresence(true);

		return connConfig;
	}
	
	/* 네트워크 변경 가능성이 일어날 경우 xmpp 접속 종료 실행한다.*/
	public void setNetworkChangeState(boolean state) {
		mNetworkChange = state;
	}
	
	//-----For XmppConnectionListener to interface class
	public void setConnectionListener(ConnectionListener xmppConnectionListener){
		mXmppConnectionListener = xmppConnectionListener;
	}
	
	//-----For XmppConnectionListener to interface class
	public void setXmppCon(XMPPConnection con) {
		xmppCon = con;
		resetPacketListener();
	}
	
	//-----For XmppConnectionListener to interface class
	public XMPPConnection getXmppCon() {
		return xmppCon;
	}
	
	private void resetPacketListener() {
		if(xmppCon != null){
			PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			xmppCon.addPacketListener(mHeadLineListener, filter);
		}
	}
	
	//-----For XmppConnectionListener to interface class
	public void setPackListener(PacketListener headLineListener){
		mHeadLineListener = headLineListener;
	}
	
	//-----For XmppConnectionListener to interface class
	public void setXmppConnected(boolean connected) {
		 mXmppConnected = connected;
	}
	
	//-----For XmppConnectionListener to interface class
	public boolean getXmppConnected() {
		return mXmppConnected;
	}
	
	//-----For XmppConnectionListener to interface class
	public int getRetryConnectCount() {
		return mRetryConnectCount;
	}
	
	//-----For XmppConnectionListener to interface class
	public void setOnXmppCheckListener(XmppConnectionListener mXmppCheckListener) {
		this.mXmppCheckListener = mXmppCheckListener;
	}
}
