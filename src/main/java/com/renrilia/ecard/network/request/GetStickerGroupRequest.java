/*
 * Requests the sticker group list for the logged-in user and reports a code and payload through
 * sendMsg. The constructor gates everything on LoginManager. It sends code 1000 without building a
 * request when nobody is logged in, and otherwise builds the GET URL. _execute queues the request
 * only if it exists. Volley then calls exactly one of the listeners, and each ends in one sendMsg
 * call.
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
import com.renrilia.ecard.network.response.GetStickerGroupResponse;
import com.renrilia.ecard.util.EncodingUtil;
import com.renrilia.manager.LoginManager;

import org.json.JSONObject;

public class GetStickerGroupRequest extends NetworkBase {
    private final String TAG = GetStickerGroupRequest.class.getSimpleName();

    public static final int TYPE_MESSAGE_CARD = 0;
    public static final int TYPE_PHOTO_CARD = 1;
    public static final int TYPE_VIDEO_CARD = 2;     // 영상 카드

    /**
     * Left null when the login check fails, and _execute relies on that.
     */
    private StringRequestBase mGetStickerGroupRequest = null;

    public GetStickerGroupRequest(Context context, int reqId, INetworkResponse responseCallBack)
    {
        super(context, reqId, responseCallBack);


        LoginManager lm = LoginManager.getInstance(context);
        if(lm.isLogin() == false)
        {
            sendMsg(1000, "로그인 필요");
        }
        else
        {
            // The user number, the key from EncodingUtil.getEncKey() and the constant device type
            // ANDD are the only query values.
            String uri = String.format("https://api.greeting-service.example/domain/rest/spceDefStickerGrp/list.sp?userIdx=%1$s&apiKey=%2$s&deviceType=%3$s", lm.getUser().getUserNo(), EncodingUtil.getEncKey(), "ANDD");

            mGetStickerGroupRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());
        }

    }

    @Override
    protected void _execute() {
        if(null != mGetStickerGroupRequest)
        {
            mQueue.add(mGetStickerGroupRequest);
        }
    }


    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Shares the value 1 with the failure paths below, so a server code of 1 looks
                // like a parse or network failure.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    // Code 0 maps the entire body onto GetStickerGroupResponse. Any other code
                    // forwards the data string.
                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        result = gson.fromJson(response.toString(), GetStickerGroupResponse.class);

                    }
                    else
                    {
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // A parse failure is reported once with code 1 and returns here.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // The payload type depends on nResult, so the receiver has to branch on the code
                // before using it.
                sendMsg(nResult, result);

                Log.e(TAG, "Request HTTP SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts report code 1, with a message that can be null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }

}
