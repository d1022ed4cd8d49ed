/*
 * Creates the channel and an ongoing notification, then puts the given service in the foreground
 * with it.
 */
package com.renlavik.android.fila.push.alive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renlavik.android.fila.R;

/**
 * The quiet notification under which the keep-alive services run in the foreground. A service
 * started with startForegroundService must call startForeground within seconds, or the system
 * stops the app.
 */
public class KeepAliveNotification {
    public static final String CHANNEL_ID = "fila_keep_alive";

    public static void startForeground(Service service, int id) {
        // Before Android 8 there are no channels and no startForegroundService, so the method
        // returns without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Creating a channel that already exists only updates its name, so calling this on every
        // start is allowed.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(service.getString(R.string.app_name))
                .setOngoing(true)
                .build();
        // The id must not be 0, or startForeground throws.
        service.startForeground(id, notification);
    }
}
