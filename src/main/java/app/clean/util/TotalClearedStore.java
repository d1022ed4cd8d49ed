/*
 * Keeps a running total of cleared bytes and a first-start time in private preferences. All
 * methods lock the class and call initPrefs first, so the preferences open lazily on first use.
 * Each added amount posts a ChangeEvent so that views can refresh the total.
 */
package app.clean.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavik.android.fila.core.App;

import app.model.ChangeEvent;
import de.greenrobot.event.EventBus;

public class TotalClearedStore {

    /**
     * Null until the first initPrefs call.
     */
    public static SharedPreferences prefs;

    synchronized public static void markFirstStart() {
        initPrefs();
        // Once the first start is recorded, later calls keep the original time.
        if (prefs.contains("first_start")) {
            return;
        }
        prefs.edit()
            .putLong("first_start", System.currentTimeMillis())
            .apply();
    }

    synchronized public static void addTotal(long delta) {
        initPrefs();
        // Negative deltas are dropped without an event. A zero delta still writes and posts one.
        if (delta < 0) return;
        long total = prefs.getLong("total", 0);
        // The class lock keeps this read-then-write from losing an amount added by a concurrent
        // call.
        prefs.edit().putLong("total", total + delta).apply();
        EventBus.getDefault().post(new ChangeEvent(0));
    }



    synchronized public static void initPrefs() {
        if (prefs == null) {
            prefs = App.getInstance().getSharedPreferences("total_cleared_sp", Context.MODE_PRIVATE);
        }
    }

    synchronized public static String getTotalText() {
        initPrefs();
        // A missing total reads as 0, which formatSize shows as "0MB".
        return SizeFormatter.formatSize(prefs.getLong("total", 0));
    }

}
