/*
 * Posts a board entry identified by borderIdx and borderKind. The constructor builds the JSON body
 * and the JsonRequestBase, and _execute adds it to mQueue. The success listener maps a code-0
 * reply onto GetNotiResponse, while every other outcome goes to sendMsg as a string.
 */
package com.renrilia.ecard.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.JsonRequestBase;
import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.ecard.network.response.GetNotiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNotiRequest extends NetworkBase {

	private final String TAG = RegisterNotiRequest.class.getSimpleName();
	
	private JsonRequestBase mNotiListRequest  = null;
	
	public RegisterNotiRequest(Context _context, int _reqCode, INetworkResponse _cb,
			int _borderIdx, int _borderKind) {

		super(_context, _reqCode, _cb);

		// Unlike the card requests, this body carries no apiKey, and the parameters are not
		// logged.
		JSONObject params = new JSONObject();
		
		try {
			params.put("borderIdx", _borderIdx);
			params.put("borderKind", _borderKind);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mNotiListRequest = new JsonRequestBase(
				Request.Method.POST, 
				"https://api.greeting-service.example/domain/rest/spceBoard/create.sp",
				params.toString(),
				createMyReqSuccessListener(),
				createMyReqErrorListener()); 

	}
	
	@Override
	protected void _execute() {
		if(mNotiListRequest != null)
			mQueue.add(mNotiListRequest);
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
					
					// The full reply text goes to Gson, so GetNotiResponse is filled from the
					// top-level keys of the reply.
					if(nResult == 0) {
						data = new Gson().fromJson(_response.toString(), GetNotiResponse.class);
					} else {
						data = rootObj.getString("data").toString();
					}

				} catch (Exception e) {
					// A parse error, a missing "code", or a non-zero reply without "data" is
					// reported as code 1 with the exception message, and nothing else is sent.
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
				sendMsg(1, _err.getMessage());
				Log.e(TAG, "Request FAILED : " +  _err);
			}			
		};
	}
}
