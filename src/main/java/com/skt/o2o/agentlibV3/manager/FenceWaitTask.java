/*
 * Calls FenceDetector.processScans during a scan window. It runs again after 10 ms while the call
 * returns a positive count, and after one second while the same window is still scanning.
 * Otherwise it reports onDisconnected and stops reposting.
 */
package com.skt.o2o.agentlibV3.manager;

class FenceWaitTask implements Runnable {
    final BleBeaconScanner owner;
    int seq;

    FenceWaitTask(BleBeaconScanner beaconScanner) {
        owner = beaconScanner;
        seq = owner.scanSeq;
    }

    @Override
    public void run() {
        int count = owner.fenceDetector.processScans(BleBeaconScanner.instance);
        if (count > 0) owner.handler.postDelayed(this, 10);
        else if (owner.scanning && (seq == owner.scanSeq)) owner.handler.postDelayed(this, 1000);
        else {
            owner.listener.onDisconnected();
        }
    }
}
