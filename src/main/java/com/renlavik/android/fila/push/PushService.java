/*
 * Started service that moves itself to the foreground on creation and then schedules the periodic
 * UHJobService job on a background thread. It refuses binding and leaves start handling to the
 * base class.
 */
package com.renlavik.android.fila.push;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.push.alive.KeepAliveNotification;
import com.renlavik.android.fila.push.alive.UHJobService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushService extends Service {
  /**
   * A single worker thread is shared by every instance, so scheduling calls from repeated
   * creations queue up and run one at a time.
   */
  public static ExecutorService executor = Executors.newFixedThreadPool(1);

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    Log.e("PushService", "PushService onCreate");
    super.onCreate();

    // A failure to go to the foreground is only printed, so the job scheduling below still runs.
    try {
      if (Build.VERSION.SDK_INT < 18) {
        int i = Build.VERSION.SDK_INT;
      } else {
        int i = Build.VERSION.SDK_INT;
      }
      // UHMessageReceiver starts this service with startForegroundService from API 26 on.
      KeepAliveNotification.startForeground(this, 1001);
    } catch (Exception e) {
      e.printStackTrace();
    }


    // The job scheduler API exists from API 21, which matches the RequiresApi level on
    // scheduleJob.
    if (Build.VERSION.SDK_INT >= 21) {
      executor.submit(() -> UHJobService.scheduleJob(PushService.this));
    }

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }
}
