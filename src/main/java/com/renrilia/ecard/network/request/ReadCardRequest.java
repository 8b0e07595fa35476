/*
 * Builds one POST request that marks a message as read. The constructor packs msgIdx, the encoded
 * API key and rcvIdx into a JSON body and wraps it in a JsonRequestBase. _execute queues that
 * request. Each reply or failure then reaches sendMsg exactly once through one of the two
 * listeners.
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

public class ReadCardRequest extends NetworkBase {

	private final String TAG = ReadCardRequest.class.getSimpleName();
	
	private JsonRequestBase mReadCardRequest  = null;
	public static final int TYPE_SEND_CARD = 0;
	public static final int TYPE_RECV_CARD = 1;
	
	public ReadCardRequest(Context _context, int _reqCode, INetworkResponse _cb,
			int _msgIdx, int _rcvIdx) {

		super(_context, _reqCode, _cb);

		JSONObject params = new JSONObject();
				
		// If a put throws, the trace is printed and the request is still built from the keys added
		// so far.
		try {
			params.put("msgIdx", _msgIdx);
			params.put("apiKey", EncodingUtil.getEncKey());
			params.put("rcvIdx", _rcvIdx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		Log.i(TAG, "params : msgIdx=" + _msgIdx + ", rcvIdx=" + _rcvIdx);
		mReadCardRequest = new JsonRequestBase(
				Request.Method.POST, 
				"https://api.greeting-service.example/domain/rest/spceUserMsg/readCheck.sp",
				params.toString(),
				createMyReqSuccessListener(),
				createMyReqErrorListener()); 

	}
	
	@Override
	protected void _execute() {
		// The constructor always assigns this field, so the check passes after construction and
		// each call adds the same request object to mQueue.
		if(mReadCardRequest != null)
			mQueue.add(mReadCardRequest);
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
					
					// A non-zero code forwards the reply's "data" string. Code 0 forwards the
					// Integer 0 itself, so a caller sees data 0 on success.
					if(nResult != 0) {
						data = rootObj.getString("data");
					} else {
						data = nResult;
					}
					
				} catch (Exception e) {
					// Bad JSON, a missing "code", or a non-zero code without "data" all end up
					// here as code 1 with the exception message. The return skips the second
					// sendMsg and the log.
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
