/*
 * Turns accelerometer readings into sleep and wake-up notifications, keeping all of its state in
 * the ShakeSensorManager it is given. Each reading is compared with the previous one to count
 * movements. Once a second or more has passed, the count closes a window, and runs of consecutive
 * quiet or moving windows flip wakeupState and call the manager's listener through onStateChanged.
 */
package com.skt.o2o.agentlibV3.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorEventHandler implements SensorEventListener
{
	final ShakeSensorManager shake;
	
	SensorEventHandler(final ShakeSensorManager shake)
	{
		this.shake = shake;
	};

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			long currentTime = System.currentTimeMillis();
			if (shake.lastUpdateTime == 0) shake.lastUpdateTime = currentTime;
			long timeGap = currentTime - shake.lastUpdateTime;

			shake.currX = sensorEvent.values[0];
			shake.currY = sensorEvent.values[1];
			shake.currZ = sensorEvent.values[2];
			// The sum of the three axis deltas, scaled by 0.8; for example, prev (0,0,9.8) and
			// curr (0.5,0.5,9.8) give 0.8.
			float moveSum = (shake.currX + shake.currY + shake.currZ
					- shake.prevX - shake.prevY - shake.prevZ) * .8f;

			shake.prevX = shake.currX;
			shake.prevY = shake.currY;
			shake.prevZ = shake.currZ;

			// The first two readings only seed lastFilteredValue and raise sampleCount to 2. From
			// the third reading on, each change of more than 1 between successive scaled deltas
			// adds one movement.
			if (shake.sampleCount == 2)
			{
				if (Math.abs(moveSum - shake.lastFilteredValue) > 1) shake.movementCount++;
				shake.lastFilteredValue = moveSum;
				if ((currentTime - shake.lastUpdateTime) >= 1000)
				{
					shake.lastUpdateTime = currentTime;

					// movementCount == 0 : no movement
					if (shake.movementCount == 0)
					{
						// With sleepThreshold 5, quiet windows at sampleIndex 0 to 4 raise count
						// to 5, and the sixth quiet window in a row sends the sleep state. After a
						// break, the next quiet window only resets the counter and is not counted.
						if ( shake.sleepCounter.count == 0 )
						{
							shake.sleepCounter.startIndex = shake.sampleIndex;
							shake.sleepCounter.count++;
						}
						else if ( shake.sleepCounter.startIndex+1 == shake.sampleIndex )
						{
							if ( shake.sleepCounter.count >= ShakeSensorManager.sleepThreshold )
							{
								shake.sleepCounter.startIndex = 0;
								shake.sleepCounter.count = 0;
								if(shake.wakeupState) {
									// state changed to SLEEP
									shake.listener.onStateChanged(false);
									shake.wakeupState = false;
								}
							}
							else
							{
								shake.sleepCounter.startIndex++;
								shake.sleepCounter.count++;
							}
						}
						else
						{
							// out of tune, reset counter
							shake.sleepCounter.startIndex = 0;
							shake.sleepCounter.count = 0;
						}
					}
					// movementCount != 0 : there is movement
					else
					{
						if ( shake.wakeupCounter.count == 0 )
						{
							shake.wakeupCounter.startIndex = shake.sampleIndex;
							shake.wakeupCounter.count++;
						}
						else if ( shake.wakeupCounter.startIndex+1 == shake.sampleIndex )
						{
							// With wakeupThreshold 2, the third moving window in a row sends the
							// active state. start() clears wakeupState, so the first notification
							// after it can only be this one.
							if ( shake.wakeupCounter.count >= ShakeSensorManager.wakeupThreshold )
							{
								shake.wakeupCounter.startIndex = 0;
								shake.wakeupCounter.count = 0;
								if(ShakeSensorManager.wakeupState == false) {
									// state changed to ACTIVE
									shake.listener.onStateChanged(true);
									ShakeSensorManager.wakeupState = true;
								}
							}
							else
							{
								shake.wakeupCounter.startIndex++;
								shake.wakeupCounter.count++;
							}
						}
						else
						{
							// out of tune, reset counter
							shake.wakeupCounter.startIndex = 0;
							shake.wakeupCounter.count = 0;
						}
					}

					// reset movement count for each time window
					shake.movementCount = 0;
					shake.sampleIndex++;
				}
			}
			else
			{
				shake.lastFilteredValue = moveSum;
				shake.sampleCount++;
			}
		}
	}
	
}
