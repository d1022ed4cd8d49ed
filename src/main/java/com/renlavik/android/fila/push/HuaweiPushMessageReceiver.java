/*
 * Receives Huawei HMS push callbacks and passes each one to the base class. New tokens and token
 * failures are also logged, while messages and send errors get no extra handling.
 */
package com.renlavik.android.fila.push;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.clean.util.Logger;

public class HuaweiPushMessageReceiver extends HmsMessageService {

  @Override
  public void onMessageReceived(RemoteMessage message) {
    super.onMessageReceived(message);
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    Logger.logDebugDefault("HuaweiPushMessageReceiver onNewToken: " + token);
  }

  @Override
  public void onSendError(String msgId, Exception exception) {
    super.onSendError(msgId, exception);
  }

  @Override
  public void onTokenError(Exception e) {
    super.onTokenError(e);
    Logger.logDebugDefault("HuaweiPushMessageReceiver onTokenError: ");
    // The stack trace goes to standard error, because the log line above carries no detail about
    // the failure.
    e.printStackTrace();
  }
}
