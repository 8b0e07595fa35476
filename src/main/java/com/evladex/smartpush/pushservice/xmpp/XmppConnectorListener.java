/*
 * Service-facing events: stop once retries run out, or re-request undelivered messages.
 */
package com.evladex.smartpush.pushservice.xmpp;

public interface XmppConnectorListener {
    public void stopService();
    public void retryReturnMessage();
}
