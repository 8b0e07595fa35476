package com.skt.o2o.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.skt.o2o.agentlibV3.service.AgentService;
import com.skt.o2o.client.db.ClientDataBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The check-in library's jobs, as the app calls WizturnCheckInO2OLib. */
@RunWith(RobolectricTestRunner.class)
public class WizturnCheckInO2OLibTest {
    static final String KEY = "renrilia-test-key";

    AgentHost host;
    WizturnCheckInO2OLib lib;

    @Before
    public void startProcess() throws Exception {
        host = new AgentHost();
        lib = WizturnCheckInO2OLib.getinstance(host.app);
    }

    /** Consent, the registered key, init: the agent runs behind the key check. */
    void startAgent() throws Exception {
        host.backend.registerKey(KEY);
        lib.setUserAgreement(host.app, true);
        lib.init(host.app, KEY, host);
        host.until("init", () -> host.called("initCompleted"));
    }

    @Test
    public void consentIsSentAndInitWaitsForIt() throws Exception {
        try {
            lib.init(host.app, KEY, host);
            fail("init before consent");
        } catch (IllegalArgumentException expected) {
        }
        int sent = host.backend.calls("/api/v3/agreement").size();
        lib.setUserAgreement(host.app, false);
        host.until("agreement", () -> host.backend.calls("/api/v3/agreement").size() > sent);
        List<JsonObject> agreements = host.backend.calls("/api/v3/agreement");
        JsonObject last = agreements.get(agreements.size() - 1);
        assertEquals("com.renrilia", last.getAsJsonObject("headers").get("appid").getAsString());
        assertTrue(last.get("body").getAsString().contains("\"agreement\":0"));
        Intent stopped = shadowOf(host.app).getNextStoppedService();
        assertEquals(AgentHost.LOCAL_SERVICE, stopped.getAction());
        assertTrue(!lib.getUserAgreement());
    }

    @Test
    public void initStartsAndBindsTheAgent() throws Exception {
        lib.setUserAgreement(host.app, true);
        lib.init(host.app, "unregistered-key", host);
        host.until("agent", () -> host.called("agentConnected"));
        assertTrue(host.services.containsKey(AgentService.class));
        assertEquals(306, lib.getRemoteVersion());
        assertEquals("com.renrilia", ClientDataBaseManager.getInstance(host.app).getRemoteVersion().get(0).pkgName);
    }

    @Test
    public void accessKeyIsRefusedUntilRegisteredThenAppAndSiteAreVerified() throws Exception {
        lib.setUserAgreement(host.app, true);
        lib.init(host.app, "unregistered-key", host);
        host.until("refusal", () -> host.called("initError 2211"));
        startAgent();
        JsonObject acKey = host.backend.calls("/api/v3/getAcKey").get(host.backend.calls("/api/v3/getAcKey").size() - 1);
        assertEquals(KEY, acKey.getAsJsonObject("headers").get("apikey").getAsString());
        assertTrue(host.backend.calls("/api/v3/sync4ae").size() > 0);
        assertTrue(host.backend.calls("/api/v3/sync4bfp").size() > 0);
        assertTrue(lib.isInitialized());
    }
}
