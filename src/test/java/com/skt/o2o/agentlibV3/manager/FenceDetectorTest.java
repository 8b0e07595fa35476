/*
 * Checks the native RSSI arithmetic through FenceDetector's jni methods: a step-limited move from
 * one reading toward another, a mean of three, and per-slot reading histories that are allocated,
 * fed and freed.
 */
package com.skt.o2o.agentlibV3.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.skt.o2o.agentlibV3.common.AgentGlobal;
import com.skt.o2o.client.AgentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RSSI arithmetic of the native library o2oagent that FenceDetector loads. */
@RunWith(RobolectricTestRunner.class)
public class FenceDetectorTest {

    @Test
    public void readingsMoveByAtMostAStepAndAreAveragedPerBeaconSlot() throws Exception {
        // The host resets the library's statics and database files, so the singletons made next
        // start fresh.
        new AgentHost();
        Context app = RuntimeEnvironment.getApplication();
        AgentGlobal.getInstance(app, null);
        AgentDbManager.getInstance(app, "device-key", null);
        FenceDetector detector = FenceDetector.getInstance(app, null);
        // From -70 toward -50 with step 5 gives -65; toward -90 with step 3 gives -73; -62 lies
        // within 5 of -60, so it is reached.
        assertEquals(-65, detector.jniGetSmoothingRssi(5, -70, -50));
        assertEquals(-73, detector.jniGetSmoothingRssi(3, -70, -90));
        assertEquals(-62, detector.jniGetSmoothingRssi(5, -60, -62));
        assertEquals(-70, detector.jniGetRssiAvg(-60, -70, -80));

        // A new slot returns its first reading as is; later ones average the stepped readings, and
        // -61.5 comes back as -61.
        int slot = detector.jniAllocBeaconInfo();
        assertEquals(-60, detector.jniGetRssiBeaconInfo(slot, -60));
        assertEquals(-61, detector.jniGetRssiBeaconInfo(slot, -90)); // -63 after a falling step of 3
        assertEquals(-63, detector.jniGetRssiBeaconInfo(slot, -90)); // -66: mean of -60, -63, -66
        assertEquals(-66, detector.jniGetRssiBeaconInfo(slot, -90)); // -69: the oldest is gone
        // The second free of a slot gives -1; a freed slot returns the reading unchanged and is
        // handed out again.
        assertEquals(0, detector.jniFreeBeaconInfo(slot));
        assertEquals(-1, detector.jniFreeBeaconInfo(slot));
        assertEquals(-90, detector.jniGetRssiBeaconInfo(slot, -90));
        assertEquals(slot, detector.jniAllocBeaconInfo());
        assertEquals(-1, detector.jniSetParam(2, 0));
    }
}
