/*
 * Fetches one stored card message, identified by msgIdx and cardKind, for the logged-in user and
 * reports the result through sendMsg. The constructor checks login. Without it, code 1000 goes out
 * at once and no request exists. With it, the URL is built from the user number, key, message
 * index, card kind and an encoded phone number. _execute puts the request on mQueue, and the
 * listeners convert the reply into a code and payload.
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
import com.renrilia.ecard.network.response.GetStorageDetailResponse;
import com.renrilia.ecard.util.EncodingUtil;
import com.renrilia.manager.LoginManager;

import org.json.JSONObject;

public class GetStorageDetailRequest extends NetworkBase {
    private final String TAG = GetStorageDetailRequest.class.getSimpleName();

    public static final int TYPE_SEND_CARD = 0;
    public static final int TYPE_RECV_CARD = 1;

    public static final int MTH_FACEBOOK = 0;
    public static final int MTH_KAKAOTALK = 1;
    public static final int MTH_ETC = 2;

    public static final int INTACT_LIKE = 0;
    public static final int INTACT_DELIGTH = 1;
    public static final int INTACT_EMOTION = 2;

    /**
     * Stays null if the login check failed, so _execute becomes a no-op.
     */
    private StringRequestBase mStorageDetailRequest = null;

    public GetStorageDetailRequest(Context context, int reqId, INetworkResponse responseCallBack, int msgIdx, int cardKind)
    {
        super(context, reqId, responseCallBack);

        LoginManager lm = LoginManager.getInstance(context);
        if(lm.isLogin() == false)
        {
            sendMsg(1000, "로그인 필요");
        }
        else
        {
            // msgIdx and cardKind use %d and must be ints. cpNo is the user's phone number with
            // every hyphen removed and then passed through EncodingUtil.getPhoneNum, so for
            // example "12-34" becomes "1234" before encoding.
            String uri = String.format("https://api.greeting-service.example/domain/rest/spceUserMsg/get.sp?userIdx=%1$s&apiKey=%2$s&msgIdx=%3$d&cardKind=%4$d&cpNo=%5$s",
                    lm.getUser().getUserNo(), EncodingUtil.getEncKey(), msgIdx, cardKind, EncodingUtil.getPhoneNum(lm.getUser().getPhoneNumber().replace("-", "")));

            mStorageDetailRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());
        }
    }

    @Override
    protected void _execute() {
        if(null != mStorageDetailRequest)
        {
            mQueue.add(mStorageDetailRequest);
        }
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starts at 1, the value also sent for parse and network failures, so a server
                // code of 1 reaches the receiver the same way.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    // Code 0 means the full body is mapped onto GetStorageDetailResponse. Other
                    // codes return only the data string.
                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        result = gson.fromJson(response.toString(), GetStorageDetailResponse.class);

                    }
                    else
                    {
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // The method returns after this send, so a failed parse delivers only
                    // this one callback.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // The payload is a GetStorageDetailResponse for code 0 and a String for every
                // other code.
                sendMsg(nResult, result);

                Log.e(TAG, "Request HTTP SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures, including timeouts after the retries from StringRequestBase,
                // report code 1 with a message that can be null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }

}
