package com.skt.o2o.agentlibV3.log;

import android.content.Context;
import android.util.Log;

import com.skt.o2o.agentlibV3.manager.CheckInManager;
import com.skt.o2o.agentlibV3.spt.DBConstant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogSender extends Thread {
	private String className = getClass().getSimpleName();

	/**
	 * volatile so that a stop request from another thread is seen by the loop in run.
	 */
	private volatile boolean stopped = false;
	private AppLogger logger;
	private CheckInManager serverManager;
	private String serverUrl = null;
	private String fileName = null;
	private String filePath = null;
	private FileOutputStream fileStream = null;
	
	/**
	 * Pause between drains, in milliseconds.
	 */
	private static int sendIntervalMs = 2000;
	
	public LogSender(CheckInManager serverManager, Context context) {
		this.serverManager = serverManager;
		logger = AppLogger.getInstance(context);

		this.serverUrl = serverManager.getRemoteDebugUrl();
		if (serverUrl.regionMatches(0, "file://", 0, 7)) {
			fileName = serverUrl.substring(7);
			filePath = DBConstant.DB_PATH + "/" + fileName;
			try {
				fileStream = new FileOutputStream(filePath, true);
				Log.i("LOGGER", "File(" + filePath + ") open suceess");
			} catch (IOException e) {
				Log.e("LOGGER", "File(" + filePath + ") open fail");
			}
		} else {
			fileStream = null;
		}
	}
	
	/**
	 * set stop flag.
	 * 
	 * @param stopped set true to stop thread.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	
	@Override
	public void run() {
		LogDeviceInfo devInfo = logger.getDeviceInfo();
		Log.i("LOGGER", "Log Sending Start()");
		
		// A stop request takes effect only after the current pass and its sleep finish.
		while (!stopped) {
			try {
				ArrayList<String> memoryLogs = logger.drainMemoryLogs();
				
            	if (memoryLogs == null || memoryLogs.size() <= 0) {
            		// do nothing now.
            	} else {
                    JSONArray logArr = new JSONArray();
                    
                    for (int i = 0; i < memoryLogs.size(); i++) {
                    	String memLog = memoryLogs.get(i);
                    	// File mode writes the raw memory string followed by CRLF and flushes
                    	// after each entry.
                    	if (fileStream != null) {
                    		// write memory log to file.
                    		fileStream.write(memLog.getBytes());
                    		fileStream.write("\r\n".getBytes());
                            fileStream.flush();                    		
                    	} else {
                    		// send memory log via network.
                        	JSONObject obj = new JSONObject();
                        	// The first 17 characters are the timestamp that AppLogger puts at the
                        	// front of each memory entry.
                        	obj.put("dateTime", memLog.substring(0,17));
                        	obj.put("deviceId", LogDeviceInfo.deviceId);
                            obj.put("deviceModel", devInfo.deviceModel);
                            obj.put("logType", "G");
                            obj.put("placeName", "");
                            obj.put("telecom", devInfo.telecom);
                            obj.put("logDiv", 0);
                            // From offset 18 on, the text starts with the bracketed place name and
                            // then the message; an entry of 18 characters or fewer gets empty
                            // text.
                            if ( memLog.length() > 18) {
                            	obj.put("logTxt", memLog.substring(18));
                            } else {
                            	obj.put("logTxt", "");
                            } 
                            logArr.put(obj.toString()); 
                    	}
                    }
                    // In file mode logArr stays empty, so nothing is sent.
                    if (logArr.length() > 0) {
                    	serverManager.networkManager.requestDebugLog2(logArr.toString());
                    }
            	}
            	sleep(sendIntervalMs);
			} catch (Exception e) {
				Log.e("LOGGER", "Log Error " + e.getMessage());
			}
		}
		
		Log.i("LOGGER", "Log Sending Stop()");
		
		// Runs once, after the loop ends.
		if (fileStream != null) {
            try {
                fileStream.flush();
            } catch (IOException e) {
                Log.e("LOGGER", "File(" + filePath + ") flush fail");
            }
            try {
                fileStream.close();
            } catch (IOException e) {
                Log.e("LOGGER", "File(" + filePath + ") close fail");
            }			
		}
	}
}
