/*
 * Static helpers check for notification access and open its settings page. Once the system binds
 * the service, onListenerConnected runs every active notification through onNotificationPosted.
 * That method cancels a notification when it is clearable and comes from another package.
 */
package com.renlavik.android.fila.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification-bar clean: once the user grants notification access, the clearable notifications
 * of other apps are removed as they come.
 */
public class NotificationListener extends NotificationListenerService {

    public static boolean isEnabled(Context context) {
        // Access counts as granted when this package is among the listener packages the system has
        // enabled.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isListenerEnabled(Context context) {
        return isEnabled(context);
    }

    /**
     * Opens the system page where notification access is granted.
     */
    public static void requestPermission(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // Started from a context that is not an activity, the settings page needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openListenerSettings(Context context) {
        requestPermission(context);
    }

    @Override
    public void onListenerConnected() {
        // Notifications posted before the listener connected are not delivered to
        // onNotificationPosted, so they are swept once here.
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                onNotificationPosted(sbn);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing notifications and this app's own are left alone. For example, a foreground
        // service's notification stays.
        if (sbn.isClearable() && !getPackageName().equals(sbn.getPackageName())) {
            cancelNotification(sbn.getKey());
        }
    }
}
