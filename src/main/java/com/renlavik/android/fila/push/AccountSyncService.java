/*
 * Hosts one sync adapter shared by the whole process. onCreate builds it lazily under a lock, and
 * onBind hands its binder to each client that binds.
 */
package com.renlavik.android.fila.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sync.SyncAdapter;

public class AccountSyncService extends Service {
  public static SyncAdapter syncAdapter = null;
  public static final Object syncLock = new Object();

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }

  @Override
  public void onCreate() {
    // The lock stops two service instances from each creating an adapter; the static field keeps
    // the first one for the life of the process.
    synchronized (syncLock) {
      if (syncAdapter == null) {
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
      }
    }
  }
}
