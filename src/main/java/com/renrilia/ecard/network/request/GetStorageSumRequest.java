/*
 * Retrieves the logged-in user's summary from summary.sp, the path without the v1-1 segment, and
 * reports through the inherited sendMsg. If no login exists, the constructor sends code 1000 at
 * once and leaves the request null; otherwise it builds a GET request whose listeners run once
 * _execute has queued it. Code 0 yields a GetStorageSumResponse, other codes the data string, and
 * any parse or network failure code 1.
 */
package com.renrilia.ecard.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.ecard.network.manager.StringRequestBase;
import com.renrilia.ecard.network.response.GetStorageSumResponse;
import com.renrilia.ecard.util.EncodingUtil;
import com.renrilia.manager.LoginManager;

import org.json.JSONObject;

public class GetStorageSumRequest extends NetworkBase {
	private final String TAG = GetStorageSumRequest.class.getSimpleName();
	private StringRequestBase mStorageSumRequest = null;
	public static final int TYPE_SEND_CARD = 0;
	public static final int TYPE_RECV_CARD = 1;

	public GetStorageSumRequest(Context context, int reqId, INetworkResponse responseCallBack) {
		super(context, reqId, responseCallBack);

		LoginManager loginMananger = LoginManager.getInstance(context);
		if (!loginMananger.isLogin()) {
			sendMsg(1000, "로그인 필요");
		} else {

			// Format slots are positional, so %1$s, %2$s and %3$s take the user number, the
			// encoded key and the encoded phone number in that order.
			String uri = String.format(
					"https://api.msgbox-service.example/domain/rest/spceUserMsg/summary.sp" +
					"?userIdx=%1$s" +
					"&apiKey=%2$s" +
					"&cpNo=%3$s",
					loginMananger.getUser().getUserNo(),
					EncodingUtil.getEncKey(),
					EncodingUtil.getPhoneNum(loginMananger.getUser().getPhoneNumber().replace("-","")));
			mStorageSumRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());
		}

	}

	@Override
	protected void _execute() {
		// Skips the queue when the login check left the request null.
		if (mStorageSumRequest != null) {
			mQueue.add(mStorageSumRequest);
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
					// getInt also accepts a numeric string such as "0", but a missing code throws
					// to the catch.
					nResult = jsonObj.getInt("code");
					Gson gson;
					if(nResult == 0) {
						gson = new Gson();
						result = gson.fromJson(response.toString(), GetStorageSumResponse.class);
					} else {
						result = jsonObj.getString("data");
					}

				} catch (Exception e) {
					// On a parse failure the callback fires only here, with code 1.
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
				sendMsg(1, error.getMessage());
				Log.e(TAG, "Request FAILED : " + error);
			}
		};
	}

}
