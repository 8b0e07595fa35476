package com.evladex.mobile.datamanager.http;

import com.evladex.mobile.datamanager.http.parser.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CurrentMemberParser implements Parser {
    @Override
    public Object dataParser(InputStream is) {
        CurrentMemberEntity member = null;

        StringBuilder sb = new StringBuilder();

        try {
            int ch;
            // The stream is decoded with the platform default charset and never closed.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            while (true) {
                ch = br.read();
                if (ch == -1)
                    break;
                sb.append((char) ch);
            }

            try {
                // The entity is created before parsing, so malformed JSON still returns an empty
                // entity rather than null, with error code 0 (server communication failure).
                member = new CurrentMemberEntity();
                JSONObject resp = new JSONObject(sb.toString());

                // getInt throws JSONException when "result" is missing or not numeric, and the
                // catch below then returns the empty entity with error code 0.
                int errorCode = Integer.parseInt(resp.getInt("result") + "");
                if(errorCode != 100){

                    FaultAPI fApi = new FaultAPI();
                    fApi.setCode(errorCode);

                    return fApi;
                }

                // optString yields "" for a missing key, so absent fields become empty strings,
                // not null.
                member.setKey(resp.optString("syncKey"));
                member.setBuddyCount(resp.optString("buddyReqCount"));
                member.setUserSeq(resp.optString("serviceUserSeq"));

                member.setProtocalVersion(resp.optString("protocolVersion")); // 프로토콜 버전
                member.setAppVersion(resp.optString("appVersion")); // 앱 버전

            } catch (JSONException e) {
                e.printStackTrace();
                member.setErrorCode(0);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return member;
    }
}
