/*
 * Runs a sticky foreground service and keeps one static receiver for power-connected, screen-on,
 * screen-off and user-present broadcasts. registerLockerReceiver registers that receiver at most
 * once and is a static call separate from the service's own lifecycle. In the main process only,
 * the receiver calls LockerActivity.update with requestCode for each of the four actions. It
 * starts LockerActivity on power connect and on screen on, and records the last event in
 * screenState.
 */
package com.beldezo.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.clean.util.Logger;
import com.beldezo.activity.LockerActivity;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.push.alive.KeepAliveNotification;

public class LockerService extends Service {

    /**
     * The one registered receiver; once set it makes later registerLockerReceiver calls return at
     * once, and nothing in this class ever clears it.
     */
    public static LockerReceiver lockerReceiver;
    public static int requestCode = 123465;
    /**
     * Written only by the receiver: 0 after screen off, 1 after screen on or power connected, 2
     * after user present; it starts at 0.
     */
    public static int screenState;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // startLockerService uses startForegroundService from API 26 on.
        KeepAliveNotification.startForeground(this, 1002);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the start intent
        // is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void registerLockerReceiver(Context mAppContext) {

        // This early return makes repeated calls harmless and avoids registering a second
        // receiver.
        if (null != lockerReceiver) {
            return;
        }
        Logger.logDebugDefault("registerLockerReceiver");
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        lockerReceiver = new LockerReceiver();
        // Screen on and off broadcasts reach only receivers registered at runtime like this, not
        // ones declared in the manifest.
        mAppContext.registerReceiver(lockerReceiver, screenFilter);
    }

    @SuppressLint("NewApi")
    public static void startLockerService(Context context) {
        try {
            Intent intent = new Intent(context, LockerService.class);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // A service started this way on API 26 and above must call startForeground soon after,
            // which onCreate does.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

        } catch (Exception e) {
            // Failures such as a refused background start are only printed, so callers never see
            // an exception.
            e.printStackTrace();
        }
    }

    public static class LockerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts delivered in any other process are ignored, so the activity is launched
            // from one process only.
            if (!App.isMainProcess()) {
                return;
            }
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                LockerActivity.update(App.getInstance(), requestCode);
                Logger.logDebugDefault("ACTION_POWER_CONNECTED");
                screenState = 1;
                LockerActivity.start(context.getApplicationContext());

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {// 打开屏幕
                LockerActivity.update(App.getInstance(), requestCode);
                Logger.logDebugDefault("ACTION_SCREEN_ON");
                LockerActivity.start(context.getApplicationContext());
                screenState = 1;
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 锁屏
                // Screen off records state and updates, but does not start the activity.
                screenState = 0;
                LockerActivity.update(App.getInstance(), requestCode);
                Logger.logDebugDefault("ACTION_SCREEN_OFF");


            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {// 解锁
                screenState = 2;
                Logger.logDebugDefault("ACTION_USER_PRESENT");
                LockerActivity.update(App.getInstance(), requestCode);
            }
        }

    }
}
