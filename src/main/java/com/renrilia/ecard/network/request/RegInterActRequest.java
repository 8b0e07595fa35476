/*
 * Sends one interaction on a received card as a POST. The constructor writes rcvIdx, msgIdx, the
 * encoded API key and rcvInact into a JSON body and builds the JsonRequestBase, and _execute adds
 * it to mQueue. The listeners pass exactly one result to sendMsg for each reply or failure.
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

public class RegInterActRequest extends NetworkBase {

    private final String TAG = RegInterActRequest.class.getSimpleName();

    private JsonRequestBase mRegInterActRequest = null;

    /**
     * Three int codes, 0 to 2. The constructor forwards any int as rcvInact without checking it
     * against these.
     */
    public static final int INT_ACT_LIKE = 0;
    public static final int INT_ACT_JOY = 1;
    public static final int INT_ACT_HAPPY = 2;

    public RegInterActRequest(Context _context, int _reqCode, INetworkResponse _cb,
                              int _userCardIdx, int _msgIdx, int _interAct) {

        super(_context, _reqCode, _cb);

        JSONObject params = new JSONObject();

        try {
            // The card index parameter goes out under the key rcvIdx, not under its own name.
            params.put("rcvIdx", _userCardIdx);
            params.put("msgIdx", _msgIdx);
            params.put("apiKey", EncodingUtil.getEncKey());
            params.put("rcvInact", _interAct);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String reqParam = params.toString();

        Log.i(TAG, "params : rcvIdx=" + _userCardIdx + ", msgIdx=" + _msgIdx + ", rcvInact=" + _interAct);

        mRegInterActRequest = new JsonRequestBase(
                Request.Method.POST,
                "https://api.greeting-service.example/domain/rest/spceUserMsg/interact.sp",
                reqParam,
                createMyReqSuccessListener(),
                createMyReqErrorListener());
    }

    @Override
    protected void _execute() {
        if (mRegInterActRequest != null)
            mQueue.add(mRegInterActRequest);
    }

    // 호출 중 String Response
    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String _response) {

                String data = null;
                int nResult = 1;

                try {
                    JSONObject rootObj = new JSONObject(_response);
                    nResult = rootObj.getInt("code");

                    // On code 0, data stays null, so the caller receives the code with no payload.
                    // Any other code forwards the "data" string, and a missing "data" key throws
                    // into the catch.
                    if (nResult != 0) {
                        data = rootObj.getString("data").toString();
                    }

                } catch (Exception e) {
                    // Parse failures and a missing "code" are reported as 1 with the exception
                    // message, and the return keeps the success log from running.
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
                // Volley network and HTTP failures also map to code 1, with the error's message as
                // payload. By code alone, they look the same as a server reply whose code is 1.
                sendMsg(1, _err.getMessage());
                Log.e(TAG, "Request FAILED : " + _err);
            }
        };
    }
}
