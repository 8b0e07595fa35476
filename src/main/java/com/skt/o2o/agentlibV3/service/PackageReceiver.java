package com.skt.o2o.agentlibV3.service;

import android.content.Context;
import android.content.Intent;

import com.skt.o2o.agentlibV3.common.EmptyReceiver;

/**
 * Tells the local agent service that an app was removed, so that the agent drops its data.
 */
final class PackageReceiver extends EmptyReceiver {
    final LocalAgentService service;

    PackageReceiver(LocalAgentService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null) {
            service.onRemovePackage(intent.getData().getSchemeSpecificPart());
        }
    }
}
