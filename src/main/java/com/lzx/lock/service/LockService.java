/*
 * Runs a main-thread loop, started by onStartCommand and stopped in onDestroy. Once a second it
 * asks UsageStatsManager for the latest app moved to the front. When that package is in the stored
 * list, it opens CreateGestureActivity as a new task. lastPackage stops one app from being locked
 * again on every tick while it stays in front.
 */
package com.lzx.lock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.ui.lock.CreateGestureActivity;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * Watches which app comes to the front (from the usage events, which need usage access) and, when
 * it is one of the locked apps (Paper "lock_app"), opens the pattern check over it.
 */
public class LockService extends Service {

    public static final long CHECK_INTERVAL = 1000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String lastPackage;

    public final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Reposts itself after each check, so the loop runs until removeCallbacks is called.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending check first stops a repeated start from running two loops side by
        // side.
        handler.removeCallbacks(check);
        handler.post(check);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    /** The package last moved to the front within the past minute, or null. */
    public final String foregroundPackage() {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Uses a one-minute window. If no app moved to the front in that time, the result is null
        // and the tick does nothing.
        UsageEvents events = manager.queryEvents(now - 60 * 1000, now);
        if (events == null) {
            return null;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come oldest first, so the last match wins. For example, A then B in the
            // window gives B.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }

    /** Locks an app once each time it comes to the front. */
    public final void checkForeground() {
        String top = foregroundPackage();
        // If the package is the same as on the last tick, it was already handled. Leaving the app
        // changes top, so the app is locked again when the user returns to it.
        if (top == null || top.equals(lastPackage)) {
            return;
        }
        lastPackage = top;
        // The list is read on every change of app, so edits to it apply at once. Items are
        // compared with equals against the package string.
        ArrayList<Object> locked = Paper.book().read("lock_app", new ArrayList<>());
        if (locked.contains(top)) {
            Intent intent = new Intent(this, CreateGestureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
