package com.evladex.smartpush.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;

import com.evladex.smartpush.PushTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest extends PushTestBase {

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void registerOverXmpp() {
        backend.acceptAppKey(appKey, "hydro");
        configure("notification");
        assertEquals("200", register(false));
        runPushService();
    }

    @Test
    public void showsARichPushFromXmppAndAcksIt() throws Exception {
        registerOverXmpp();
        Map<String, String> rich = new HashMap<>();
        rich.put("type", "rich");
        rich.put("img", "rich.png");
        String msgTag = backend.sendPush(appKey, mac, "빵 50% 할인", rich);
        await(() -> shown().size() == 1 && "200".equals(backend.acks.get(msgTag)));
        Notification notification = shown().get(0);
        assertEquals("빵 50% 할인", shadowOf(notification).getContentText());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void keepsAnAckThatFailedAndSendsItAfterReconnecting() throws Exception {
        registerOverXmpp();
        String msgTag = backend.sendPush(appKey, mac, "hello", Collections.emptyMap());
        backend.cutOff(mac);
        await(() -> shown().size() == 1);
        Uri acks = Uri.parse("content://" + app.getPackageName());
        String[] tag = {msgTag};
        await(() -> {
            try (Cursor row = app.getContentResolver().query(acks, new String[] {"responseState"}, "msgTag=?", tag, null)) {
                return row.moveToFirst() && row.getString(0).equals("ok");
            }
        });
        assertEquals("200", backend.acks.get(msgTag));
    }
}
