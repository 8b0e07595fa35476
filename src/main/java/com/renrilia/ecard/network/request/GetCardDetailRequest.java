/*
 * Requests frame data filtered by a definition type and index for the logged-in user and passes
 * the code and payload to sendMsg from NetworkBase. Construction decides everything. If no user is
 * logged in, code 1000 is sent immediately and the request field stays null. Otherwise the GET
 * request is built here and only queued when _execute runs. Volley later invokes the success or
 * error listener, and each listener ends in a single sendMsg call.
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
import com.renrilia.ecard.network.response.GetCardDetailResponse;
import com.renrilia.ecard.util.EncodingUtil;
import com.renrilia.manager.LoginManager;

import org.json.JSONObject;

public class GetCardDetailRequest extends NetworkBase {
    private final String TAG = GetCardDetailRequest.class.getSimpleName();

    public static final int TYPE_MESSAGE_CARD = 0;
    public static final int TYPE_PHOTO_CARD = 1;
    public static final int TYPE_VIDEO_CARD = 2;
    /**
     * Assigned only in the logged-in branch. A null value turns _execute into a no-op after code
     * 1000 has already been sent from the constructor.
     */
    private StringRequestBase mGetCardListRequest = null;

    public GetCardDetailRequest(Context context, int reqId, INetworkResponse responseCallBack, int defType, int defIdx)
    {
        super(context, reqId, responseCallBack);

        LoginManager lm = LoginManager.getInstance(context);
        if(lm.isLogin() == false)
        {
            sendMsg(1000, "로그인 필요");
        }
        else
        {
            // defType and defIdx are ints formatted with %s, which gives their decimal form. For
            // example, defType 1 and defIdx 42 produce defType=1&defIdx=42.
            String uri = String.format("https://api.greeting-service.example/domain/rest/spceDefFrame/list.sp?userIdx=%1$s&apiKey=%2$s&deviceType=%3$s&defType=%4$s&defIdx=%5$s",
                    lm.getUser().getUserNo(), EncodingUtil.getEncKey(), "ANDD", defType, defIdx);

            mGetCardListRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());
        }
    }

    @Override
    protected void _execute() {
        if(null != mGetCardListRequest)
        {
            mQueue.add(mGetCardListRequest);
        }
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Default result code; a parse failure is reported from the catch block
                // instead.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    // Only code 0 is parsed into GetCardDetailResponse. For any other code the
                    // data field becomes the payload, and if that field is absent the catch block
                    // reports code 1 instead.
                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        result = gson.fromJson(response.toString(), GetCardDetailResponse.class);
                    }
                    else
                    {
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // A failed parse sends one callback with the exception message and
                    // returns.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // The payload type follows the code: a GetCardDetailResponse for 0, a String
                // otherwise.
                sendMsg(nResult, result);

                Log.e(TAG, "Request SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and timeout failures arrive here and share code 1 with parse failures.
                // error.getMessage() may be null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }
}
