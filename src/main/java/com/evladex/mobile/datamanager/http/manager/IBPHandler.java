/*
 * Callback receiving a BPMessage; BPManager keeps one per slot.
 */
package com.evladex.mobile.datamanager.http.manager;

public interface IBPHandler {

	public void handleMessage(BPMessage msg);

}
