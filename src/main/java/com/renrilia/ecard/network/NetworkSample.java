/*
 * Shows the round trip of a request. sampleRequest builds a card-list request, registers this
 * object as its callback and runs it, and the result comes back through onSucess or onFailed,
 * matched on the request code given at construction.
 */
package com.renrilia.ecard.network;

import android.content.Context;
import android.util.Log;

import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.request.GetCardListRequest;
import com.renrilia.ecard.network.response.GetCardListResponse;

public class NetworkSample implements INetworkResponse {

    private static final String TAG = NetworkSample.class.getSimpleName();

    public NetworkSample() {

    }

    public void sampleRequest(Context context) {

    	// The request code 1000 is the value the switch statements below match on, and passing
    	// this makes the object the receiver of both outcomes.
    	new GetCardListRequest(context, 1000/*code*/, this, 0, "listSortKey" , "listSortOrder"/*req*/).execute(); 


    }


    @Override
    public void onSucess(int reqCode, Object response) {

        switch (reqCode) { 
         //test example
            case 1000 :{
            	// This cast holds only while code 1000 belongs to a card-list request; reusing
            	// that code for another request type would throw ClassCastException here.
            	GetCardListResponse cardListResponse = (GetCardListResponse)response;
                Log.d(TAG, "response : " + cardListResponse.toString());
                break;
            }
            default:
                break;
        }
    } 
    

    @Override
    public void onFailed(int reqCode, Object errorMsg) {

        switch (reqCode) { 
        //test example
	        case 1000 :{
	        	String reason = (String) errorMsg;
	            Log.d(TAG, "errorMsg : " + reason);
	            break;
	        }
	        default:
	            break;
        }
    }


}
