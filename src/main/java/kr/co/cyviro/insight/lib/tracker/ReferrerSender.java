/*
 * Sends install referrer data to a configured server endpoint from a background AsyncTask.
 * saveReferrerToServer first checks connectivity, and if the device is offline it schedules itself
 * again on the main looper one second later, counting attempts in an instance field shared by all
 * calls, until a fixed limit makes it give up. When online it resets that counter, parses the
 * referrer string into a map, adds device, advertising and session fields, and POSTs the map as
 * URL-encoded JSON in a form body, ignoring send failures. Callers reach the single shared
 * instance through getInstance, so every caller shares the retry counter.
 */
package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import kr.co.cyviro.insight.CyviRoCore;
import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.Connectivity;
import kr.co.cyviro.push.Constants;
import kr.co.cyviro.push.HttpMethod;
import kr.co.cyviro.push.util.LogLevel;
import kr.co.cyviro.push.util.Logger;

import org.json.JSONObject;

public class ReferrerSender {


    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ReferrerSender instance = null;
    private int MAX_RETRY_COUNT_TO_CHECK_EXCEED = 3; //네트워크 확인 최대 횟수 : 최초 시도 포함 3번
    /**
     * Kept on the instance rather than in the task because each retry runs in a new AsyncTask; it
     * is reset to 0 once the network is found or the attempt is abandoned.
     */
    private int CURRENT_RETRY_COUNT_TO_CHECK = 0;     //현재 재시도 횟수 : Delay 처리를 위해 클래스 변수로 관리한다.

    public static ReferrerSender getInstance() {
        if (instance == null) {
            instance = new ReferrerSender();
        }
        return instance;
    }

    /**
     * Blocking Play services lookup, so it must run off the main thread; returns an empty string
     * when the lookup throws or yields no info.
     */
    private String getAdvertisingFromOs(Context mContext){
        String _tmpId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            if(adInfo != null){
                _tmpId = adInfo.getId();
            }
        }catch (Exception ex){
            Logger.log(LogLevel.ERROR, "Exception:", ex.getMessage());
        }
        return _tmpId;
    }

    /**
     * Returns at once; the work runs in an AsyncTask, and the final copies exist so the task and
     * the retry Runnable can capture the arguments (the values passed to execute are not read).
     */
    public void saveReferrerToServer(Context mContext, String referrerString, String action) {
        final Context _ctx = mContext;
        final String _ref = referrerString;
        final String _act = action;

        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                HttpURLConnection connection = null;
                DataOutputStream wr = null;
                BufferedReader rd = null;
                StringBuilder sb = null;
                String line = null;
                String url = null;
                // Stays empty on every path; no onPostExecute reads the task result.
                String msg = "";

                try {
                    if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_REFERRER_SAVE","START!!.");

                    //네트워크가 연결되지 않았다면
                    if (!Connectivity.isConnected(_ctx)) {
                        if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_REFERRER_SAVE","Network is not connected.");
                        //3회 이상 요청이면 처리안함.
                        if (CURRENT_RETRY_COUNT_TO_CHECK + 1 < MAX_RETRY_COUNT_TO_CHECK_EXCEED) {
                            // The retry is posted on the main looper, then the Runnable calls
                            // saveReferrerToServer, which starts a fresh AsyncTask, so the network
                            // work still runs off the main thread.
                            Handler _taskHandler = new Handler(Looper.getMainLooper());
                            Runnable _taskRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_REFERRER_SAVE","RETRY CHECK ." + CURRENT_RETRY_COUNT_TO_CHECK);
                                    CURRENT_RETRY_COUNT_TO_CHECK++;
                                    saveReferrerToServer(_ctx, _ref, _act);
                                }
                            };
                            _taskHandler.postDelayed(_taskRunnable, 1000L);
                        } else {
                            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_REFERRER_SAVE","Give up the Save Referrer Data.");
                            CURRENT_RETRY_COUNT_TO_CHECK = 0;
                        }

                        return msg;
                    }

                        // Reset here so a later offline spell gets the full number of checks
                        // again.
                        CURRENT_RETRY_COUNT_TO_CHECK = 0;

                        Map<String, String> referrerInfo = BSUtils.parseReferrer(_ref);

                        // A null or empty parse result means nothing to send, and no request is
                        // made.
                        if (referrerInfo != null && referrerInfo.size() > 0) {
                            BSConfig bsConfig = BSConfig.getInstance(_ctx);
                            BSSession sessionManager = BSSession.getInstance(_ctx, bsConfig);
                            DocumentManager documentManager = DocumentManager.getInstance(_ctx, sessionManager);

                            url = bsConfig.getReferrerSaveUrl();

                            // Without a configured save URL the referrer is silently dropped.
                            if (url == null) {
                                return msg;
                            }

                            if (url.equals("")) {
                                return msg;
                            }

                            try {
                                // Blocking call, allowed here because it runs off the main thread.
                                // If it throws, the ID is sent empty.
                                String advertisingId = getAdvertisingFromOs(_ctx);

                                // These puts replace any referrer parameter with the same key, so
                                // SDK values win over values from the referrer string.
                                referrerInfo.put("deviceId", bsConfig.getUuid());
                                referrerInfo.put("advertisingId", advertisingId);
                                referrerInfo.put("deviceTp", "ADR");
                                referrerInfo.put("_ltvt", String.valueOf(documentManager.getLtvt()));
                                referrerInfo.put("pfno", String.valueOf(bsConfig.getPfno()));

                                referrerInfo.put("action", _act);
                                referrerInfo.put("exceptClick", "Y");
                                referrerInfo.put("from", "sdk");

                                JSONObject jsonData = new JSONObject(referrerInfo);

                                StringBuilder parameter = new StringBuilder();
                                // The body has two form fields, for example
                                // "pfno=12&jsonData=%7B%22action%22...%7D"; encoding the JSON
                                // keeps any & or = inside it from splitting the fields.
                                parameter.append("pfno=").append(bsConfig.getPfno());
                                parameter.append("&jsonData=").append(URLEncoder.encode(jsonData.toString(), "utf-8"));

                                String responseStr = "";

                                if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                                    Log.i("DEBUG_CYVIRO_REFERRER_SAVE[URL]:" ,url);
                                    Log.i("DEBUG_CYVIRO_REFERRER_SAVE[PARAMETER]:" ,jsonData.toString());
                                    Log.i("DEBUG_CYVIRO_REFERRER_SAVE[REQUEST_URL]:" , url + "?"+parameter.toString());
                                }

                                URL targetUrl = new URL(url);
                                connection = (HttpURLConnection) targetUrl.openConnection();
                                connection.setRequestMethod(HttpMethod.POST.toString());
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // The length comes from getBytes() in the default charset, while
                                // writeBytes writes one byte per char; the two agree because the
                                // URL-encoded JSON is plain ASCII.
                                connection.setRequestProperty("Content-Length", Integer.toString(parameter.toString().getBytes().length));
                                connection.setRequestProperty("Content-Language", Constants.CONTENT_LANGUAGE_EN_US);
                                connection.setUseCaches(false);
                                connection.setDoInput(true);
                                connection.setDoOutput(true);

                                wr = new DataOutputStream(connection.getOutputStream());
                                wr.writeBytes(parameter.toString());
                                wr.flush();
                                wr.close();

                                // HttpURLConnection throws here for error status codes, which
                                // lands in the catch below, so a rejected request is dropped the
                                // same way as a network error.
                                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                sb = new StringBuilder();

                                while ((line = rd.readLine()) != null) {
                                    // Each line gets the platform line separator appended, so a
                                    // non-empty response ends with one.
                                    sb.append(line).append(System.getProperty("line.separator"));
                                }

                                responseStr = sb.toString();
                                rd.close();

                                if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_REFERRER_SAVE[response]:" , responseStr);
                            } catch (Exception ex) {
                                //전송 실패는 무시한다.
                            } finally {
                                // Repeats the closes for paths where an exception skipped them;
                                // each close has its own try so a failing close cannot stop
                                // disconnect from running.
                                try { if (wr != null) wr.close(); } catch (Exception ignored) { }
                                try { if (rd != null) rd.close(); } catch (Exception ignored) { }
                                if (connection != null) connection.disconnect();
                            }
                        } else {
                            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_REFERRER_SAVE","Referrer Data is Empty.");
                        }
                } catch (Exception ex) {
                    // Catches failures outside the send block, such as referrer parsing or config
                    // and session lookup, and only prints the stack trace.
                    ex.printStackTrace();
                }

                return msg;
            }

        }.execute(mContext, referrerString, action , null);
    }
}
