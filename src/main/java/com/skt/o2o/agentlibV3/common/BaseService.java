/*
 * Android Service that returns null from onBind, so it offers clients no binding interface.
 */
package com.skt.o2o.agentlibV3.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
