// Stand-in for the JPush SDK's JCommonService (the Android SDK is not served; the served
// io.github.jpush:jiguang-sdk is the server-side API).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The service JPush runs in the app's process: it stays started and logs each message that
 * reaches it as the EXTRA_MESSAGE of a start intent.
 */
public class JCommonService extends Service {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            Log.i("JCommonService", "message: " + intent.getStringExtra(EXTRA_MESSAGE));
        }
        return START_STICKY;
    }
}
