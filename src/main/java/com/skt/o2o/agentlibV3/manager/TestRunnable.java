/*
 * A Runnable that writes one debug line to the Android log when AppLogger.isLogFlagActive() is
 * true.
 */
package com.skt.o2o.agentlibV3.manager;

import android.util.Log;

import com.skt.o2o.agentlibV3.log.AppLogger;

final class TestRunnable implements Runnable {
    @Override
    public void run() {
        if (AppLogger.isLogFlagActive()) Log.d("BLE", "testRunnable()-----");
    }
}
