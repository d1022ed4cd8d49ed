/*
 * Receives callbacks from the Getui push SDK. Only the client id and the arrival of transmitted
 * message data are logged. Message contents, online state, command results and notification
 * arrivals or clicks are all ignored.
 */
package com.renlavik.android.fila.push;

import android.content.Context;
import android.util.Log;

import app.clean.util.Logger;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class DemoIGTntentService extends GTIntentService {

  @Override
  public void onReceiveServicePid(Context context, int pid) {
  }

  @Override
  public void onReceiveClientId(Context context, String clientid) {
    // The client id is written to logcat in full under the tag GTIntentService.
    Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
  }

  @Override
  public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    // Only the event is logged; the payload in msg is never read.
    Logger.logDebugDefault("GTPush onReceiveMessageData");
  }

  @Override
  public void onReceiveOnlineState(Context context, boolean online) {
  }

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
  }

  @Override
  public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
  }

  @Override
  public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
  }
}
