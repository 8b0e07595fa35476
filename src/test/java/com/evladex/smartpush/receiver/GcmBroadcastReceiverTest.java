/*
 * Drives the push library's GCM path under Robolectric: each test has the backend accept the app
 * key for GCM, registers the device, then has the backend send pushes and checks what the device
 * does with them. The first test follows one push to a notification and the popup activity, runs
 * the confirm service and waits until the backend records the confirm, then installs a command
 * executor and sends a push with an option. The second sends a push under a tag the backend never
 * issued and checks how many times its confirm is tried.
 */
package com.evladex.smartpush.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.PushTestBase;
import com.evladex.smartpush.command.IPushEventExecutor;
import com.evladex.smartpush.pushservice.GcmConfirmService;
import com.renrilia.DemoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Await;
import standin.GcmBackend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest extends PushTestBase {

    /**
     * Counts the notifications currently posted in the shadow NotificationManager, so a push that
     * turns into a notification raises it by one.
     */
    private int shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /** Runs the confirm service that the library asked for, as Android would. */
    private ServiceController<GcmConfirmService> runConfirmService() {
        // The start request may arrive after the push is handled, so this polls for it; the intent
        // is then run through onCreate and onStartCommand with start id 1.
        Intent started = Await.value(() -> shadowOf(app).getNextStartedService());
        return Robolectric.buildService(GcmConfirmService.class, started).create().startCommand(0, 1);
    }

    private void registerOverGcm(String alarmType) {
        backend.acceptAppKey(appKey, "gcm");
        configure(alarmType);
        // Passing true is the opposite of the XMPP case, where false means no Google account is on
        // the device.
        assertEquals("200", register(true));
    }

    @Test
    public void showsAGcmPushConfirmsItAndHandsCommandsToTheExecutor() throws Exception {
        registerOverGcm("boss");
        manager.setPopupDialogView(DemoMainActivity.class);
        String msgTag = backend.sendPush(appKey, mac, "hello", Collections.emptyMap());
        await(() -> shown() == 1);
        assertEquals(msgTag, shadowOf(app).getNextStartedActivity().getStringExtra("msgTag"));
        // The confirm is sent only once the service is run here, because Robolectric does not run
        // started services by itself.
        runConfirmService();
        await(() -> backend.confirms.containsKey(msgTag));

        List<String> executed = new ArrayList<>();
        // checkCommand claims only pushes with an option extra, and isNotificationAfterExecuted
        // returning false means a claimed push posts nothing, so the count stays at 1.
        manager.setCommandExcutor(new IPushEventExecutor() {
            @Override
            public boolean checkCommand(Intent push) {
                return push.getStringExtra("option") != null;
            }

            @Override
            public void execute(Context context, Intent push) {
                executed.add(push.getStringExtra("option"));
            }

            @Override
            public boolean isNotificationAfterExecuted(Intent push) {
                return false;
            }
        });
        backend.sendPush(appKey, mac, "update", Collections.singletonMap("option", "{\"cmd\":\"refresh\"}"));
        await(() -> executed.size() == 1);
        assertEquals(1, shown());
    }

    @Test
    public void triesARefusedConfirmThreeTimesThenStops() {
        registerOverGcm("notification");
        Map<String, String> push = new HashMap<>();
        push.put("msgTag", "unknown-" + appKey);
        push.put("msg", "hello");
        push.put("confirmUse", "y");
        // Sent straight through the GCM backend rather than sendPush, so the backend has no record
        // of this tag; "confirmUse" set to "y" asks for a confirm.
        assertTrue(StandInServer.backend(GcmBackend.class).send(backend.device(appKey, mac).deviceId, push));
        ServiceController<GcmConfirmService> confirm = runConfirmService();
        // The service stops itself only after it gives up, and the backend counts each refused
        // try.
        await(() -> shadowOf(confirm.get()).isStoppedBySelf());
        assertEquals(3, (int) backend.confirmTries.get("unknown-" + appKey));
    }
}
