/*
 * Fetches the BGM list for the logged-in user and reports the outcome through sendMsg as a result
 * code plus a payload. The constructor checks login first. Without a login it sends code 1000 at
 * once and builds no request, so _execute then enqueues nothing. With a login it builds a GET URL,
 * _execute adds the request to mQueue, and Volley calls one of the two listeners made here.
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
import com.renrilia.ecard.network.response.GetBgmListResponse;
import com.renrilia.ecard.util.EncodingUtil;
import com.renrilia.manager.LoginManager;

import org.json.JSONObject;

/**
 * BGM 리스트 가져오는 리퀘스트
 */
public class GetBgmListRequest extends NetworkBase {
    private final String TAG = GetBgmListRequest.class.getSimpleName();

    public static final int TYPE_MESSAGE_CARD = 0;
    public static final int TYPE_PHOTO_CARD = 1;
    public static final int TYPE_VIDEO_CARD = 2;     // 영상 카드

    /**
     * Stays null when no user is logged in, which is why _execute checks it.
     */
    private StringRequestBase mBgmListRequest = null;

    public GetBgmListRequest(Context context, int reqId, INetworkResponse responseCallBack)
    {
        super(context, reqId, responseCallBack);


        LoginManager lm = LoginManager.getInstance(context);
        if(lm.isLogin() == false)
        {
            sendMsg(1000, "로그인 필요");
        }
        else
        {
            // The query carries the user number, the key from EncodingUtil.getEncKey() and the
            // fixed device type ANDD. %1$s formats whatever getUserNo returns through its string
            // form.
            String uri = String.format("https://api.greeting-service.example/domain/rest/spceDefBgm/list.sp?userIdx=%1$s&apiKey=%2$s&deviceType=%3$s", lm.getUser().getUserNo(), EncodingUtil.getEncKey(), "ANDD");

            mBgmListRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());
        }

    }

    @Override
    protected void _execute() {
        if(null != mBgmListRequest)
        {
            mQueue.add(mBgmListRequest);
        }
    }


    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starts at 1, the same code used below for parse and network failures, so a
                // server code of 1 cannot be told apart from a local failure.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    // Only code 0 maps the whole body onto GetBgmListResponse. Any other code
                    // sends the server's data string instead, for example code 5 with data "x"
                    // gives sendMsg(5, "x").
                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        result = gson.fromJson(response.toString(), GetBgmListResponse.class);

                    }
                    else
                    {
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // After a parse failure only code 1 is reported, and the sendMsg below is
                    // skipped.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // Runs only when both parsing steps succeed. The payload is a GetBgmListResponse
                // or a String depending on nResult, so a receiver must check the code before
                // casting.
                sendMsg(nResult, result);

                Log.e(TAG, "Request HTTP SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, including a timeout after all retries from
                // StringRequestBase, also report code 1. The message comes from the VolleyError
                // and can be null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }

}
