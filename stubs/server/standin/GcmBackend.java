package standin;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Stand-in for Google's GCM servers, which can't be had: a back end (of the push server or any other)
 * sends a message to a registration id, and it reaches the app that holds that id as the
 * com.google.android.c2dm.intent.RECEIVE broadcast that the app's GCM receivers read. Ids are those
 * that the GCM client stand-in (stubs/src/com/google/android/gms/gcm) handed out; any other is
 * refused, as GCM answers NotRegistered.
 */
public final class GcmBackend implements StandInServer.Backend {

    @Override
    public void install(StandInServer server) {
    }

    /** Delivers data to the app holding registrationId; false when no app holds it. */
    public boolean send(String registrationId, Map<String, String> data) {
        Application app = RuntimeEnvironment.getApplication();
        if (registrationId == null || !app.getSharedPreferences(GoogleCloudMessaging.PREFERENCES, 0).getAll().containsValue(registrationId)) {
            return false;
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName());
        for (Map.Entry<String, String> field : data.entrySet()) {
            intent.putExtra(field.getKey(), field.getValue());
        }
        app.sendBroadcast(intent);
        return true;
    }
}
