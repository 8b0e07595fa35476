/*
 * Turns a JSON event string into an O2OEvent. The string is parsed with a shared Gson into a
 * temporary event, and its fields are copied onto a fresh target: null strings become empty
 * strings, and the send-condition bit mask is reduced to the four known flags. Conversion only
 * happens when the package-name argument equals "v2".
 */
package com.skt.o2o.client;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.skt.o2o.client.datamodel.v1.O2OEvent;
import com.skt.o2o.client.datamodel.v1.O2OEventSendConditions;

public class Converter {
	static  Gson gson =new GsonBuilder().create();
	
	public static O2OEvent ToClientEvent(String pkgName, String szEvent) {
		O2OEvent evt = new O2OEvent();
		// Any other package name returns the freshly constructed event with nothing copied; a null
		// pkgName throws NullPointerException.
		if(pkgName.equals("v2")) {
			Log.d("ToClientEvent","----------------");
			V1Bridge.V1EventConverter.convertV1Event(szEvent, evt);
		}
		return evt; 
	}
	
	public static String zeroIfNull(String s) {
		return (s==null) ? "": s;
	}
	
	static final class V1Bridge {
		static final class  V1EventConverter{
	
			public static O2OEvent convertV1Event(String szEvent,  O2OEvent clientEvent) {
				
				// Fields absent from the JSON keep O2OEvent's defaults in this temporary object,
				// which is why the strings pass through zeroIfNull.
				O2OEvent evt = gson.fromJson(szEvent, O2OEvent.class);
	
				clientEvent.id = zeroIfNull(evt.id);
				clientEvent.pkgName= zeroIfNull(evt.pkgName);
				clientEvent.name = zeroIfNull(evt.name);
		
				Log.d("FromV1", "id=" + clientEvent.id + " appId=" +  clientEvent.pkgName);
		
				clientEvent.stayDuration  = evt.stayDuration ;
				// The mask is cleared first so that only the tested flags reach the target; any
				// other bits in the source mask are dropped.
				clientEvent.eventSendCondition  =  0;
				
				if ( (evt.eventSendCondition & O2OEventSendConditions.ENTER) ==  O2OEventSendConditions.ENTER ) {
					clientEvent.eventSendCondition  |= O2OEventSendConditions.ENTER;
				}

				if ( (evt.eventSendCondition & O2OEventSendConditions.EXIT) == O2OEventSendConditions.EXIT ){
					clientEvent.eventSendCondition  |= O2OEventSendConditions.EXIT;
				}
				if ((evt.eventSendCondition  & O2OEventSendConditions.STAY) ==  O2OEventSendConditions.STAY) {
					clientEvent.eventSendCondition  |= O2OEventSendConditions.STAY;
				}
				if (  (evt.eventSendCondition & O2OEventSendConditions.IMM )==  O2OEventSendConditions.IMM ){
					clientEvent.eventSendCondition  |= O2OEventSendConditions.IMM;
				}


				Log.d("FromV1", "sendCondition=" + clientEvent.eventSendCondition + " stayDuration=" + clientEvent.stayDuration);
		
				clientEvent.waitDuration  = evt.waitDuration ;
				clientEvent.fromDate  = evt.fromDate ;
				clientEvent.toDate  = evt.toDate ;
		
				clientEvent.runType  = evt.runType ;
		
				Log.d("FromV1", "runType=" + clientEvent.runType);

				clientEvent.fenceId  = zeroIfNull(evt.fenceId );
				clientEvent.fenceType  = evt.fenceType ;
				clientEvent.placeId  = zeroIfNull(evt.placeId);
				clientEvent.clientId  = zeroIfNull(evt.clientId);
		
				return clientEvent;
			}
		}
	}
}
