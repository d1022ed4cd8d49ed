// Stand-in for the Getui push SDK's core service (the SDK can't be had here).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes the messages that reach the app (as the extras of a start intent) and hands each on to
 * the app's GTIntentService, the service declared for GTIntentService.ACTION.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Intent forward = new Intent(GTIntentService.ACTION).setPackage(getPackageName());
            forward.putExtras(intent.getExtras());
            startService(forward);
        }
        return START_STICKY;
    }
}
