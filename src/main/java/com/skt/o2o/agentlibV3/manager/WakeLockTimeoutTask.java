package com.skt.o2o.agentlibV3.manager;

/**
 * Runs when the manager has held its wake lock for 5 s without letting it go: it reports the hold.
 * The lock itself is left to the holders, each of which releases its own hold (a release too many
 * would fail).
 */
final class WakeLockTimeoutTask implements Runnable {
    final CheckInManager owner;

    WakeLockTimeoutTask(CheckInManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.wakeLock != null && owner.wakeLock.isHeld()) {
            CheckInManager.logger.logError("WizTurnManager", "wake lock held over 5 s");
        }
    }
}
