/*
 * Broadcast receiver that turns a fixed set of system events into a start of PushService: boot,
 * connectivity, date change, media, user present, screen, power and package changes. Each matched
 * action is logged before the service starts. The service starts in the foreground on API 26 and
 * up, and as a plain service below that. For a removed package, the intent's data URI is also
 * passed to processPackageRemoved, which only logs it. Any other action is ignored.
 */
package com.renlavik.android.fila.push.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renlavik.android.fila.push.PushService;

import app.clean.util.Logger;

public class UHMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // A null context or intent, or an intent with an empty action, ends the call before any
    // service is started.
    if (context == null || intent == null) {
      return;
    }
    String action = intent.getAction();

    if (TextUtils.isEmpty(action)) {
      return;
    }

    // An exception from any branch is printed and dropped, so onReceive always returns normally.
    try {
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
          // redirect to push service.
          Log.e("UHMessageReceiver", "ACTION_BOOT_COMPLETED");
          startPushService(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION
            .equals(intent.getAction())) {
          // redirect to push service.
          Log.e("UHMessageReceiver", "CONNECTIVITY_ACTION");
          // This branch reads intent.getAction() again, which gives the same value as action.
          startPushService(context);
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_DATE_CHANGED");
          startPushService(context);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_MEDIA_MOUNTED");
          startPushService(context);
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_MEDIA_UNMOUNTED");
          startPushService(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_USER_PRESENT");
          startPushService(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_SCREEN_OFF");
          startPushService(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_SCREEN_ON");
          startPushService(context);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_PACKAGE_ADDED");
          startPushService(context);
        } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_POWER_CONNECTED");
          startPushService(context);
        } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_POWER_DISCONNECTED");
          startPushService(context);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
          Log.e("UHMessageReceiver", "ACTION_PACKAGE_REMOVED");
          // The service is started before the removal is processed, so the start happens even if
          // that later step throws.
          startPushService(context);
          processPackageRemoved(intent.getData().toString());
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void startPushService(Context context) {
    try {
      Intent intent = new Intent(context, PushService.class);
      // A foreground start from API 26 obliges PushService to call startForeground soon after,
      // which its onCreate does.
      if (Build.VERSION.SDK_INT >= 26) {
        context.startForegroundService(intent);
      } else {
        context.startService(intent);
      }
    } catch (Exception e) {
      // A failed start is printed here and never reaches onReceive's own catch.
      e.printStackTrace();
    }
  }

  /**
   * data is the string form of the removal broadcast's URI; nothing beyond logging happens with
   * it.
   */
  public final void processPackageRemoved(String data) {
    Logger.logDebugDefault("processPackageRemoved: " + data);

  }




}
