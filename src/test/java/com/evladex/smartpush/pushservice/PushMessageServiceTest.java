package com.evladex.smartpush.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;

import com.evladex.smartpush.PushTestBase;
import com.evladex.smartpush.localmodel.SmartPushProvider;
import com.evladex.smartpush.receiver.SmartPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest extends PushTestBase {

    /**
     * The notifications posted so far, as the shadow NotificationManager records them.
     */
    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void showsARichPushFromXmppAndAcksIt() throws Exception {
        registerOverXmpp();
        runPushService();
        Map<String, String> rich = new HashMap<>();
        rich.put("type", "rich");
        rich.put("img", "rich.png");
        // sendPush returns the message tag under which the backend records this push's
        // acknowledgement.
        String msgTag = backend.sendPush(appKey, mac, "빵 50% 할인", rich);
        // The notification and the acknowledgement arrive separately, so the wait covers both.
        await(() -> shown().size() == 1 && "200".equals(backend.acks.get(msgTag)));
        Notification notification = shown().get(0);
        assertEquals("빵 50% 할인", shadowOf(notification).getContentText());
        // A picture in the extras shows the rich image was attached to the notification.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushBroadcastsGoOnlyBetweenHoldersOfTheAppsSignaturePermission() throws Exception {
        // The permission is the package name followed by ServiceStarter's suffix.
        String permission = app.getPackageName() + ServiceStarter.BROADCAST_PERMISSION;
        PackageManager packages = app.getPackageManager();
        // Both checks read the manifest, so they hold before any registration.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, packages.getPermissionInfo(permission, 0).protectionLevel);
        assertEquals(permission, packages.getReceiverInfo(new ComponentName(app, SmartPushReceiver.class), 0).permission);
        registerOverXmpp();
        runPushService();
        // Once the service runs, the receiver it registered must also require the permission.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(receiver ->
                receiver.broadcastReceiver instanceof BroadCastReceiverFromAppToService && permission.equals(receiver.broadcastPermission)));

        // another installed app, without the permission, listening for the app's pushes
        PackageInfo other = new PackageInfo();
        // A second installed package whose context listens for intents with the app's package name
        // as action.
        other.packageName = "com.example.other";
        shadowOf(packages).installPackage(other);
        List<Intent> heard = new ArrayList<>();
        app.createPackageContext(other.packageName, 0).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(app.getPackageName()));
        backend.sendPush(appKey, mac, "hello", Collections.emptyMap());
        // Waiting until the notification shows means the push's broadcasts are over before
        // counting what the other app heard.
        await(() -> shown().size() == 1);
        assertEquals(0, heard.size());
    }

    @Test
    public void keepsAnAckThatFailedAndSendsItAfterReconnecting() throws Exception {
        // the device's look into smartpush.db for a push it received waits until its connection is lost
        CountDownLatch received = new CountDownLatch(1);
        CountDownLatch cut = new CountDownLatch(1);
        // Only the Smack listener thread, which handles incoming XMPP messages, is held: it
        // signals received, then blocks until cut is released.
        SmartPushProvider provider = new SmartPushProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                if (Thread.currentThread().getName().startsWith("Smack Listener")) {
                    received.countDown();
                    try {
                        cut.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.query(uri, projection, selection, args, order);
            }
        };
        // Attaching and then registering makes the content resolver use this provider for the
        // app's package authority.
        provider.attachInfo(app, null);
        ShadowContentResolver.registerProviderInternal(app.getPackageName(), provider);
        registerOverXmpp();
        runPushService();
        String msgTag = backend.sendPush(appKey, mac, "hello", Collections.emptyMap());
        assertTrue(received.await(20, TimeUnit.SECONDS));
        // The server drops the device while its listener is blocked, and the second's sleep lets
        // the cut take hold before the listener resumes, so its acknowledgement fails.
        backend.cutOff(mac);
        Thread.sleep(1000);
        cut.countDown();

        // The device logs in again on its own; the notification must show despite the failed
        // acknowledgement.
        await(() -> shown().size() == 1 && backend.online(mac));
        Uri acks = Uri.parse("content://" + app.getPackageName());
        String[] tag = {msgTag};
        // The stored row for this msgTag turns "ok" only after the kept acknowledgement is sent,
        // which the backend's "200" then confirms.
        await(() -> {
            try (Cursor row = app.getContentResolver().query(acks, new String[] {"responseState"}, "msgTag=?", tag, null)) {
                return row.moveToFirst() && row.getString(0).equals("ok");
            }
        });
        assertEquals("200", backend.acks.get(msgTag));
    }
}
