/*
 * Owns the accelerometer registration, plus the shared counters and thresholds that
 * SensorEventHandler reads and updates. start() registers the handler with the current sensorDelay
 * and clears wakeupState; stop() unregisters it and zeroes lastUpdateTime. Thresholds come from
 * setThresholds as a slash-separated string, and applyConfig sets the shake threshold and sensor
 * delay from JSON.
 */
package com.skt.o2o.agentlibV3.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.skt.o2o.agentlibV3.common.AgentCallback;
import com.skt.o2o.agentlibV3.common.AgentComponents;
import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.manager.CheckInManager;

import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeSensorManager extends AgentComponents {

	private SensorManager sensorManager;
	private Sensor accelerometer;

	private static long lastShakeTime = 0;
	private static int shakeThreshold = 400;

	/**
	 * Static, and not cleared by stop(), so the first reading after a restart is compared with the
	 * last one seen before it.
	 */
	static float prevX = 0, prevY = 0, prevZ = 0, currX, currY, currZ;
	static int sleepThreshold = 0x05;
	static int wakeupThreshold = 2;
	private static int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;

	private static ShakeSensorManager instance = null;
	private static boolean active = false;
	static boolean wakeupState = false;
	static long lastUpdateTime;
	private String tag = getClass().getSimpleName();
	float lastFilteredValue = 0;
	int sampleCount = 0;
	int movementCount = 0;
	int sampleIndex = 0;
	/**
	 * A run of consecutive windows: startIndex is the sampleIndex of the latest window counted and
	 * count is the run length, with 0 meaning no run.
	 */
	class ShakeCounter {
		public int startIndex = 0;
		public int count = 0;
		ShakeCounter() {
			startIndex = 0;
			count = 0;
		}
	}

	ShakeCounter sleepCounter = new ShakeCounter();
	ShakeCounter wakeupCounter = new ShakeCounter();

	SensorEventListener sensorListener = new SensorEventHandler(this);

	public ShakeSensorManager(Context context, AgentCallback listener){
		super(context, listener);
		logger = AppLogger.getInstance(context);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * and listener.
	 */
	public static ShakeSensorManager getInstance(Context context, CheckInManager listener){
		if(instance == null){
			instance = new ShakeSensorManager(context, listener);
		}
		return instance;
	}

	public static String getThresholds()
	{
		return String.format("%d/%d/%d", new Object[] {shakeThreshold, sleepThreshold, wakeupThreshold});
	}

	/**
	 * Expects three integers such as "400/5/2". If any of them fails to parse, it and the ones
	 * after it stay 0, and none of the three thresholds is changed.
	 */
	public static void setThresholds(String val)
	{
		int shake_threshold=0, sleep_threshold=0, wakeup_threshold=0;
		Scanner mScan = new Scanner(val);
		mScan.useDelimiter("/");
		try
		{
			shake_threshold = mScan.nextInt();
			sleep_threshold = mScan.nextInt();
			wakeup_threshold = mScan.nextInt();
		}
		catch ( Exception exc ) {}
		Log.d("Val=" + val+ " AgentSensorManager", "SHAKE_THRESHOLD="+shake_threshold+" SLEEP_THRESHOLD="+sleep_threshold+" WAKEUP_THRESHOLD="+wakeup_threshold);
		if (shake_threshold != 0 && sleep_threshold != 0 && wakeup_threshold != 0)
		{
			shakeThreshold = shake_threshold;
			sleepThreshold = sleep_threshold;
			wakeupThreshold = wakeup_threshold;
		}
	}

	public void start(){
		active = true;
		wakeupState = false;
		// sensorDelay is read only here, so a value from applyConfig takes effect at the next
		// start().
		sensorManager.registerListener(sensorListener, accelerometer, sensorDelay);
	}

	public void applyConfig(String jSonStr)
	{
		try
		{
			JSONObject o = new JSONObject(jSonStr);
			shakeThreshold = o.getInt("SHAKE_THRESHOLD");
			// SHAKE_THRESHOLD is set before SENSOR_TIME is read, so JSON holding only the first
			// key still changes the threshold and then prints the exception.
			sensorDelay = o.getInt("SENSOR_TIME");
		}
		catch (JSONException jse)
		{
			jse.printStackTrace();
		}
	}

	public void stop(){
		try
		{
			lastShakeTime = 0;
			lastUpdateTime = 0;
			active = false;
			sensorManager.unregisterListener(sensorListener);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	public String getThresholdString()
	{
		return String.format("%d/%d/%d/%d", new Object[] {shakeThreshold, sleepThreshold, wakeupThreshold, wakeupState ? 1 : 0});
	}

	public boolean isActive()
	{
		return active;
	}
}
