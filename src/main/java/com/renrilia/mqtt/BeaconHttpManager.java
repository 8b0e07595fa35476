/*
 * Runs one beacon-related HTTP request off the UI thread and acts on its string result back on the
 * UI thread, with the request chosen by the EBeaconHttpType passed to the constructor.
 * doInBackground dispatches on that type to getBeaconPushData, sendBeaconInfo or ApiCallUtil, and
 * onPostExecute branches on the same type to parse JSON, update flags or fire a callback. State is
 * shared through the "HPC-mobile" SharedPref, which holds the send-status flag, the beacon push
 * flag and the broker host, port and MAC. Callers set the user and any callbacks before execute,
 * because the background and post steps read them.
 */
package com.renrilia.mqtt;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renrilia.data.UserData;
import com.renrilia.gcm.IPopconManager;
import com.renrilia.mqtt.data.BeaconAlarm;
import com.renrilia.mqtt.data.EBeaconHttpType;
import com.renrilia.util.ApiCallUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BeaconHttpManager extends AsyncTask<String, String, String> {

	public interface BeaconAlarmCallback {
		public void finish(BeaconAlarm bean);
	}

	public interface BeaconCallback {
		public void finish();
	}

	private static String PARAM_USERTYPE_ANDROID = "1";

	private BluetoothAdapter bluetoothAdapter;

	private EBeaconHttpType httpType;

	private Context context;

	private SharedPref pref;

	private BeaconAlarm bean;

	private BeaconAlarmCallback alarmCallback;

	private BeaconCallback callback;

	/**
	 * Form field names for the registration POST that makeBeaconParam builds.
	 */
	private final String PARAM_ACMADDR = "macAddr";
	private final String PARAM_USERID = "userId";
	private final String PARAM_USERNAME = "userName";
	private final String PARAM_USERTYPE = "userType";
	private final String PARAM_BLUETOOTH = "Bluetooth";
	
	/**
	 * Milliseconds; getBeaconPushData applies this as both the connect and socket timeout, while
	 * sendBeaconInfo leaves its client at default timeouts.
	 */
	private final int beaconConnectionTimeOut = 5000;
	
	// HP user data
	private UserData user;

	/**
	 * BluetoothReceiver passes the same "HPC-mobile" name, so both classes reach the same stored
	 * keys through SharedPref.
	 */
	private void createSharedPref() {
		pref = new SharedPref(context, "HPC-mobile");
	}

	/**
	 * Defaults to true, so registration keeps being sent until an update answered with code "0"
	 * turns it off in onPostExecute.
	 */
	public boolean isBeaconSendInfo() {
		if (pref == null) {
			createSharedPref();
		}
		return pref.getBooleanSharedPreference("beaconHttpSendStatus", true);
	}

	public void setBeaconSendInfo(boolean condition) {
		if (pref == null) {
			createSharedPref();
		}
		pref.putSharedPreference("beaconHttpSendStatus", condition);
	}

	/**
	 * The value comes from the static SharedPref.getBeaconPush, defaulting to false; the null
	 * check only makes sure pref exists.
	 */
	public boolean getBeaconEnable() {
		if (pref == null) {
			createSharedPref();
		}
		return SharedPref.getBeaconPush(context, false);
	}

	/**
	 * Enabling starts an IPopconManager before the flag is stored; disabling only stores false.
	 */
	public void setBeaconEnable(boolean flag) {
		if (pref == null) {
			createSharedPref();
		}

		if (flag) {
			IPopconManager yapManager = new IPopconManager(context);
			yapManager.start();
		}

		SharedPref.setBeaconPush(context, flag);
	}

	/**
	 * Returns "" on any failure, such as a timeout, a bad response or a reply that is not a JSON
	 * object (the cast throws). onPostExecute treats that as nothing to parse, and the finally
	 * block shuts the client down either way.
	 */
	private String getBeaconPushData() {
		String jsonString = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, beaconConnectionTimeOut);
			HttpConnectionParams.setSoTimeout(params, beaconConnectionTimeOut);
			HttpGet httpGet = new HttpGet(ApiCallUtil.beaconServer("http://203.0.113.10:8080/api/pushAlarm"));
			HttpResponse response = httpClient.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = (JSONObject) new JSONTokener(result)
					.nextValue();
			if (jsonObject != null) {
				jsonString = jsonObject.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return jsonString;
	}

	/**
	 * Returns only the "code" field of the JSON reply, which onPostExecute compares with "0", or
	 * "" if the request or parsing fails at any point.
	 */
	private String sendBeaconInfo() {
		LogUtil.d("sendBeaconInfo");
		List<NameValuePair> param = makeBeaconParam();
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ApiCallUtil.beaconServer("http://203.0.113.10:8080/api/newMember"));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			String jsonString = EntityUtils.toString(response.getEntity()); // 서버 JSON 문자열
			result = ((JSONObject) new JSONTokener(jsonString).nextValue()).getString("code");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * The callback receives the bean before setBean runs, so calling getBean inside finish still
	 * gives the previous value.
	 */
	private void convertJsonToBean(String jsonString) {
		Gson gson = new Gson();
		BeaconAlarm bean = gson.fromJson(jsonString, BeaconAlarm.class);
		alarmCallback.finish(bean);
		setBean(bean);
	}

	/**
	 * Returns "" when the device has no adapter or reports a blank address, which makeBeaconParam
	 * treats as "send nothing".
	 */
	private String getBluetoothAddress() {
		String result = "";
		if (bluetoothAdapter == null) {
			return result;
		}
		String macAddress = bluetoothAdapter.getAddress();
		if (!StringUtils.isEmptyOrWhiteSpace(macAddress)) {
			result = macAddress;
		}
		return result;
	}

	/**
	 * An AsyncTask instance runs only once, so each request needs a new manager fixed to one type.
	 */
	public BeaconHttpManager(Context context, EBeaconHttpType httpType) {
		this.context = context;
		this.httpType = httpType;
		createSharedPref();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.d("BeaconHttpManager  request type :: " + httpType);
		String result = "";
		if (httpType == EBeaconHttpType.HTTP_ACTION_ALARM_LIST) {
			result = getBeaconPushData();
		} else if (httpType == EBeaconHttpType.HTTP_ACTION_UPDATE_BEACON_INFO) {
			if (isBeaconSendInfo()) {
				result = sendBeaconInfo();
			}
		} else if (httpType == EBeaconHttpType.HTTP_BEACON_INFO_CONNECT) {
			// Enabling first means makeBeaconParam reads the flag as true and sends Bluetooth "1".
			setBeaconEnable(true);
			result = sendBeaconInfo();
		} else if (httpType == EBeaconHttpType.HTTP_CALL_API_SUCCESS_LOG) {
			// Requires at least two params; execute() with fewer throws here.
			ApiCallUtil.callAPISuccessLog(params[0], params[1]);
		} else if (httpType == EBeaconHttpType.HTTP_CALL_API_CONNECT) {
			String returnJson = ApiCallUtil
					.callGetAPI(ApiCallUtil.beaconServer("http://203.0.113.11:4000/getMqttServerInfo"));
			LogUtil.d("GetMqttBrokerInfoTask",
					"GetMqttBrokerInfoTask returnJson >>>>>>>>>>>>>>>>>>>> "
							+ returnJson);
			result = returnJson;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.d("beacon Result :: " + result);
		if (httpType == EBeaconHttpType.HTTP_ACTION_ALARM_LIST) {
			Log.e("beacon http finish",
					"beacon http finish HTTP_ACTION_ALARM_LIST");
			if (!StringUtils.isEmptyOrWhiteSpace(result)) {
				convertJsonToBean(result);
			}
		} else if (httpType == EBeaconHttpType.HTTP_ACTION_UPDATE_BEACON_INFO) {
			if (isBeaconSendInfo() && "0".equals(result)) {
				Log.e("beacon http finish",
						"beacon http finish HTTP_ACTION_UPDATE_BEACON_INFO");
				setBeaconSendInfo(false);
			}
		} else if (httpType == EBeaconHttpType.HTTP_BEACON_INFO_CONNECT) {
			Log.e("beacon http finish",
					"beacon http finish HTTP_BEACON_INFO_CONNECT");
			// Anything but "0", including "" from a failed request, shows the message, turns the
			// beacon flag back off and reports statusCode 1 to alarmCallback.
			if (result.equals("0")) {
				MqttPushMsgService.actionStart(context);
			} else {
				Toast.makeText(context,
						"비콘 서비스 연결에 실패 하였습니다. 잠시 후 다시 시도해주세요.",
						Toast.LENGTH_SHORT).show();
				setBeaconEnable(false);
				BeaconAlarm resultBean = new BeaconAlarm();
				resultBean.setStatusCode(1);
				if (alarmCallback != null) {
					alarmCallback.finish(resultBean);
				}
			}
		} else if (httpType == EBeaconHttpType.HTTP_CALL_API_CONNECT) {
			// If the reply lacks "host" or "port", getString throws before anything is stored, and
			// the callback is not called.
			if(!StringUtils.isEmptyOrWhiteSpace(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String connectHost = jsonObject.getString("host");
					String connectPort = jsonObject.getString("port");
					
					pref.putSharedPreference("host", connectHost);
					pref.putSharedPreference("port", connectPort);
					pref.putSharedPreference("clientMacAddress", getBluetoothAddress());
					
					if(callback != null){
						callback.finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

 
	/**
	 * Returns null when there is no MAC address. Otherwise setUserInfo must have been called,
	 * since the user id and name are read here.
	 */
	private List<NameValuePair> makeBeaconParam() {
		List<NameValuePair> param = null;
		String macAddress = getBluetoothAddress();
		if (!StringUtils.isEmptyOrWhiteSpace(macAddress)) {
			param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair(PARAM_ACMADDR, macAddress));
			param.add(new BasicNameValuePair(PARAM_USERID, user.getUserId()));
			param.add(new BasicNameValuePair(PARAM_USERNAME, user.getUserName()));
			param.add(new BasicNameValuePair(PARAM_USERTYPE, PARAM_USERTYPE_ANDROID)); // 0 : 일반 User, 1 : Android user
			String enable = "0"; // 0 : false, 1: true
			if (getBeaconEnable()) {
				enable = "1";
			}
			param.add(new BasicNameValuePair(PARAM_BLUETOOTH, enable));

			LogUtil.e("Beacon Info Param macAddr = " + macAddress);
			LogUtil.e("Beacon Info Param userId = " + user.getUserId());
			LogUtil.e("Beacon Info Param userName = " + user.getUserName());
			LogUtil.e("Beacon Info Param userType = " + PARAM_USERTYPE_ANDROID);
			LogUtil.e("Beacon Info Param Bluetooth = " + enable);
		}
		return param;
	}

	public BeaconAlarm getBean() {
		return bean;
	}

	private void setBean(BeaconAlarm bean) {
		this.bean = bean;
	}

	public BeaconAlarmCallback getAlarmCallback() {
		return alarmCallback;
	}

	public void setAlarmCallback(BeaconAlarmCallback callback) {
		this.alarmCallback = callback;
	}

	public BeaconCallback getCallback() {
		return callback;
	}

	public void setCallback(BeaconCallback callback) {
		this.callback = callback;
	}
	
	public void setUserInfo(UserData user){
		this.user = user;
	}
}
