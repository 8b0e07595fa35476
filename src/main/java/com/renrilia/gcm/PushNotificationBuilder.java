/*
 * Supplies the push library with each notification's text, icon and tap action. getOrderType reads
 * the push's option JSON, and its result picks the title and message through PushPopupValue; the
 * popup and rich views call the same helper. notification creates the channel on Android O and
 * later. It then builds from titleText, messageText and normalPushPendingIntent, and adds a big
 * picture when the library passes a bitmap.
 */
package com.renrilia.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evladex.smartpush.view.INotificationBuilder;
import com.renrilia.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's push notifications (SmartPushManager.setNotificationBuilder): Happy Order pushes get
 * the title and text of their order type (PushPopupValue), a rich push shows its image, and a tap
 * opens mainView with the push's extras, or richView for a rich push.
 */
public class PushNotificationBuilder implements INotificationBuilder {

    /**
     * Android keeps an existing channel when one is created again with the same id, so re-creating
     * it on every notification does not reset the user's settings.
     */
    private static final String CHANNEL_ID = "push";

    private final Class<?> mMainView;
    private final Class<?> mRichView;

    public PushNotificationBuilder(Class<?> mainView, Class<?> richView) {
        mMainView = mainView;
        mRichView = richView;
    }

    /**
     * The order type of a Happy Order push ("option": {"hpcService": "HO", "otype": ...}), or null.
     */
    static String getOrderType(String option) {
        try {
            // A null option parses as an empty object, so it ends as a null order type instead of
            // throwing.
            JSONObject options = new JSONObject(option == null ? "{}" : option);
            // Only a push of the Happy Order service yields an order type; such a push without the
            // order type key gives "", not null.
            if (PushMsg.OptionValue.HAPPY_ORDER_SERVICE.equals(options.optString(PushMsg.OptionKey.SERVICE_TYPE))) {
                return options.optString(PushMsg.OptionKey.ORDER_TYPE);
            }
        } catch (JSONException e) {
            // an option that is not JSON: not an order push
        }
        return null;
    }

    @Override
    public String messageText(String type, HashMap<String, String> extras, Context context) {
        return PushPopupValue.getNotiMessageText(getOrderType(extras.get(PushMsg.Key.OPTION)));
    }

    @Override
    public String titleText(String type, HashMap<String, String> extras, Context context) {
        return PushPopupValue.getNotiTitleText(getOrderType(extras.get(PushMsg.Key.OPTION)));
    }

    @Override
    public Notification notification(String type, HashMap<String, String> extras, Bitmap bitmap, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notiIcon())
                .setContentTitle(titleText(type, extras, context))
                .setContentText(messageText(type, extras, context))
                .setContentIntent(normalPushPendingIntent(type, extras, context));
        // Without a bitmap the notification stays plain text.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }
        return builder.build();
    }

    @Override
    public int notiIcon() {
        return R.drawable.push_noti_icon;
    }

    @Override
    public PendingIntent normalPushPendingIntent(String type, HashMap<String, String> extras, Context context) {
        Intent intent = new Intent(context, mMainView);
        // Every extra is copied as a string, so the main view receives the push's keys unchanged.
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code from the clock in milliseconds differs between notifications, so taps
        // do not share one PendingIntent. FLAG_IMMUTABLE meets the mutability flag that Android 12
        // and later require.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Class<?> richView() {
        return mRichView;
    }
}
