/*
 * Declares a BroadcastReceiver whose onReceive is empty, so every delivered broadcast is dropped.
 */
package com.renlavik.android.fila.push.leo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
