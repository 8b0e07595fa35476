/*
 * Wraps one app-private SharedPreferences file, chosen by name, as a store of strings; TinyDB
 * objects made with the same name read and write the same file.
 */
package kr.co.cyviro.insight.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** A small store of strings: the app's preferences file of the given name. */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once, so a later getString sees them, and writes
        // the file in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
