/*
 * Exercises the push manager's public calls against the backend under Robolectric: local
 * configuration choosing between popup and notification, registration over XMPP or GCM and its
 * failure codes, mapping member and user data to the device, the push on/off setting, the inbox
 * with read, delete and image download, and authenticating again when keys are refused.
 * Asynchronous calls report through a Result passed in, and each test blocks on its await() for
 * the result code. Tests that need a registered device first call registerOverXmpp.
 */
package com.evladex.smartpush.smartpushmng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.evladex.smartpush.PushTestBase;
import com.evladex.smartpush.entity.PushItemEntity;
import com.evladex.smartpush.smartpushmng.auth.ReAuthModel;
import com.evladex.smartpush.smartpushmng.notification.NotificationFormat;
import com.evladex.smartpush.smartpushmng.notification.config.NotiConfig;
import com.evladex.smartpush.smartpushmng.notification.config.SpConfig;
import com.evladex.smartpush.smartpushmng.regist.RegistProcCallback;
import com.evladex.smartpush.smartpushmng.regist.SmartpushRegistor;
import com.renrilia.DemoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PushBackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmartPushManagerTest extends PushTestBase {

    /**
     * Builds a push intent in the shape the manager receives: a tag made from the message, the
     * message, and an option extra only when one is given.
     */
    private static Intent push(String msg, String option) {
        Intent push = new Intent().putExtra("msgTag", "t-" + msg).putExtra("msg", msg);
        return option == null ? push : push.putExtra("option", option);
    }

    @Test
    public void configurationDecidesHowAPushShows() {
        // The rule ties option key "hpcService" with value "HO" to the notification alarm type;
        // "dialog" in the builder is what pushes matching no rule get.
        NotiConfig orders = new NotiConfig();
        orders.setAlarmType("notification");
        orders.setKey("hpcService");
        orders.setValue("HO");
        manager.setInfo(new SpConfig.SpNotiConfigBuilder(appKey, "sender-1", "dialog", app)
                .NotiConfig(Collections.singletonList(orders)).build());
        manager.setSoundEnable(false, app);
        manager.setVibrationEnable(false, app);
        // LIMITED with a count of 1 keeps at most one notification, which is why two matching
        // pushes below leave exactly one shown.
        manager.setNotificationFormat(NotificationFormat.LIMITED, 1, "", app);
        manager.setPopupDialogView(DemoMainActivity.class);
        // Clears anything already posted so the count checked below starts at zero.
        manager.notificationCancleAll(app);

        // by default a push opens the popup; a Happy Order push is a notification, at most one at a time
        manager.handleMessage(app, push("hello", null));
        assertEquals("hello", shadowOf(app).getNextStartedActivity().getStringExtra("msg"));
        // The messages are URL-encoded, %20 for a space; the title and text checked below are
        // fixed order wording, not these messages.
        manager.handleMessage(app, push("order%20one", "{\"hpcService\":\"HO\",\"otype\":\"1\"}"));
        manager.handleMessage(app, push("order%20two", "{\"hpcService\":\"HO\",\"otype\":\"5\"}"));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("해피오더 주문접수", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("고객님의 주문이 접수되었습니다.", shadowOf(shown.get(0)).getContentText());
        // Vibration was switched off above, so the notification must not vibrate.
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void registersOverXmppAndLogsIn() {
        backend.acceptAppKey(appKey, "gcm");
        configure("notification");
        // no Google account on the device: the server gives XMPP
        assertEquals("200", register(false));
        // After an XMPP registration the library reports its push type as "hydro", and the backend
        // stores the MAC address as the device id.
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
        // A GCM device id begins with the app's package name followed by a colon; split(":")[0]
        // takes that prefix.
        assertEquals(app.getPackageName(), backend.device(appKey, mac).deviceId.split(":")[0]);
    }

    @Test
    public void registrationStopsAtARefusedAppKeyOrAPushTypeItDoesNotHandle() {
        // With no accepted key the backend refuses, giving "201"; once the key is accepted for
        // "mix", a type the registration does not handle, it stops with "001" and no device is
        // stored.
        configure("notification");
        assertEquals("201", register(false));
        backend.acceptAppKey(appKey, "mix");
        assertEquals("001", register(false));
        assertNull(backend.device(appKey, mac));
    }

    @Test
    public void registrationReportsAFailedRequestAsAFailure() {
        configure("notification");
        // The registration is made to reach a server that fails the request, so the callback must
        // report failRegistProc rather than postRegistProc.
        manager.setSmartPushServerURL("https://api.relay-host.example:1", app);
        DeviceUtil.setPushType("gcm", app);
        // The callback may run on another thread while the test polls, so the list must allow
        // concurrent reads and writes.
        List<String> told = new CopyOnWriteArrayList<>();
        SmartpushRegistor registor = new SmartpushRegistor(app);
        registor.setRegistProcCallback(new RegistProcCallback() {
            @Override
            public void postRegistProc(Object code) {
                told.add("post " + code);
            }

            @Override
            public void failRegistProc(String code, Object data) {
                told.add("fail " + code);
            }
        });
        registor.excuteRegistProc("registration-1");
        await(() -> !told.isEmpty());
        assertTrue(told.get(0), told.get(0).startsWith("fail "));
    }

    @Test
    public void mapsTheMemberAndTheUserToTheDevice() {
        registerOverXmpp();
        Result mapping = new Result();
        // Both calls write onto the same backend device record, checked field by field below.
        manager.setUserMappingKey(mapping, "HPC0042", "9410123412341234", app);
        assertEquals("200", mapping.await());
        Result user = new Result();
        manager.setUserId(user, "member-42", "01012345678", app);
        assertEquals("200", user.await());
        PushBackend.Device device = backend.device(appKey, mac);
        assertEquals("HPC0042", device.hpcNo);
        assertEquals("9410123412341234", device.cardNo);
        assertEquals("member-42", device.userId);
        assertEquals("01012345678", device.phoneNum);
    }

    @Test
    public void turnsPushOffAndReadsItBack() {
        registerOverXmpp();
        Result set = new Result();
        manager.setPushEnable(set, "n", app);
        assertEquals("200", set.await());
        Result get = new Result();
        manager.getPushEnable(get, app);
        assertEquals("200", get.await());
        // The result's data carries the stored setting, here the "n" written just before.
        assertEquals("n", get.data);
    }

    @SuppressWarnings("unchecked")
    private List<PushItemEntity> inbox(String type) {
        Result list = new Result();
        manager.getPushList(list, type, app);
        assertEquals("200", list.await());
        return (List<PushItemEntity>) list.data;
    }

    @Test
    public void readsMarksAndDeletesTheInbox() throws Exception {
        registerOverXmpp();
        // sendPush returns the message tag, used below to mark the message read; the "rich" push
        // must land only in the rich inbox.
        String msgTag = backend.sendPush(appKey, mac, "새 케이크 출시", Collections.emptyMap());
        backend.sendPush(appKey, mac, "rich news", Collections.singletonMap("type", "rich"));
        List<PushItemEntity> normal = inbox("normal");
        assertEquals(1, normal.size());
        assertEquals("새 케이크 출시", normal.get(0).getMessage());
        // "N" is the status of an unread message; marking it read turns it to "Y".
        assertEquals("N", normal.get(0).getStatus());

        Result read = new Result();
        manager.readPushMessage(read, msgTag, app);
        assertEquals("200", read.await());
        assertEquals("Y", inbox("normal").get(0).getStatus());
        Result delete = new Result();
        // Deletion goes by the inbox index from getIdx, not by the message tag.
        manager.deletePushMessage(delete, new ArrayList<>(Collections.singletonList(normal.get(0).getIdx())), app);
        assertEquals("200", delete.await());
        assertEquals(0, inbox("normal").size());
        assertEquals(1, inbox("rich").size());

        Result image = new Result();
        manager.imageFileDownload(image, "https://api.relay-host.example:23000/file/image/?img=rich.png", app);
        assertEquals("200", image.await());
        // The downloaded image arrives as a Bitmap in the result's data.
        assertEquals(64, ((Bitmap) image.data).getWidth());
    }

    @Test
    public void authenticatesAgainWhenItsKeyIsRefusedUntilItsRetriesRunOut() {
        registerOverXmpp();
        // After the keys expire, the next request authenticates again and still succeeds with an
        // empty inbox; with a key lifetime of 0 each new key is refused at once, the retries run
        // out and the call reports "00005".
        backend.expireAuthKeys(appKey);
        assertEquals(0, inbox("normal").size());
        backend.setAuthKeyLifetime(appKey, 0);
        Result list = new Result();
        manager.getPushList(list, "normal", app);
        assertEquals("00005", list.await());
    }

    @Test
    public void authenticatingAgainKeepsOnlyAGrantedKeyAndStoresItBeforeTellingTheCaller() {
        registerOverXmpp();
        String first = DeviceUtil.getAuthKey(app);
        List<String> keyWhenTold = new CopyOnWriteArrayList<>();
        // Records the stored key at the moment the caller is told, which proves the new key is
        // saved before sendResult runs.
        Result again = new Result() {
            @Override
            public void sendResult(String resultCode, Object result) {
                keyWhenTold.add(DeviceUtil.getAuthKey(app));
                super.sendResult(resultCode, result);
            }
        };
        new ReAuthModel(app, again).sendAuthRequest();
        assertEquals("200", again.await());
        assertNotEquals(first, keyWhenTold.get(0));
        assertEquals(DeviceUtil.getAuthKey(app), keyWhenTold.get(0));

        // Once the app key is refused, authenticating again ends with "201" and the stored key
        // stays the last granted one.
        backend.refuseAppKey(appKey);
        Result refused = new Result();
        new ReAuthModel(app, refused).sendAuthRequest();
        assertEquals("201", refused.await());
        assertEquals(keyWhenTold.get(0), DeviceUtil.getAuthKey(app));
    }
}
