// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (the SDK can't be had here).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Receives the vivo push broadcasts: EXTRA_REG_ID (the registration id) or EXTRA_CLICKED_TITLE
 * with EXTRA_CLICKED_CONTENT (a notification the user tapped), each handed to its callback.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_CLICKED_TITLE = "clicked_title";
    public static final String EXTRA_CLICKED_CONTENT = "clicked_content";

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
        if (intent.hasExtra(EXTRA_CLICKED_TITLE)) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(
                    intent.getStringExtra(EXTRA_CLICKED_TITLE), intent.getStringExtra(EXTRA_CLICKED_CONTENT)));
        }
    }
}
