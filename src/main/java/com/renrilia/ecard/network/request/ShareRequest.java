/*
 * Records how a card was shared. The constructor builds a JSON body of msgIdx, the encoded API key
 * and shrMth, wraps it in a JsonRequestBase POST, and _execute adds that request to mQueue. The
 * success listener forwards the Integer 0 on code 0 and the "data" string otherwise. Parse
 * failures and Volley errors both reach sendMsg as code 1.
 */
package com.renrilia.ecard.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.JsonRequestBase;
import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.ecard.util.EncodingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRequest extends NetworkBase {

	private final String TAG = ShareRequest.class.getSimpleName();
	
	private JsonRequestBase mShareRequest  = null;
	public static final int TYPE_SEND_CARD = 0;
	public static final int TYPE_RECV_CARD = 1;
	
	public ShareRequest(Context _context, int _reqCode, INetworkResponse _cb,
			int _msgIdx, int _shrMth) {

		super(_context, _reqCode, _cb);

		JSONObject params = new JSONObject();
				
		try {
			params.put("msgIdx", _msgIdx);
			params.put("apiKey", EncodingUtil.getEncKey());
			params.put("shrMth", _shrMth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		// Only msgIdx and shrMth are logged, which keeps the API key out of the log.
		Log.i(TAG, "params : msgIdx=" + _msgIdx + ", shrMth=" + _shrMth);
		mShareRequest = new JsonRequestBase(
				Request.Method.POST, 
				"https://api.greeting-service.example/domain/rest/spceUserMsg/modify.sp",
				params.toString(),
				createMyReqSuccessListener(),
				createMyReqErrorListener()); 

	}
	
	@Override
	protected void _execute() {
		if(mShareRequest != null)
			mQueue.add(mShareRequest);
	}

	// 호출 중 String Response
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String _response) {
				
				Object data = null;
				int nResult = 1;

				try {
					JSONObject rootObj = new JSONObject(_response);
					nResult = rootObj.getInt("code");
					
					// Code 0 delivers the Integer 0 as data rather than null, as ReadCardRequest
					// does and RegInterActRequest does not.
					if(nResult != 0) {
						data = rootObj.getString("data");
					} else {
						data = nResult;
					}
					
				} catch (Exception e) {
					sendMsg(1, e.getMessage());
					e.printStackTrace();
					return;
				}

				sendMsg(nResult, data);
				Log.e(TAG, "Request HTTP SUCESS");				
			}
		};
	}


	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError _err) {
				// A transport or HTTP error carries code 1, the same code a server reply of 1
				// produces; only the payload differs.
				sendMsg(1, _err.getMessage());
				Log.e(TAG, "Request FAILED : " +  _err);
			}			
		};
	}

}
