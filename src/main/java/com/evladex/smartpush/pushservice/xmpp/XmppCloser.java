/*
 * Runnable that ends an XMPP session away from the caller's thread: setXmppCon stores the
 * connection, then run signs off with an unavailable presence and disconnects, logging any
 * failure.
 */
package com.evladex.smartpush.pushservice.xmpp;

import com.evladex.smartpush.util.LogWrite;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class XmppCloser implements Runnable{
	
	XMPPConnection xmppCon;
	
	public void setXmppCon (XMPPConnection con) {
		xmppCon = con;
	}

	@Override
	public void run() {
		LogWrite.i("PushMessageService", "closeXmpp "+xmppCon);
		try{
			// A null or already dropped connection is skipped, so no disconnect is attempted.
			if(xmppCon != null && xmppCon.isConnected()){
				Presence presence = new Presence(Presence.Type.unavailable);
				xmppCon.disconnect(presence);
			}
		} catch (Exception e){
			LogWrite.e("PushMessageService", "["+ xmppCon +"]closeXmpp Exception="+e.getMessage() );
		} finally{
			LogWrite.e("PushMessageService", "["+ xmppCon +"]closeXmpp finally" );
		}
	}
}
