/*
 * Builds an account authenticator when the service is created and returns its binder to any client
 * that binds.
 */
package com.renlavik.android.fila.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.common.base.account.Authenticator;

public class AuthenticatorService extends Service {
  public Authenticator authenticator;

  @Override
  public IBinder onBind(Intent intent) {
    /*
     返回实例化的AbstractAccountAuthenticator对象的IBinder，供调用者和我们的SyncAdapter交流
     */
    return authenticator.getIBinder();
  }

  @Override
  public void onCreate() {
    // onCreate runs before onBind, so the field is already set by the time a client binds.
    authenticator = new Authenticator(this);
  }
}
