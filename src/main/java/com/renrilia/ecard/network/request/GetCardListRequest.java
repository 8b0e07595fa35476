/*
 * Loads the list of card definitions of one type, sorted by a caller-given key and order, for the
 * logged-in user, and reports the outcome via sendMsg. A missing login is reported as code 1000
 * from the constructor, and no request is created. A logged-in user gets a GET request that
 * _execute adds to mQueue. The success listener turns the JSON body into either a
 * GetCardListResponse or an error string.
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
import com.renrilia.ecard.network.response.GetCardListResponse;
import com.renrilia.ecard.util.EncodingUtil;
import com.renrilia.manager.LoginManager;

import org.json.JSONObject;

public class GetCardListRequest extends NetworkBase {
    private final String TAG = GetCardListRequest.class.getSimpleName();

    public static final int TYPE_MESSAGE_CARD = 0;
    public static final int TYPE_PHOTO_CARD = 1;
    public static final int TYPE_VIDEO_CARD = 2;
    /**
     * Null exactly when the login check failed, so _execute can be called either way.
     */
    private StringRequestBase mGetCardListRequest = null;

    public GetCardListRequest(Context context, int reqId, INetworkResponse responseCallBack, int defType, String listSortKey, String listSortOrder)
    {
        super(context, reqId, responseCallBack);

        LoginManager lm = LoginManager.getInstance(context);
        if(lm.isLogin() == false)
        {
            sendMsg(1000, "로그인 필요");
        }
        else
        {
            // defType goes through %2$d, so it must stay an int. listSortKey and listSortOrder are
            // inserted verbatim with no URL encoding. For example, defType 2 with key "date" and
            // order "desc" yields defType=2&listSortKey=date&listSortOrder=desc.
            String uri = String.format("https://api.greeting-service.example/domain/rest/spceDefFrame/list.sp?userIdx=%1$s&defType=%2$d&listSortKey=%3$s&listSortOrder=%4$s&apiKey=%5$s&deviceType=%6$s", lm.getUser().getUserNo(), defType, listSortKey, listSortOrder, EncodingUtil.getEncKey(), "ANDD");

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
                // A server code of 1 looks the same to the receiver as the local failures below,
                // which also send 1.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    // Zero is the only success code. The full body, not just data, goes to Gson.
                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        result = gson.fromJson(response.toString(), GetCardListResponse.class);
                    }
                    else
                    {
                        // Non-zero codes carry a message in data. Without that field a
                        // JSONException sends the catch path.
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // Returns here, so a parse error yields a single callback.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // nResult here is always the server's code, never the default.
                sendMsg(nResult, result);

                Log.e(TAG, "Request SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A VolleyError message can be null, so sendMsg may receive a null payload.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }
}
