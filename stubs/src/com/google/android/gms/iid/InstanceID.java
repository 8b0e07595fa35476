package com.google.android.gms.iid;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Stand-in for Google Play services' instance id, which can't be had: a token for a sender is the GCM
 * stand-in's registration id for it.
 */
public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return GoogleCloudMessaging.getInstance(context).register(authorizedEntity);
    }
}
