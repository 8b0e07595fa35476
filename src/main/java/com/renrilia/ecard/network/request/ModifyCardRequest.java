/*
 * Sends a card edit to modify.sp as a POST whose body is the Gson JSON of a ModCardData. The
 * constructor stamps the API key onto the caller's object, serializes it once and builds the
 * request with its listeners, and _execute queues it. Replies are handled as in the storage
 * requests: code 0 parses into GetRegModCardResponse, other codes forward the data string, and
 * failures report code 1.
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
import com.renrilia.ecard.network.response.GetRegModCardResponse;
import com.renrilia.ecard.util.EncodingUtil;

import org.json.JSONObject;

public class ModifyCardRequest extends NetworkBase {
	private final String TAG = ModifyCardRequest.class.getSimpleName();
	private JsonRequestBase mModifyCardRequest = null;
	public static final int TYPE_SEND_CARD = 0;
	public static final int TYPE_RECV_CARD = 1;

	/**
	 * There is no login check here, and regCardData must be non-null because setApiKey is called
	 * on it first.
	 */
	public ModifyCardRequest(Context context, int reqId, INetworkResponse responseCallBack, ModCardData regCardData) {
		super(context, reqId, responseCallBack);

		// API Key 생성
		regCardData.setApiKey(EncodingUtil.getEncKey());

		// Json 변환
		Gson gson = new Gson();
		// The body is fixed at this point, so edits to regCardData after construction are not
		// sent, while the apiKey change stays on the caller's object.
		String params = gson.toJson(regCardData);

		mModifyCardRequest = new JsonRequestBase(
				Request.Method.POST,
				"https://api.msgbox-service.example/domain/rest/spceUserMsg/modify.sp",
				params,
				createMyReqSuccessListener(),
				createMyReqErrorListener());
	}

	@Override
	protected void _execute() {
		if (mModifyCardRequest != null) {
			mQueue.add(mModifyCardRequest);
		}
	}
	
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Object result = null;
				int nResult = 1;
				
				try {
					JSONObject jsonObj = new JSONObject(response);
					nResult = jsonObj.getInt("code");
					Gson gson;
					if(nResult == 0) {
						gson = new Gson();
						result = gson.fromJson(response.toString(), GetRegModCardResponse.class);
					} else {
						result = jsonObj.getString("data");
					}

				} catch (Exception e) {
					// On a parse failure the callback fires once here with code 1 and the
					// success path below is skipped.
					sendMsg(1, e.getMessage());
					e.printStackTrace();
					return;
				}

				sendMsg(nResult, result);
				Log.e(TAG, "Request HTTP SUCESS");
				
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors report code 1 with Volley's message.
				sendMsg(1, error.getMessage());
				Log.e(TAG, "Request FAILED : " + error);
			}
		};
	}
}
