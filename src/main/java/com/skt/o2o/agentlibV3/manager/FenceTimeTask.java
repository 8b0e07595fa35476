/*
 * A self-reposting check started by startRxCheckTask. Each run times out beacons for the scanSeq
 * captured at creation and reports onDisconnected when none remain. It repeats every
 * beaconTimeoutMillis, but only while no newer window has started.
 */
package com.skt.o2o.agentlibV3.manager;

class FenceTimeTask implements Runnable {
    final BleBeaconScanner owner;
    int seq;

    FenceTimeTask(BleBeaconScanner beaconScanner) {
        owner = beaconScanner;
        seq = owner.scanSeq;
    }

    @Override
    public void run() {
        int count = owner.fenceDetector.timeoutBeaconCount("WITH_TIME", seq);
        if (count == 0) {
            owner.listener.onDisconnected();
        } else {
            if (seq == owner.scanSeq) {
                owner.handler.postDelayed(this, FenceDetector.beaconTimeoutMillis);
            }
        }
    }
}
