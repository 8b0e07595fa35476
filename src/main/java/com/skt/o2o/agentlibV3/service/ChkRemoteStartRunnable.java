/*
 * Deferred retry task that runs the remote-service start check again with the same package name
 * and install time when the file lock was busy.
 */
package com.skt.o2o.agentlibV3.service;

final class ChkRemoteStartRunnable implements Runnable {		// remote service check

    final String pkgName;
    final long installTime;

    ChkRemoteStartRunnable(String pkgName, long installTime) {		// remote service check
        this.pkgName = pkgName;
        this.installTime = installTime;
    }

    @Override
    public void run() {
        LocalAgentService.chkRemoteServiceStart(pkgName, installTime);
    }
}
