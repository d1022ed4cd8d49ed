/*
 * IntentService that logs its creation and does nothing with delivered intents. On destruction it
 * removes any foreground notification before the base teardown.
 */
package com.renlavik.android.fila.push.alive;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * 保活服务
 */
public class ForegroundService extends IntentService {
  public ForegroundService() {
    // The name is passed to IntentService, which uses it for its worker thread.
    super("ForegroundService");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.e("ForegroundService", "ForegroundService onCreate");
    try {
      int i = Build.VERSION.SDK_INT;
    } catch (Throwable e) {
    }
  }

  @Override
  public void onDestroy() {
    try {
      // Passing true removes a notification shown while in the foreground. Errors are swallowed so
      // super.onDestroy always runs.
      stopForeground(true);
    } catch (Throwable e) {
    }

    super.onDestroy();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onHandleIntent(@Nullable Intent intent) {

  }
}
