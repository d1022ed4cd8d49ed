// Stand-in for the Huawei HMS push SDK's HmsMessageService (the SDK can't be had here).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the push events that reach the app as start intents with the MESSAGING_EVENT action:
 * EXTRA_TOKEN (a new token), EXTRA_DATA with EXTRA_MESSAGE_ID (a message) or EXTRA_ERROR (a token
 * error), each handed to its callback. The callbacks do nothing until a subclass overrides them.
 */
public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_ERROR = "error";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    /**
     * Never called by this stub's onStartCommand, unlike HMS, which calls it when sending an
     * upstream message fails.
     */
    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception e) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            }
            if (intent.hasExtra(EXTRA_DATA)) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE_ID),
                        intent.getStringExtra(EXTRA_DATA)));
            }
            if (intent.hasExtra(EXTRA_ERROR)) {
                onTokenError(new Exception(intent.getStringExtra(EXTRA_ERROR)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
