/*
 * Dispatches three broadcast actions: a connectivity change, a command from the push service, and
 * an action equal to this app's package name. A connectivity change starts the push service.
 * Service commands either answer an app-gather request or call startFormReceiver. Package-named
 * broadcasts carry XMPP messages into the same handleMessage call the GCM receiver uses.
 */
package com.evladex.smartpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evladex.smartpush.pushservice.ServiceStarter;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

public class SmartPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SmartPushManager smartPushManager = SmartPushManager.getInstance();

        // Read once up front, but only the connectivity branch uses this value.
        String pushType = smartPushManager
                .getLibraryPushType(context);

        // All three conditions must hold. For example, with the service enabled and type "mix",
        // pushServiceStart runs. If the service is disabled, the later action checks don't match,
        // so nothing happens.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                && smartPushManager.getPushServiceEnable(context)
                && (pushType.equals("hydro") || pushType.equals("mix"))) {
            LogWrite.d("SmartPushReceiver", "CONNECTIVITY_ACTION pushService Start..");
            new ServiceStarter(context).pushServiceStart(context, "serviceStartFromConnectivityChange");
        } else if (intent.getAction().equals("com.smartpush.BROADCAST_FROM_SERVICE")) {

            String command = intent.getStringExtra("broadcastCommandType");

            LogWrite.i("SmartPushReceiver", "BROADCAST_FROM_SERVICE command=" + command);

            if (command.equals("commandGatherApp")) {
                LogWrite.i("SmartPushReceiver", "app info registration broadcast receive From service");

                Preferences pref = new Preferences(context);
                // The gather reply checks the Preferences push type, not the library type read
                // above, and only answers for "hydro".
                if (pref.getPushType().equals("hydro")) {
                    ServiceStarter serviceStarter = new ServiceStarter(context);
                    serviceStarter.sendGatherReturnBroadcast(context);
                }
            } else if (command.equals("gcmChange")) {
                SmartPushManager.getInstance().startFormReceiver(context);
            }
        } else if (intent.getAction().equals(context.getPackageName())) {
            String command = intent.getStringExtra("broadcastCommandType");
            // Any other command on the package-named action is ignored.
            if (command.equals("commandXmppMessage")) {
                smartPushManager.handleMessage(context, intent);
            }
        }
    }
}
