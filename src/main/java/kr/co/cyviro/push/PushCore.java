/*
 * Registers the device for GCM push and reports it to the tracking server. saveDiviceInfo is the
 * entry point: it keeps the Activity and its application Context in static fields, then picks a
 * mode. If the preferences flag shows no successful report yet, it checks the network and Play
 * services and runs INSERT, which fetches a token, device ID and advertising ID, stores them and
 * posts them. Otherwise it runs UPDATE, which posts the stored values. Both modes post a
 * URL-encoded form on a background AsyncTask. A success reply to an INSERT sets the flag, so later
 * launches only update.
 */
package kr.co.cyviro.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.cyviro.insight.lib.util.Connectivity;
import kr.co.cyviro.push.util.LogLevel;
import kr.co.cyviro.push.util.Logger;

import static kr.co.cyviro.push.Constants.*;

public class PushCore {
    /**
     * Lazily created by getInstance; the static fields below are shared by all callers and set by
     * saveDiviceInfo.
     */
    private static PushCore push = null;
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static GoogleCloudMessaging _gcmForSdk = null;
    /**
     * Set by saveDiviceInfo; most methods that touch preferences dereference it, so saveDiviceInfo
     * must run first.
     */
    public static Context _contextForDevice = null;
    public static Activity _mainActivity = null;
    public  static InstanceID _gcmInstanceId = null;

    private boolean _isSentDeviceInfoForWisePush = false;


    /**
     * Filled by setSenderId from manifest metadata; it stays null if the metadata or entry is
     * missing and is passed to InstanceID.getToken unchanged.
     */
    private static String senderId;
    private String _myToken = "";
    private String _deviceId = "";
    private String _advertisingId;

    private int    _profileNo = 0;
    private int    _cusNo = 0;

    /**
     * Mode strings compared with equals inside the background task: INSERT fetches fresh IDs, and
     * UPDATE reuses the stored ones.
     */
    private String DEVICE_INSERT = "INSERT";
    private String DEIVCE_UPDATE = "UPDATE";

    /**
     * Called from the background task after an INSERT reply starts with the success code; apply
     * writes to disk asynchronously.
     */
    public static void successToSendDeviceInfo() {
        SharedPreferences  preferences = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES, true);
        editor.apply();
    }

    public static PushCore getInstance() {
        if(push == null)
            push = new PushCore();

        return push;
    }

    /**
     * 구글 발급 GCM sender ID 셋팅
     */
    public void setSenderId() {
        // Reads the application's manifest metadata; if there is no bundle, senderId keeps its
        // previous value.
        try {
            Bundle bundle = _contextForDevice.getApplicationContext().getPackageManager().getApplicationInfo(_contextForDevice.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;

            if (bundle != null) {
                senderId = bundle.getString(PROPERTY_SENDER_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(LogLevel.ERROR, "Exception:", e.getMessage(), e);
        }
    }

    public String getToken() {
        // Until both _contextForDevice and _mainActivity are set, this returns the cached field;
        // after that, each call reads the stored token again, or "" if there is none.
        if(_contextForDevice != null && _mainActivity != null) {
            SharedPreferences prefs = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            _myToken = prefs.getString(PROPERTY_REG_ID, "");
        }
        return _myToken;
    }

    public String getDeviceId() {
        // Follows the same pattern as getToken, for the stored device ID.
        if(_contextForDevice != null && _mainActivity != null) {
            SharedPreferences prefs = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            _deviceId = prefs.getString(DEVICE_REG_ID, "");
        }
        return _deviceId;
    }

    public String getAdvertisingId() {
        // The cached field here starts as null rather than "", so this returns null until
        // saveDiviceInfo has set the context and Activity.
        if(_contextForDevice != null && _mainActivity != null) {
            SharedPreferences prefs = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            _advertisingId = prefs.getString(ADVERTISING_REG_ID, "");
        }
        return _advertisingId;
    }
    /**
     * 앱 버전 추출
     * @return 앱 버전 정보
     */
    private int getAppVersion() {
        try {
            // versionCode is stored next to the token by storeRegistrationId so that a changed app
            // version can be detected.
            PackageInfo packageInfo = _contextForDevice.getPackageManager()
                    .getPackageInfo(_contextForDevice.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e.getMessage());
        }
    }

    /**
     * 구글 플레이 서비스 가능 유무
     * @return 구글 플레이 서비스 가능 유무
     */
    private boolean checkPlayServices() {

        // Uses _mainActivity for both the check and the dialog, so saveDiviceInfo must set it
        // first.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_mainActivity);
        Logger.log(LogLevel.INFO, "resultCode:", "" + resultCode);

        boolean _isGooglePlayServiceAvaliable = true;

        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable error shows a dialog the user can act on; any other error finishes the
            // Activity. In both cases false is returned and no request is started.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, _mainActivity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logger.log(LogLevel.ERROR, "This device is not supported.");
                _mainActivity.finish();
            }
            _isGooglePlayServiceAvaliable = false;
        }
        return _isGooglePlayServiceAvaliable;
    }

    /**
     * GCM 토큰 가져오기
     * @return 저장된 GCM 토큰 정보
     */
    private String getRegistrationId() {
        SharedPreferences prefs = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Logger.log(LogLevel.ERROR, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
            Logger.log(LogLevel.ERROR, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * GCM 토큰 및 기기 정보 저장
     */
    private void storeRegistrationId(String regId, String _did, String _aid) {
        // Writes the token, device ID, advertising ID and current versionCode in one editor, so
        // they are applied together. apply does not block the background thread on disk.
        SharedPreferences prefs = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int appVersion = getAppVersion();

        Logger.log(LogLevel.DEBUG, "Saving regId on app version:", appVersion + "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putString(DEVICE_REG_ID, _did);
        editor.putString(ADVERTISING_REG_ID, _aid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Package-private; returns true only when ContextCompat declares a method named
     * checkSelfPermission and READ_PHONE_STATE is granted.
     */
    boolean checkSelfPermission() {
        boolean _hasChecSelfPermission = false;

        try
        {
            Class cc = ContextCompat.class;
            // getDeclaredMethods lists only ContextCompat's own methods, so a match depends on the
            // support library on the classpath; the loop stops at the first match.
            Method[] methods = cc.getDeclaredMethods();

            for (Method m : methods)
            {
                if (m.getName().equals(METHOD_NAME_CHECK_SELF_PERMISSION)) {
                    Logger.log(LogLevel.DEBUG, "android.Manifest.permission.READ_PHONE_STATE:", "" + ContextCompat.checkSelfPermission(_contextForDevice, android.Manifest.permission.READ_PHONE_STATE));

                    if (ContextCompat.checkSelfPermission(_contextForDevice, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        _hasChecSelfPermission = true;
                    }

                    break;
                }
            }

            if (!_hasChecSelfPermission) {//권한이 없으면
                Logger.log(LogLevel.ERROR, "Method not found -->", METHOD_NAME_CHECK_SELF_PERMISSION);
            }
        } catch (Exception e) {
            // Any reflection or permission-check exception is logged, and false is returned.
            Logger.log(LogLevel.ERROR, "Exception:", e.getMessage());
        }

        return _hasChecSelfPermission;
    }

    private String getDeviceIdFromTelephonyService() {
        // Returns "" when the service is missing, the ID is null, the permission is not granted on
        // API 23 or later, or an exception is thrown.
        String _tmpId = "";

        try {
            TelephonyManager tm = null;
            try {
                String serviceName = Context.TELEPHONY_SERVICE;
                if (serviceName != null) {
                    tm = (TelephonyManager) _contextForDevice.getSystemService(Context.TELEPHONY_SERVICE);
                }

                if (tm != null) {
                    // Below API 23, permissions are granted at install time, so the runtime check
                    // is needed only from API 23 on.
                    if (Build.VERSION.SDK_INT < 23) {
                        _tmpId = tm.getDeviceId() != null ? tm.getDeviceId() : "";
                    } else {
                        if (checkSelfPermission()) {
                            _tmpId = tm.getDeviceId() != null ? tm.getDeviceId() : "";
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(LogLevel.ERROR, "Exception:", e.getMessage());
            }
        } catch (Throwable e) {
            throw e;
        }
        return _tmpId;
    }

    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        // String.valueOf turns ints into text before encoding; for example, profile 12 becomes
        // "12" and a model "My Phone" becomes "My+Phone".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private String getAdvertisingFromOs() {
        String _tmpId = "";

        try{
            // getAdvertisingIdInfo blocks and must not run on the main thread, so it is called
            // only inside the background task; any failure leaves "".
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_contextForDevice);
            if(adInfo != null){
                _tmpId = adInfo.getId();
            }
        } catch (Exception e) {
            Logger.log(LogLevel.ERROR, "Exception:", e.getMessage());
        }

        return _tmpId;
    }



    public void saveDiviceInfo(Activity _activity) {
        if(_activity != null ) {
            // The application context is kept for preferences and services, and the Activity
            // itself is kept for the Play services dialog and finish().
            _contextForDevice = _activity.getApplicationContext();
            _mainActivity     = _activity;

            SharedPreferences  preferences = _contextForDevice.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

            // The flag is true only after an INSERT got a success reply; until then, every call
            // takes the INSERT path again.
            _isSentDeviceInfoForWisePush = preferences.getBoolean(IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES, false);
            if(!_isSentDeviceInfoForWisePush) {

                // Connectivity and Play services are checked only on the INSERT path; UPDATE
                // starts without these checks.
                if( Connectivity.isConnected(_contextForDevice)) {
                    // senderId must be read before the INSERT task asks InstanceID for a token.
                    this.setSenderId();

                    if(this.checkPlayServices()) {
                        updateDeviceInfo(DEVICE_INSERT);
                    } else {
                        Logger.log(LogLevel.WARN, "No valid Google Play Services APK found.");
                    }
                } else {
                    Logger.log(LogLevel.WARN, "Network is not avaliable.");
                }
            } else {
                Logger.log(LogLevel.WARN, "This device had already sent information to server.");
                updateDeviceInfo(DEIVCE_UPDATE);
            }
        } else {
            Logger.log(LogLevel.WARN, "Activity is null.");
        }
    }

    private void updateDeviceInfo(final String _mode) {
        try {
            // The whole exchange runs on an AsyncTask; the mode travels through execute as
            // params[0], and the two trailing nulls are not read.
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {

                    // This local shadows the final parameter of the same name and has the same
                    // value.
                    String _mode = (String) params[0];

                    String msg = "";

                    try {
                        // On the first call anywhere, this also parses the metadata configuration,
                        // here on the background thread.
                        PushConfig _config = PushConfig.getInstance(_contextForDevice);
                        String _targetUrl = _config.getHost();

                        if (_mode.equals(DEVICE_INSERT)) {
                            if (_gcmForSdk == null) {
                                _gcmForSdk = GoogleCloudMessaging.getInstance(_contextForDevice);
                            }
                            if (_gcmInstanceId == null) {
                                _gcmInstanceId = InstanceID.getInstance(_contextForDevice);
                            }
                            String scope = GoogleCloudMessaging.INSTANCE_ID_SCOPE;

                            // This is a blocking network call; an exception here skips to the
                            // outer catch, so nothing is stored or sent.
                            _myToken = _gcmInstanceId.getToken(senderId, scope);
                            _deviceId = getDeviceIdFromTelephonyService();
                            _advertisingId = getAdvertisingFromOs();

                            // The values are stored before the POST, so they are kept whether or
                            // not the server accepts them.
                            storeRegistrationId(_myToken, _deviceId, _advertisingId);
                        } else {
                            // UPDATE reads the values saved by an earlier INSERT. The getters
                            // reach preferences because saveDiviceInfo set both the context and
                            // the Activity.
                            _myToken = getToken();
                            _deviceId = getDeviceId();
                            _advertisingId = getAdvertisingId();
                        }

                        // Returning here sends nothing, and the task result is "".
                        if (_targetUrl == null || _targetUrl.equals("")) {
                            Logger.log(LogLevel.WARN, "host is null");

                            return msg;
                        }

                        HttpURLConnection connection = null;

                        try {

                            // The body is built in this order: pfno, cusNo, token, deviceId,
                            // advertisingId, tz, cntr, lng, phone, os, teleCom, then
                            // deviceTp=android unencoded. For example, profile 3 and customer 7
                            // start the body with pfno=3&cusNo=7&.
                            StringBuilder parameter = new StringBuilder();
                            // Values are URL-encoded. Null values become the
                            // text "null".
                            parameter.append(URL_PARAMS_PROFILE_NO).append("=").append(encodeParam(_config.getProfileNo())).append("&")
                                    .append(URL_PARAMS_CUSTOMER_NO).append("=").append(encodeParam(_config.getCusNo())).append("&")
                                    .append(URL_PARAMS_TOKEN).append("=").append(encodeParam(_myToken)).append("&")
                                    .append(URL_PARAMS_DEVICE_ID).append("=").append(encodeParam(_deviceId)).append("&")
                                    .append(URL_PARAMS_ADVERTISING_ID).append("=").append(encodeParam(_advertisingId)).append("&")
                                    .append(URL_PARAMS_TIMEZONE).append("=").append(encodeParam(_config.getTz())).append("&")
                                    .append(URL_PARAMS_COUNTRY).append("=").append(encodeParam(_config.getCntr())).append("&")
                                    .append(URL_PARAMS_LANGUAGE).append("=").append(encodeParam(_config.getLng())).append("&")
                                    .append(URL_PARAMS_PHONE_MODEL).append("=").append(encodeParam(_config.getPhone())).append("&")
                                    .append(URL_PARAMS_OS).append("=").append(encodeParam(_config.getOs())).append("&")
                                    .append(URL_PARAMS_TELECOM).append("=").append(encodeParam(_config.getTelCom())).append("&")
                                    .append(URL_PARAMS_DEVICE_TP).append("=").append(URL_PARAMS_DEVICE_TP_ANDROID);

                            Logger.log(LogLevel.INFO, "parameters:", parameter.toString());

                            connection = (HttpURLConnection) new URL(_targetUrl).openConnection();

                            // This is a form POST with an explicit length; setDoOutput(true) is
                            // what allows getOutputStream to be called.
                            connection.setRequestMethod(HttpMethod.POST.toString());
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            // Computed from the same UTF-8 bytes that are written below.
                            byte[] body = parameter.toString().getBytes("UTF-8");
                            connection.setRequestProperty("Content-Length", Integer.toString(body.length));
                            connection.setRequestProperty("Content-Language", CONTENT_LANGUAGE_EN_US);
                            connection.setUseCaches(false);
                            connection.setDoInput(true);
                            connection.setDoOutput(true);

                            //Send request
                            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                            wr.write(body);
                            wr.flush();
                            wr.close();

                            //Get Response
                            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line;
                            StringBuilder response = new StringBuilder();
                            while ((line = rd.readLine()) != null) {
                                response.append(line);
                                // Lines are joined again with the platform separator; only the
                                // start of the text matters for the check below.
                                response.append(System.getProperty("line.separator"));
                            }
                            String responseStr = "";
                            responseStr = response.toString();

                            rd.close();

                            Logger.log(LogLevel.INFO, "Server Response", responseStr);

                            // Only INSERT sets the sent flag; a successful UPDATE changes nothing
                            // stored.
                            if (responseStr != null && responseStr.startsWith(RESPONSE_CODE_SUCCESS)) {
                                if (_mode.equals(DEVICE_INSERT)) {
                                    successToSendDeviceInfo();
                                }
                            }

                            Logger.log(LogLevel.INFO, "Server Request End.", "Editor.apply() called");

                        } catch (Exception e) {
                            Logger.log(LogLevel.ERROR, "Exception:", e.getMessage(), e);
                        } finally {
                            // disconnect runs whether the exchange succeeded or threw.
                            if (connection != null) {
                                connection.disconnect();
                            }

                            Logger.log(LogLevel.INFO, "Server Request End. ==> Finally");
                        }
                    }catch (Exception ex) {
                        Logger.log(LogLevel.ERROR, "host is null", "", ex);
                    }

                    return msg;
                }
            }.execute(_mode, null, null);
        }catch(Exception e) {

        }
    }

}
