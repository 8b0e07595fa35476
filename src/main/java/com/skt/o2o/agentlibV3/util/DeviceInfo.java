/*
 * Keeps the device's Android ID and network operator name in static fields. Each getter calls init
 * when its own field is still null. init fills both fields at once, and the operator name is empty
 * when there is no telephony service. If ANDROID_ID reads as null, every getDeviceId call runs
 * init again.
 */
package com.skt.o2o.agentlibV3.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's id and its telecom operator, as the agent's logs name them.
 */
public class DeviceInfo {

    private static String deviceId;
    private static String telecomName;

    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telecomName = tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            init(context);
        }
        return deviceId;
    }

    public static String getTelecomName(Context context) {
        if (telecomName == null) {
            init(context);
        }
        return telecomName;
    }
}
