package com.evladex.smartpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evladex.smartpush.localmodel.DataDao;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.smartpushmng.notification.config.SpConfig;
import com.evladex.smartpush.pushservice.GcmConfirmQueue;
import com.evladex.smartpush.pushservice.PushMessageService;
import com.renrilia.DemoMainActivity;
import com.renrilia.gcm.PushNotificationBuilder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.Await;
import standin.PushBackend;
import standin.StandInServer;

/**
 * The push library as the app sets it up, against the stand-in push, rich, GCM and XMPP servers.
 * Each test has its own app key and device (MAC address), so the servers' state of other tests
 * stays apart.
 */
public abstract class PushTestBase {

    protected final SmartPushManager manager = SmartPushManager.getInstance();
    protected Application app;
    protected PushBackend backend;
    protected String appKey;
    protected String mac;
    private ServiceController<PushMessageService> service;

    /** A listener that keeps the last result. */
    public static class Result implements IPushServerInterface {
        public volatile String code;
        public volatile Object data;

        @Override
        public void sendResult(String resultCode, Object result) {
            data = result;
            code = resultCode;
        }

        @Override
        public String getResponseResult() {
            return code;
        }

        @Override
        public Object getResponseObject() {
            return data;
        }

        public String await() {
            PushTestBase.await(() -> code != null);
            return code;
        }
    }

    @Before
    public void setUpPush() throws Exception {
        backend = StandInServer.backend(PushBackend.class);
        app = RuntimeEnvironment.getApplication();
        // the library keeps one registration chain (and its context) for the process: a new one each test
        Field mediator = SmartPushManager.class.getDeclaredField("mMediator");
        mediator.setAccessible(true);
        mediator.set(manager, null);
        Random random = new Random();
        appKey = "app" + random.nextInt(1 << 30);
        mac = String.format("02:1a:%02x:%02x:%02x:%02x", random.nextInt(256), random.nextInt(256), random.nextInt(256), random.nextInt(256));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(mac);
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        manager.setNotificationBuilder(new PushNotificationBuilder(DemoMainActivity.class, DemoMainActivity.class));
    }

    @After
    public void tearDownPush() {
        if (service != null) {
            service.destroy();
        }
        manager.setPopupDialogView(null);
        manager.setCommandExcutor(null);
        while (GcmConfirmQueue.poll() != null) {
            // confirms this test left for a service it did not run
        }
        if (app != null) {
            new DataDao(app).close();
        }
    }

    /** Sets the library up as the app does, for app key appKey. */
    protected void configure(String alarmType) {
        manager.setInfo(new SpConfig.SpNotiConfigBuilder(appKey, "sender-1", alarmType, app).build());
        manager.setSmartPushServerURL("https://api.relay-host.example:23000", app);
        manager.setSmartPushRichServerURL("https://api.relay-host.example:23000", app);
        manager.setXmppServerHost("chat.relay-host.example", app);
        manager.setXmppServerPort("5222", app);
    }

    /** Registers this device with the library's start, with or without a Google account, and returns the result. */
    protected String register(boolean googleAccount) {
        if (googleAccount) {
            shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        }
        Result result = new Result();
        manager.setOnRegistrationListener(result, app);
        manager.start(app);
        return result.await();
    }

    /** Registers this device for an app delivered over XMPP. */
    protected void registerOverXmpp() {
        backend.acceptAppKey(appKey, "hydro");
        configure("notification");
        assertEquals("200", register(false));
    }

    /** Runs the XMPP push service that the library asked for, as Android would, until it is logged in. */
    protected void runPushService() {
        Intent started = Await.value(() -> shadowOf(app).getNextStartedService());
        assertEquals(PushMessageService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(PushMessageService.class, started).create().startCommand(0, 1);
        await(() -> backend.online(mac));
    }

    /**
     * Waits up to 40 seconds for condition, running the main looper meanwhile: longer than Await, as
     * confirms are retried 15 seconds apart and a device logs in again 3 seconds after it lost XMPP.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 800);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
