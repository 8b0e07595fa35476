package com.evladex.smartpush.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Supplied by the app through SmartPushManager.setNotificationBuilder: the texts, icon, intents and
 * views of a push notification. type is the push's "type" extra and extras all of its extras.
 */
public interface INotificationBuilder {

	/** The notification's text; null shows the push message. */
	public String messageText(String type, HashMap<String, String> extras, Context context);

	/** The notification's title; null shows the start of the push message. */
	public String titleText(String type, HashMap<String, String> extras, Context context);

	/** A notification of the app's own, or null for a plain one with notiIcon(). */
	public Notification notification(String type, HashMap<String, String> extras, Bitmap bitmap, Context context);

	public int notiIcon();

	/** What a tap on a plain (not rich) push opens. */
	public PendingIntent normalPushPendingIntent(String type, HashMap<String, String> extras, Context context);

	/** The activity that shows a rich push. */
	public Class<?> richView();
}
