/*
 * Callbacks from the connection watch loop: stop service, close session, re-request failed
 * messages.
 */
package com.evladex.smartpush.pushservice.xmpp;

public interface XmppConnectionListener {
    public void stopService();

	public void closeXmpp();

	public void retryReturnMessage();

}
