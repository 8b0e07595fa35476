/*
 * Requests the stickers of one group, chosen by grpIdx, for the logged-in user and passes the
 * outcome to sendMsg. When no user is logged in, the constructor sends code 1000 and creates
 * nothing, so a later _execute does nothing. When a user is logged in, the GET request is built in
 * the constructor and queued by _execute. A code-0 body becomes a GetStickerGroupResponse, and
 * other codes carry the server's data string.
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

public class GetStickerListRequest extends NetworkBase{
    private final String TAG = GetStickerListRequest.class.getSimpleName();

    public static final int TYPE_MESSAGE_CARD = 0;
    public static final int TYPE_PHOTO_CARD = 1;
    public static final int TYPE_VIDEO_CARD = 2;     // 영상 카드

    /**
     * Non-null only after a successful login check.
     */
    private StringRequestBase mGetStickerListRequest = null;

    public GetStickerListRequest(Context context, int reqId, INetworkResponse responseCallBack, int grpIdx)
    {
        super(context, reqId, responseCallBack);


        LoginManager lm = LoginManager.getInstance(context);
        if(lm.isLogin() == false)
        {
            sendMsg(1000, "로그인 필요");
        }
        else
        {
            // Same path and parameters as the group request, with grpIdx appended as a fourth
            // value. For example, grpIdx 7 adds &grpIdx=7.
            String uri = String.format("https://api.greeting-service.example/domain/rest/spceDefStickerGrp/list.sp?userIdx=%1$s&apiKey=%2$s&deviceType=%3$s&grpIdx=%4$s", lm.getUser().getUserNo(), EncodingUtil.getEncKey(), "ANDD", grpIdx);

            mGetStickerListRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());
        }

    }

    @Override
    protected void _execute() {
        if(null != mGetStickerListRequest)
        {
            mQueue.add(mGetStickerListRequest);
        }
    }


    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The default 1 equals the failure code used below, so a server code of 1 is
                // indistinguishable from a local failure.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        // On code 0 the body is the group list's answer, so it is mapped onto
                        // GetStickerGroupResponse.
                        result = gson.fromJson(response.toString(), GetStickerGroupResponse.class);

                    }
                    else
                    {
                        // For non-zero codes the payload is the data string. A missing data field
                        // sends control to the catch block.
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // Reports the failure once and skips the send below.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // Runs only after a successful parse, with the payload type chosen by nResult.
                sendMsg(nResult, result);

                Log.e(TAG, "Request HTTP SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and other Volley errors report code 1. The message passed on can be
                // null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }

}
