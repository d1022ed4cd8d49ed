/*
 * Returns null from onBind and START_STICKY from onStartCommand, and logs each start at error
 * level under the Service1 tag.
 */
package com.renlavik.android.fila.push.leo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Keep-alive service of the leo group (Activity1/2, Receiver1/2), started by HomeActivity. It
 * does no work; it only asks to be restarted when the system kills it.
 */
public class Service1 extends Service {

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.e("Service1", "Service1 onStartCommand");
    // With START_STICKY, the system recreates the service after killing it and calls this again
    // with a null intent.
    return START_STICKY;
  }
}
