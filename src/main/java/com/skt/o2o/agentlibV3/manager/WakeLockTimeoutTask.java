package com.skt.o2o.agentlibV3.manager;

/**
 * Runs when the manager has held its wake lock too long: the lock is let go.
 */
final class WakeLockTimeoutTask implements Runnable {
    final CheckInManager owner;

    WakeLockTimeoutTask(CheckInManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (owner.wakeLock != null && owner.wakeLock.isHeld()) {
            owner.wakeLock.release();
        }
    }
}
