/*
 * Runs as a started service that turns a JSON user record into a content request to a server.
 * onStartCommand loads a stored code set, reads user_id or userid, udid and is_fore from the
 * intent, and applies a per-device request interval unless is_fore is true. fetchContent then runs
 * on a worker thread and posts a header-and-body JSON through postRequest. When content is
 * returned, it sends a wake-up broadcast to the component named in the code set and refreshes the
 * library configuration in the background.
 */
package com.pelvofen.placetime;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateFormat;

import com.pelvofen.placetime.beacon.LibraryConfig;
import com.pelvofen.placetime.beacon.Logger2;
import com.pelvofen.placetime.beacon.TokenCodec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class PlaceTimeContent extends Service{
	

	/**
	 * The code set is used by index: [0] is a package name and fallback udid, [1] a class name,
	 * [2] and [3] broadcast extras, and [4] the "ap" value and the request-interval key.
	 */
	private String[] mSuccessCodes;
	private String inputJson = null;
	private String requestData = null;
	private String responseData = null;
	private String contentCount;
	/**
	 * These are fields, not locals, because the worker thread started in onStartCommand reads them
	 * in fetchContent.
	 */
	private String userId = null;
	private String deviceId = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service usable only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) throws ReceiverCallNotAllowedException {
		Context appContext = getApplicationContext();
		mSuccessCodes = LibraryConfig.readLastCode();
		 
		//SUCCESS CODE READ ERROR
		if(mSuccessCodes[0].equals("none"))
		{
			Logger2.log("SUCCESS CODE SET PARSE ERROR");
			stopSelf();
			return 1;
			
		}
		
		if(intent != null) {
			if(intent.getStringExtra("placetime.info.key") != null){
				inputJson = intent.getStringExtra("placetime.info.key");
				boolean foregroundOption = false;
			
				try {
					
					JSONObject jObject = new JSONObject(inputJson);
					userId = null;
					if(jObject.has("user_id"))
						userId = jObject.getString("user_id");
					else
						userId = "";
					
					// An empty user_id falls back to the userid key.
					if(userId.length()<=0){
						if(jObject.has("userid"))
							userId = jObject.getString("userid");
						else
							userId = "";
					}
					
					// Without udid, the first entry of the code set is used as the device id.
					if(jObject.has("udid"))
						deviceId = jObject.getString("udid");
					else
						deviceId = mSuccessCodes[0];
					
					if(jObject.has("is_fore"))
						foregroundOption = jObject.getBoolean("is_fore");

				} catch (JSONException e) {
					// Malformed JSON clears userId, so the request is skipped and a configuration
					// refresh runs instead.
					userId = "";
				}
				
				
				if(userId.length()>0){
					// A foreground request skips the interval check.
					if(foregroundOption){
						new Thread(new Runnable() {
							@Override
							public void run() {
							   fetchContent();
							}
						}).start();
					}else{
						boolean canSend = true;
						
						try{
							// canRequest checks the interval keyed by codes[4]; if it is
							// interrupted, canSend stays true and the request goes ahead.
							canSend = LibraryConfig.canRequest(appContext, mSuccessCodes[4]);
						}catch(InterruptedIOException io){}
						
						if(canSend == true){
							new Thread(new Runnable() {
								@Override
								public void run() {
								   fetchContent();
								}
							}).start();
						}else{
							// The interval in ms is divided by 60000 as a long, so partial minutes
							// are dropped before the float cast.
							Logger2.log((float)(LibraryConfig.getCmsInterval(appContext)/60000L) + " MINIUTES NOT PASSED AFTER CONTENT REQUEST ON SAME DEVICE");
							stopSelf();
						}
					}

					
				} else {
					Logger2.log("USER ID IS NULL");
					stopSelf();
					
					// The service has already asked to stop, but the configuration request still
					// runs on its own background task.
					requestLibraryConfig(appContext, 
							LibraryConfig.isTestMode(appContext), 
							LibraryConfig.isBleCheck(appContext), 
							LibraryConfig.isBleSupported(), 
							LibraryConfig.getUserValue(appContext), 
							LibraryConfig.getConfigVersion(appContext));

				} 
				
			} else {
				Logger2.log("INPUT USER INFO IS NULL");
				stopSelf();
			}
		} else {
			Logger2.log("INTENT DATA IS NULL");
			stopSelf();
		}
		
		// Every branch that stops the service still returns START_STICKY; stopSelf decides whether
		// it keeps running.
		return Service.START_STICKY;
	}
	
	public final void fetchContent()
	{
			
			Context appContext = getApplicationContext();
			
			boolean networkCheck = LibraryConfig.isNetworkConnected(appContext);
			
					if(networkCheck){
						// ifNo joins a 14-digit timestamp with a number in [100000, 1099999]. For
						// example, "20240101120000" followed by "523411" identifies the request.
						String sourceDate = DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis()).toString();
						int randomNum = (int)(Math.random()*1000000);
						randomNum += 100000;
						String ifno = sourceDate.toString()+randomNum;
						
						JSONObject jHeader = new JSONObject();
						JSONObject jObject = new JSONObject();
						JSONObject jBody = new JSONObject();
						
						try {
							jHeader.put("ifCd", "1011");
							jHeader.put("ifVer", "1000");
							jHeader.put("ifNo", ifno);
							jHeader.put("ifUval", LibraryConfig.getUserValue(appContext));
							jBody.put("ap", mSuccessCodes[4]);
							jBody.put("os", "1");
							jBody.put("appInfo", LibraryConfig.getStoredPackageName(appContext));
							// The device id and user id are encoded with TokenCodec before they
							// are sent, and the other fields go as plain text.
							jBody.put("udid", TokenCodec.encodeToken(this.deviceId));
							jBody.put("uKey", TokenCodec.encodeToken(this.userId));
							jObject.put("body", jBody);
							jObject.put("header", jHeader);
							requestData = jObject.toString();
							Logger2.log("REQUEST CONTENT DATA TO SERVER");
							// The request is recorded before posting, so a failed post still
							// counts toward the interval checked by canRequest.
							LibraryConfig.recordRequest(appContext, mSuccessCodes[4]);
							responseData = postRequest();
							if(responseData != null)
							{
								Logger2.log("RECEIVE CONTENT DATA IS SUCCESS");
								try {
									jObject = new JSONObject(responseData.trim());
									// org.json throws when "body" is missing, so that case ends in
									// the catch below rather than the null check.
									jBody = jObject.getJSONObject("body");

									if(jBody != null)
									{
										// A missing contentCnt counts as "0", which means no
										// content.
										if(jBody.has("contentCnt"))
											contentCount = jBody.getString("contentCnt");
										else
											contentCount = "0";

										//Content Count가 0이 아닐 경우
										if(contentCount.equals("0") == false)
										{
											Logger2.log("CONTENT IS EXISTS");
											// Sending the broadcast also resets the stored code
											// set and stops the service, which is why the
											// configuration request is then started as a separate
											// task.
											sendWakeupBroadcast(mSuccessCodes, responseData);
											requestLibraryConfig(appContext, 
													LibraryConfig.isTestMode(appContext), 
													LibraryConfig.isBleCheck(appContext), 
													LibraryConfig.isBleSupported(), 
													LibraryConfig.getUserValue(appContext), 
													LibraryConfig.getConfigVersion(appContext));
										}
										else
										{
											Logger2.log("CONTENT IS NOT EXISTS");
											// In test mode, the empty response is still delivered
											// to the receiver.
											if(LibraryConfig.isTestMode(appContext)) sendWakeupBroadcast(mSuccessCodes, responseData);
											stopSelf(); 
										}
									}
									else
									{
										Logger2.log("CONTENT BODY IS NULL");
										stopSelf();
									}
								} catch (JSONException e) {
									Logger2.log("RECEIVE CONTENT DATA JSON PARSE EXCEPTION OR CONTENT BODY IS NULL");
									stopSelf(); 
								}
							}
							else
							{
								Logger2.log("RECEIVE CONTENT DATA IS FAIL");
								stopSelf();
							}
						} catch (JSONException e) {
							stopSelf();
						} 
					} else {
						Logger2.log("NETWORK IS NOT AVAILABLE");
						stopSelf();
					}
				
	}
	
	private String postRequest(){
		String returnString;
		URLConnection url_con = null;
		try {
			Context appContext = getApplicationContext();
			// The test or production content URL is chosen each time from LibraryConfig.
			if(LibraryConfig.isTestMode(appContext)) url_con = new URL(LibraryConfig.getTestCmsUrl(appContext)).openConnection();
			else url_con = new URL(LibraryConfig.getCmsUrl(appContext)).openConnection();
			url_con.setDoOutput(true);
			url_con.setDoInput(true);
			// This cast needs an http or https URL; any other scheme throws, and the catch below
			// turns that into a null result.
			HttpURLConnection httpUrlCon = (HttpURLConnection) url_con;
			httpUrlCon.setRequestMethod("POST");
			httpUrlCon.setRequestProperty("Content-Type", "application/json");
			OutputStreamWriter osReq = new OutputStreamWriter(url_con.getOutputStream(),"UTF-8");
			osReq.write(requestData);
			osReq.flush();
			osReq.close();
			
			String str ="";
			String tmp = "";
			BufferedReader reader = new BufferedReader(new InputStreamReader(url_con.getInputStream(), "UTF-8"));
			// readLine drops line breaks, so a multi-line response is joined into one line.
			while ((tmp = reader.readLine()) != null)
				str += tmp;
			reader.close();
			returnString = str;
		}catch(Exception e) {
			// Any failure at all gives null, which fetchContent treats as a failed request.
			returnString = null;
			if(url_con instanceof HttpURLConnection) ((HttpURLConnection) url_con).disconnect();
		}
		return returnString;
		
	}
	
	private void sendWakeupBroadcast(String[] codeSet, String jsonString){
		String intentAction = "com.pelvofen.placetime.action.WAKEUP";
		if(codeSet[0].equals("none")){ 
			stopSelf();
			return;
		}else{
			Context appContext = getApplicationContext();
			Intent intent = new Intent();
				// The receiver is addressed explicitly: package codeSet[0] and class codeSet[0] +
				// "." + codeSet[1]. For example, "com.a" and "Recv" give "com.a.Recv".
				intent.setClassName(codeSet[0], codeSet[0]+"."+codeSet[1]);
				intent.setFlags(  Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(intentAction);
				intent.putExtra("placetime.code.key", codeSet[2]);
				Logger2.log("CODE : "+codeSet[2]);
				intent.putExtra("placetime.name.key", codeSet[3]);
				Logger2.log("NAME : "+codeSet[3]);
				if(jsonString != null)
				{
					intent.putExtra("placetime.content.key", jsonString);
					Logger2.log("CONTENT : "+jsonString);
				}
				Logger2.log("SEND DATA TO BROADCAST (action : "+intentAction+")");
			
				// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
				// replaces its extras with these.
				PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					pi.send();
				} catch (PendingIntent.CanceledException e) {
					LibraryConfig.resetLastCode();
					stopSelf();
					return;
				} finally {
					// finally runs on success and also after the catch returns, so the code set is
					// reset and the service stopped in both cases.
					LibraryConfig.resetLastCode();
					stopSelf();
				}
		}							
		
	}

   /**
    * This is static and gets all its values as arguments, so its background task does not read
    * this service's fields after the service stops.
    */
   private static void requestLibraryConfig(final Context context, final boolean isTest, final boolean isBleCheck, final boolean isBlePossible, final String userValue, final String configVersion){
      
      try {
         JSONObject jHeader = new JSONObject();
         JSONObject jObject = new JSONObject();
         try {
            jHeader.put("libCd", "YOUR_LIB_CODE");
            jHeader.put("os", "1");
            // The current configuration version and the Bluetooth flags are reported, so the
            // server can decide what to send back.
            jHeader.put("libConfVer", configVersion);
            jHeader.put("isBleCheck", isBleCheck);
            jHeader.put("isBlePossible", isBlePossible);
            jHeader.put("ifUval", userValue);
            jHeader.put("ifPmf", android.os.Build.MANUFACTURER);
            jHeader.put("ifPmd", android.os.Build.MODEL);
            jObject.put("header", jHeader);
            
            final String requestData = jObject.toString();
            if(requestData != null){
               final String url;
               // The test flag selects between the development and production configuration
               // endpoints.
               if(isTest) url = "http://dev.service.example/libconfig.php";
               else url = "https://service.example/libconfig.php";

               // executeOnExecutor exists only from API 11. Using the thread pool there keeps this
               // task from queuing behind other AsyncTasks on the serial default.
               if(Build.VERSION.SDK_INT >= 11){
                  AsyncTask<String, Void, Void> asyncTask;
                  asyncTask = new AsyncTask<String, Void, Void>(){
                     @Override
                     protected Void doInBackground(String... arg0) {
                        HttpURLConnection configCon = null;
                        try {
                           URL config_url = new URL(arg0[0]);
                           configCon = (HttpURLConnection)config_url.openConnection();
                           configCon.setDoInput(true);
                           configCon.setDoOutput(true);
                           configCon.setRequestMethod("POST");
                           configCon.setRequestProperty("Content-Type", "application/json");
                           OutputStreamWriter osConfig = new OutputStreamWriter(configCon.getOutputStream(), "UTF-8");
                           osConfig.write(requestData);
                           osConfig.flush();
                           osConfig.close();
                           
                           String tmpConfig = "";
                           String responseConfig = "";
                           
                           BufferedReader rd = new BufferedReader(new InputStreamReader(configCon.getInputStream(), "UTF-8"));
                           while ((tmpConfig = rd.readLine()) != null)
                              responseConfig += tmpConfig;
                           rd.close();
                           if(responseConfig != null){
                              // Line breaks are removed before TokenCodec decodes the response,
                              // and the result must be JSON.
                              String responseLib = TokenCodec.decodeToken(responseConfig.replaceAll("\\n", "").trim());
                              if(responseLib != null){
                                 JSONObject jLibRoot = null;
                                 try{
                                    jLibRoot = new JSONObject(responseLib);
                                    // A configuration is applied only when the decoded object has
                                    // an "ldt" key; every parse failure is ignored.
                                    if(jLibRoot.has("ldt")) LibraryConfig.applyConfigJson(context, responseLib);
                                 }catch(JSONException e){}catch(Exception e){}
                              }
                           }
                        } catch (Exception e1) {
                           // Any network or stream failure is only logged, and the stored
                           // configuration stays as it was.
                           Logger2.log("LIBRARY CONFIG REQUEST FAILED");
                           if(configCon != null) configCon.disconnect();
                        }
                        return null;
                     }
                  };
                  asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
               }else{
                  // This branch repeats the same request for API levels below 11, where only
                  // execute is available.
                  AsyncTask<String, Void, Void> asyncTask;
                  asyncTask = new AsyncTask<String, Void, Void>(){
                     @Override
                     protected Void doInBackground(String... arg0) {
                        HttpURLConnection configCon = null;
                        try {
                           URL config_url = new URL(arg0[0]);
                           configCon = (HttpURLConnection)config_url.openConnection();
                           configCon.setDoInput(true);
                           configCon.setDoOutput(true);
                           configCon.setRequestMethod("POST");
                           configCon.setRequestProperty("Content-Type", "application/json");
                           OutputStreamWriter osConfig = new OutputStreamWriter(configCon.getOutputStream(), "UTF-8");
                           osConfig.write(requestData);
                           osConfig.flush();
                           osConfig.close();
                           
                           String tmpConfig = "";
                           String responseConfig = "";
                           
                           BufferedReader rd = new BufferedReader(new InputStreamReader(configCon.getInputStream(), "UTF-8"));
                           while ((tmpConfig = rd.readLine()) != null)
                              responseConfig += tmpConfig;
                           rd.close();
                           if(responseConfig != null){
                              String responseLib = TokenCodec.decodeToken(responseConfig.replaceAll("\\n", "").trim());
                              if(responseLib != null){
                                 JSONObject jLibRoot = null;
                                 try{
                                    jLibRoot = new JSONObject(responseLib);
                                    if(jLibRoot.has("ldt")) LibraryConfig.applyConfigJson(context, responseLib);
                                 }catch(JSONException e){}catch(Exception e){}
                              }
                           }
                        } catch (Exception e1) {
                           Logger2.log("LIBRARY CONFIG REQUEST FAILED");
                           if(configCon != null) configCon.disconnect();
                        }
                        return null;
                     }
                  };
                  asyncTask.execute(url);
               }
            }
         }catch(Exception e){}
      } catch(Exception e){}
   }

   @Override
	public void onDestroy(){
		super.onDestroy();
	}


}
