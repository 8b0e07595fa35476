/*
 * Plays the device's default notification sound and a short vibration for an incoming push, each
 * gated by an on/off preference that is read fresh on every call. Vibration also depends on the
 * phone's ringer mode, so a silenced phone stays still even when the vibration preference is on.
 */
package com.evladex.smartpush.smartpushmng;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

public class DeviceEffectManager {
	
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate.
	 */
	public static final int VIBRATION_DURATION = 500;
	
	private Context mContext;
	
	public DeviceEffectManager(Context context){
		this.mContext = context;
	}
	
	public void setDeviceEffect(){
			Preferences preference = new Preferences(mContext);
			
			if(preference.getSound()){
				// DEVICE음이 켜졌으면.. 소리 발생
				Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if(ringtone==null){
					LogWrite.i("DEVICE","ringtone is null");
				}else{
					ringtone.play();
				}
			}
			
			if(preference.getVibration()){
				AudioManager clsAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				boolean vibrateState = false;
				// Only the vibrate and normal ringer modes enable vibration; silent mode, or any
				// other value, leaves vibrateState false.
				switch(clsAudioManager.getRingerMode()){
				case AudioManager.RINGER_MODE_SILENT:
					vibrateState = false;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					vibrateState = true;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					vibrateState = true;
					break;
				}
				
				if (vibrateState) {
					// AudioManager 에서 받는 값이 1 또는 2 일때(vibrate, normal) 
					Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(VIBRATION_DURATION);
				}
			}
	}
	
}
