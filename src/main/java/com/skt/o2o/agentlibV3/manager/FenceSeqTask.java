/*
 * Posted by stopScan2 when each window closes. It times out fence beacons for owner.scanSeq as
 * read at run time, not as it was when posted.
 */
package com.skt.o2o.agentlibV3.manager;

class FenceSeqTask implements Runnable {
    final BleBeaconScanner owner;

    FenceSeqTask(BleBeaconScanner beaconScanner) {
        owner = beaconScanner;
    }

    @Override
    public void run() {
        owner.fenceDetector.timeoutBeaconCount("WITH_SEQ", owner.scanSeq);
    }
}
