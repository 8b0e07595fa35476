/*
 * Creates a card on the server. The constructor stamps the encoded API key onto the given
 * RegCardData, serializes it with Gson as the POST body, logs a copy with apiKey removed, and
 * builds the JsonRequestBase that _execute queues. A code-0 reply is mapped to
 * GetRegModCardResponse, and every other outcome reaches sendMsg as a string.
 */
package com.renrilia.ecard.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.JsonRequestBase;
import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.ecard.network.response.GetRegModCardResponse;
import com.renrilia.ecard.util.EncodingUtil;

import org.json.JSONObject;

public class RegisterCardRequest extends NetworkBase {

	private final String TAG = RegisterCardRequest.class.getSimpleName();
	
	private JsonRequestBase mRegisterCardRequest  = null;
	public static final int TYPE_SEND_CARD = 0;
	public static final int TYPE_RECV_CARD = 1;
	
	public RegisterCardRequest(Context _context, int _reqCode, INetworkResponse _cb,
			RegCardData _regCardData) {

		super(_context, _reqCode, _cb);

		// Attach the encrypted API key
		_regCardData.setApiKey(EncodingUtil.getEncKey());
		
		Gson gson = new Gson();
		
		// The body is produced after setApiKey, so it carries the key. Gson leaves out any field
		// that is null.
		String params = gson.toJson(_regCardData);
		
		// Log the request without the API key
		JsonObject logParams = gson.toJsonTree(_regCardData).getAsJsonObject();
		// Removing the key from the tree copy changes only the log line, not params.
		logParams.remove("apiKey");
		Log.i(TAG, "params : " + logParams);
		mRegisterCardRequest = new JsonRequestBase(
				Request.Method.POST, 
				"https://api.greeting-service.example/domain/rest/spceUserMsg/create.sp",
				params,
				createMyReqSuccessListener(),
				createMyReqErrorListener()); 

	}
	
	@Override
	protected void _execute() {
		if(mRegisterCardRequest != null)
			mQueue.add(mRegisterCardRequest);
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
					
					// On code 0, the whole reply body, not only its "data" field, is mapped onto
					// GetRegModCardResponse. Gson ignores keys it cannot match to a field.
					if(nResult == 0) {
						data = new Gson().fromJson(_response.toString(), GetRegModCardResponse.class);
					} else {
						data = rootObj.getString("data").toString();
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
				sendMsg(1, _err.getMessage());
				Log.e(TAG, "Request FAILED : " +  _err);
			}			
		};
	}
}
