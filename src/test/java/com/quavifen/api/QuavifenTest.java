package com.quavifen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quavifen.api.Quavifen.EvnetCode;
import com.quavifen.api.http.Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Await;
import standin.StandInServer;
import standin.TrafficBackend;

@RunWith(RobolectricTestRunner.class)
public class QuavifenTest {
    private static final String SERVER = "http://traffic.quavifen.example/ts.wseq?sid=service_2&aid=applogin_new&opcode=";
    /**
     * Copy-on-write lists, so the polling in Await.until can read them while the listener appends.
     */
    private final List<EvnetCode> events = new CopyOnWriteArrayList<>();
    private final List<String> waits = new CopyOnWriteArrayList<>();
    private final Quavifen.Listener listener = (quavifen, code) -> {
        events.add(code);
        ContinueData wait = quavifen.getContinueData();
        // Each entry reads like "ContinueInterval 1 ahead 0%".
        waits.add(code + " " + wait.getCurrentWaitCount() + " ahead " + wait.getCurrentWaitPercent() + "%");
    };
    private TrafficBackend server;

    @Before
    public void setUp() {
        server = StandInServer.backend(TrafficBackend.class);
    }

    @After
    public void tearDown() {
        Quavifen.END();
        server.capacity = 10;
        server.actions.put("applogin_new", "queue");
        server.blockedAddresses.clear();
        // Same lock as admitted() and waiting(), so the sets are not cleared in the middle of a
        // count.
        synchronized (server) {
            server.admitted.clear();
            server.waiting.clear();
        }
    }

    @Test
    public void gateWaitsInLineUntilAdmittedAndEndGivesThePlaceBack() throws Exception {
        // With one place, first is admitted and second queues. The gate then waits with 1 ahead;
        // ending first admits second, leaving the gate 0 ahead at 50%; ending second admits the
        // gate, giving Success.
        server.capacity = 1;
        String first = Response.Parser(Client.execute(SERVER + "begin")).getKey();
        String second = Response.Parser(Client.execute(SERVER + "begin")).getKey();
        Quavifen.BEGIN("service_2", "applogin_new", null, listener);
        Await.until(() -> events.size() == 1);
        Client.execute(SERVER + "end&key=" + first);
        Await.until(() -> events.size() == 2);
        Client.execute(SERVER + "end&key=" + second);
        Await.until(() -> events.contains(EvnetCode.Success));
        assertEquals(List.of("ContinueInterval 1 ahead 0%", "ContinueInterval 0 ahead 50%"), waits.subList(0, 2));
        // END gives the gate's place back, so the admitted count falls to 0.
        Quavifen.END();
        Await.until(() -> admitted() == 0);
    }

    @Test
    public void serverAnswersEndTheGate() {
        assertEquals(EvnetCode.Error, gate("no_such_action"));
        server.actions.put("applogin_new", "block");
        assertEquals(EvnetCode.Block, gate("applogin_new"));
        server.actions.put("applogin_new", "bypass");
        assertEquals(EvnetCode.Bypass, gate("applogin_new"));
        server.actions.put("applogin_new", "maintenance");
        assertEquals(EvnetCode.ErrorBypass, gate("applogin_new"));
        // The action is still maintenance here, so a blocked address takes precedence over it.
        server.blockedAddresses.add("127.0.0.1");
        assertEquals(EvnetCode.IpBlock, gate("applogin_new"));
    }

    @Test
    public void cancellingTheWaitingDialogStopsTheGate() {
        // No place is ever free, so the gate stays in ContinueInterval until the dialog is
        // cancelled.
        server.capacity = 0;
        Dialog dialog = new Dialog(RuntimeEnvironment.getApplication());
        Quavifen.BEGIN("service_2", "applogin_new", dialog, listener);
        Await.until(() -> events.contains(EvnetCode.ContinueInterval));
        dialog.cancel();
        Await.until(() -> events.contains(EvnetCode.UserStop));
        assertTrue(events.get(events.size() - 1).isStop());
        Quavifen.END();
        // END also takes a gate that never got in out of the waiting line.
        Await.until(() -> waiting() == 0);
    }

    private EvnetCode gate(String action) {
        // Cleared so that get(0) is this call's first code, not one left from an earlier gate.
        events.clear();
        Quavifen.BEGIN("service_2", action, null, listener);
        Await.until(() -> !events.isEmpty());
        return events.get(0);
    }

    private int admitted() {
        synchronized (server) {
            return server.admitted.size();
        }
    }

    private int waiting() {
        synchronized (server) {
            return server.waiting.size();
        }
    }
}
