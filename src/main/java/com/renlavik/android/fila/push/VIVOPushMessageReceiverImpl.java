/*
 * Receives vivo push callbacks: the registration id is logged, and notification clicks are
 * ignored.
 */
package com.renlavik.android.fila.push;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.clean.util.Logger;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

  @Override
  public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

  }

  @Override
  public void onReceiveRegId(Context context, String regId) {
    // The full registration id goes to the debug log.
    Logger.logDebugDefault("vivo push: " + regId);
  }
}
