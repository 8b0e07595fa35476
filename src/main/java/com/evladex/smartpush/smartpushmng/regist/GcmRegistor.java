/*
 * Registration runs on a new thread because GoogleCloudMessaging.register blocks on the network.
 * Success and failure end in the same broadcast, told apart by its extra: registration_id or
 * error.
 */
package com.evladex.smartpush.smartpushmng.regist;

import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets the app's GCM registration id for the sender in Preferences. The result comes back as the
 * REGISTRATION broadcast, which GcmBroadcastReceiver hands to the Mediator.
 */
public class GcmRegistor implements RegistorInterface{
	private Context mContext;
	private RegistProcCallback registProcCallback;

	public GcmRegistor(Context context){
		mContext = context;
	}

	@Override
	public void excuteRegistProc(Object object) {
		// The sender is read on the calling thread, before the worker starts.
		final String sender = new Preferences(mContext).getSender();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
				// The package limits the broadcast to this app's own receivers.
				intent.setPackage(mContext.getPackageName());
				try {
					intent.putExtra("registration_id", GoogleCloudMessaging.getInstance(mContext).register(sender));
				} catch (IOException e) {
					LogWrite.e("Gcm", "GcmRegistor register fail=" + e.getMessage());
					// On failure the exception message goes out as error, and no registration_id
					// is set.
					intent.putExtra("error", e.getMessage());
				}
				mContext.sendBroadcast(intent);
			}
		}).start();
	}

	@Override
	public void setRegistProcCallback(RegistProcCallback regisProcCallback) {
		registProcCallback = regisProcCallback;
	}
}
