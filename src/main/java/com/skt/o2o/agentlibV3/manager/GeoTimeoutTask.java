package com.skt.o2o.agentlibV3.manager;

/**
 * Runs when a Wi-Fi scan for the location gets no answer in time: the manager retries the request
 * through its message handler.
 */
final class GeoTimeoutTask implements Runnable {
    final CheckInManager owner;

    GeoTimeoutTask(CheckInManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CheckInManager.postMessage(19, null);
    }
}
