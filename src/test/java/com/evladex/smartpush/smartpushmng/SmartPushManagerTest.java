package com.evladex.smartpush.smartpushmng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Vibrator;

import com.evladex.smartpush.PushTestBase;
import com.evladex.smartpush.smartpushmng.notification.NotificationFormat;
import com.evladex.smartpush.smartpushmng.notification.config.NotiConfig;
import com.evladex.smartpush.smartpushmng.notification.config.SpConfig;
import com.renrilia.DemoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartPushManagerTest extends PushTestBase {

    private static Intent push(String msg, String option) {
        Intent push = new Intent().putExtra("msgTag", "t-" + msg).putExtra("msg", msg);
        return option == null ? push : push.putExtra("option", option);
    }

    @Test
    public void configurationDecidesHowAPushShows() {
        NotiConfig orders = new NotiConfig();
        orders.setAlarmType("notification");
        orders.setKey("hpcService");
        orders.setValue("HO");
        manager.setInfo(new SpConfig.SpNotiConfigBuilder(appKey, "sender-1", "dialog", app)
                .NotiConfig(Collections.singletonList(orders)).build());
        manager.setSoundEnable(false, app);
        manager.setVibrationEnable(false, app);
        manager.setNotificationFormat(NotificationFormat.LIMITED, 1, "", app);
        manager.setPopupDialogView(DemoMainActivity.class);
        manager.notificationCancleAll(app);

        // by default a push opens the popup; a Happy Order push is a notification, at most one at a time
        manager.handleMessage(app, push("hello", null));
        assertEquals("hello", shadowOf(app).getNextStartedActivity().getStringExtra("msg"));
        manager.handleMessage(app, push("order%20one", "{\"hpcService\":\"HO\",\"otype\":\"1\"}"));
        manager.handleMessage(app, push("order%20two", "{\"hpcService\":\"HO\",\"otype\":\"5\"}"));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("해피오더 주문접수", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("고객님의 주문이 접수되었습니다.", shadowOf(shown.get(0)).getContentText());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void registersOverXmppAndLogsIn() {
        backend.acceptAppKey(appKey, "gcm");
        configure("notification");
        // no Google account on the device: the server gives XMPP
        assertEquals("200", register(false));
        assertEquals("hydro", manager.getLibraryPushType(app));
        assertEquals(mac, backend.device(appKey, mac).deviceId);
        runPushService();
    }

    @Test
    public void registersOverGcm() {
        backend.acceptAppKey(appKey, "gcm");
        configure("notification");
        assertEquals("200", register(true));
        assertEquals("gcm", backend.device(appKey, mac).pushType);
        assertEquals(app.getPackageName(), backend.device(appKey, mac).deviceId.split(":")[0]);
    }
}
