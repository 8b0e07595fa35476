/*
 * Timer callback armed by startTimer. Under owner.lock it alternately closes a scan window and
 * starts the next one. When a window is open, it stops the scan, re-resolves the state and arms a
 * wait. In the two just-after states the wait is LONG_SCAN_MS or BEACON_DELAY_MS, stretched to
 * MOVE_IDLE_SCAN_MS once more than two windows have run without movement. Any other state gets no
 * wait and only the beacon timeout check. When no window is open, the wait has ended and
 * scheduleScan opens the next window.
 */
package com.skt.o2o.agentlibV3.manager;

class ScanScheduleTask implements Runnable {
    final BleBeaconScanner owner;

    ScanScheduleTask(BleBeaconScanner beaconScanner) {
        owner = beaconScanner;
    }

    @Override
    public void run() {
        owner.logger.logDebug("BLE", "Scan Schedule() " + owner.scanning + " thrId=" + Thread.currentThread().getId());
        synchronized (owner.lock) {
            if (owner.scanning) {
                owner.stopScan2();
                owner.state = owner.resolveState();
                switch (owner.state) {
                    case just_after_enter_place:
                        // without movement, later scans wait longer
                        if (((owner.moveFlags & BleBeaconScanner.MOVE_FLAG) == 0) && (owner.scanCount > 2)) {
                            owner.timeoutMs = BleBeaconScanner.MOVE_IDLE_SCAN_MS;
                        } else {
                            owner.timeoutMs = owner.LONG_SCAN_MS;
                        }
                        break;
                    case just_after_scan_beacon:
                        if (((owner.moveFlags & BleBeaconScanner.MOVE_FLAG) == 0) && (owner.scanCount > 2)) {
                            owner.timeoutMs = BleBeaconScanner.MOVE_IDLE_SCAN_MS;
                        } else {
                            owner.timeoutMs = owner.BEACON_DELAY_MS;
                        }
                        break;
                    default:
                        owner.timeoutMs = 0;
                        break;
                }
                if (owner.timeoutMs > 0) {
                    owner.lastTickMs = System.currentTimeMillis();
                    owner.startTimer(owner.timeoutMs);
                } else {
                    // no further scan: only watch beacons already seen
                    owner.startRxCheckTask();
                }

            } else {
                // This branch is also reached when startScan2 found Bluetooth off. resolveState
                // then gives pause, and scheduleScan only starts the timeout check.
                owner.state = owner.resolveState();
                owner.scheduleScan();
            }
        }
    }
}
