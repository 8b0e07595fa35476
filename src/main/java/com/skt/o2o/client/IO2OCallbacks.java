/*
 * Callbacks an app supplies to learn of init completion or failure, agent connect and disconnect,
 * and delivered events; each one is given a Context.
 */
package com.skt.o2o.client;

import android.content.Context;

import com.skt.o2o.client.datamodel.v1.O2OEvent;

public interface IO2OCallbacks {

	void onInitCompleted(Context ctx );
	void onInitError(Context ctx , int errorCode, String message);
	
	void onAgentConnected(Context ctx);
	
	void onAgentDisconnected(Context ctx);
	
	void onEventHandle(Context ctx, O2OEvent Event);
	void onNoBleEventHandle(Context context, O2OEvent event);

}
