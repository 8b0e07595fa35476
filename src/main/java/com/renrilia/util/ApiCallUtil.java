/*
 * Synchronous HTTP helpers built on the Apache HttpClient, to be called from a background thread.
 * callGetAPI fetches a URL and returns the response body as one string. callAPISuccessLog posts a
 * form holding a MAC address value and a message index to the beacon server's successLog path.
 * Each call creates its own DefaultHttpClient and shuts its connection manager down in finally, so
 * no connection state is shared between calls. Errors are logged, not thrown.
 */
package com.renrilia.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP API 호출을 위한 클래스
 */
public class ApiCallUtil {

    /**
     * Returns an empty string for a non-200 status or on any protocol or I/O error, so an empty
     * result does not by itself tell a failure from an empty body.
     */
    public static String callGetAPI(String url) {
        StringBuilder sb = new StringBuilder();

        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try{
            HttpResponse response = client.execute(httpGet);
            StatusLine line = response.getStatusLine();

            if(line.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));

                String line2 = null;
                // readLine drops line breaks, so a multi-line body comes back joined; a body of
                // "a\nb" returns "ab".
                while((line2 = br.readLine()) != null) {
                    sb.append(line2);
                }
                br.close();

                Log.e(ApiCallUtil.class.toString(),sb.toString() + "::::::::::::::::::success to download file");

            } else {
                Log.e(ApiCallUtil.class.toString(),sb.toString() + "::::::::::::::::::Failed to download file");
            }

        } catch(ClientProtocolException e) {
            Log.e(ApiCallUtil.class.toString(),e.toString());

        } catch(IOException e) {
            Log.e(ApiCallUtil.class.toString(),e.toString());
        } finally {
            // Runs on success and on failure, releasing the client's connections; by then the body
            // has already been copied into sb.
            client.getConnectionManager().shutdown();
        }


        return sb.toString();
    }

    /**
     * Returns an empty string in every case; the response body goes only to the log.
     */
    public static String callAPISuccessLog(String userMacAddr, String indexPushMessage) {
        StringBuilder sb = new StringBuilder();

        HttpClient client = new DefaultHttpClient();

        // Routing the URL through beaconServer lets the renrilia.beacon.host property redirect
        // this request.
        HttpPost httpPost = new HttpPost(beaconServer("http://203.0.113.10:8080/api/successLog"));
        List<NameValuePair> postDataList = new ArrayList<NameValuePair>(2);

        postDataList.add(new BasicNameValuePair("userMacAddr", userMacAddr));
        postDataList.add(new BasicNameValuePair("messageIdx", indexPushMessage));

        try{

            // Encoded as UTF-8 form data, which gives a body of the form
            // userMacAddr=...&messageIdx=...
            httpPost.setEntity(new UrlEncodedFormEntity(postDataList, "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            StatusLine line = response.getStatusLine();

            if(line.getStatusCode() == HttpStatus.SC_OK){

                // Both branches read the whole entity with EntityUtils.toString before the client
                // shuts down in finally.
                Log.d(ApiCallUtil.class.toString(), "Http Response : " + EntityUtils.toString(response.getEntity()));
            } else {
                Log.e(ApiCallUtil.class.toString(), "Http Response : " + EntityUtils.toString(response.getEntity()));
            }

        } catch(ClientProtocolException e) {
            Log.e(ApiCallUtil.class.toString(), e.toString());
        } catch(IOException e) {
            Log.e(ApiCallUtil.class.toString(), e.toString());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return sb.toString();
    }

    /**
     * A URL of the beacon servers, whose address the code names; the system property
     * renrilia.beacon.host, where it is set, takes that address's place (the tests: this machine).
     */
    public static String beaconServer(String url) {
        String host = System.getProperty("renrilia.beacon.host");
        // replaceFirst changes only the first match. A URL with no match is returned unchanged, as
        // it is when the property is not set.
        return host == null ? url : url.replaceFirst("203\\.0\\.113\\.1[01]", host);
    }
}
