/*
 * Fetches a board list for a given board kind and hands the result code and payload to sendMsg.
 * This request does no login check and sends no user id or key. The request is built
 * unconditionally in the constructor, so _execute enqueues it whenever it is called. The success
 * listener maps a code-0 body onto GetNotiResponse and any other code to the server's data string.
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
import com.renrilia.ecard.network.response.GetNotiResponse;

import org.json.JSONObject;

public class GetNotiListRequest extends NetworkBase {
    private final String TAG = GetNotiListRequest.class.getSimpleName();

    public static final int KIND_NOTI = 0;
    public static final int KIND_EVENT = 1;

    private StringRequestBase mNotiListRequest = null;

    public GetNotiListRequest(Context context, int reqId, INetworkResponse responseCallBack, int borderKind)
    {
        super(context, reqId, responseCallBack);

        // The int borderKind is formatted with %1$s and becomes the boardKind value, for example 1
        // gives boardKind=1.
        String uri = String.format("https://api.greeting-service.example/domain/rest/spceBoard/list.sp?boardKind=%1$s", borderKind);

        mNotiListRequest = new StringRequestBase(Request.Method.GET, uri, createMyReqSuccessListener(), createMyReqErrorListener());

    }

    @Override
    protected void _execute() {
        if(null != mNotiListRequest)
        {
            mQueue.add(mNotiListRequest);
        }
    }


    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Initial value 1 matches the code used for parse and network failures, so a
                // server code of 1 is ambiguous to the receiver.
                int nResult = 1;

                Object result = null;

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    nResult = jsonObj.getInt("code");

                    // A missing or non-integer code field throws before this test and ends in the
                    // catch block.
                    if(0 == nResult)
                    {
                        Gson gson = new Gson();
                        result = gson.fromJson(response.toString(), GetNotiResponse.class);

                    }
                    else
                    {
                        result = (String)jsonObj.getString("data");
                    }


                } catch (Exception e) {
                    // The failure is reported once and execution stops here, so no second
                    // message is sent.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // The payload is a GetNotiResponse when nResult is 0, otherwise the String from
                // data.
                sendMsg(nResult, result);

                Log.e(TAG, "Request HTTP SUCESS");

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts also map to code 1, and their message can be
                // null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }

}
