package com.skt.o2o.agentlibV3.service;

import android.content.Context;
import android.content.Intent;

import com.skt.o2o.agentlibV3.common.EmptyReceiver;
import com.skt.o2o.agentlibV3.entity.Event;

/**
 * The local agent service's receiver: events for this app go on to the service, and the agent's
 * notifications for this app are shown by it.
 */
final class LocalReceiver extends EmptyReceiver {
    final LocalAgentService service;

    LocalReceiver(LocalAgentService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((context.getPackageName() + ".WIZTURN_EVENT").equals(action)) {
            Event event = (Event) intent.getSerializableExtra("com.skt.o2o.wizturn.extra.EVENT");
            if (event != null) {
                service.onEventCaster(event);
            }
        } else if ("com.skt.o2o.wizturn.global.action.NOTI_UPDATE".equals(action)
                && context.getPackageName().equals(intent.getStringExtra("NOTI_ID"))) {
            service.onNotificationMessage(intent.getStringExtra("NOTIFICATION"));
        }
    }
}
