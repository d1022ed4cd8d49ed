/*
 * One shared instance that reads and writes booleans in the private preferences file named NAME,
 * opened through the App instance.
 */
package ext.lock.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavik.android.fila.core.App;

/**
 * The app lock's settings (for example app_lock_state, whether the lock is on), kept in their own
 * SharedPreferences file.
 */
public class Prefs {

    public static final String NAME = "app_lock";

    private static final Prefs INSTANCE = new Prefs();

    public static Prefs getInstance() {
        return INSTANCE;
    }

    public SharedPreferences prefs() {
        // Looked up on every call, so App must exist first, but no reference is kept here.
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }
}
