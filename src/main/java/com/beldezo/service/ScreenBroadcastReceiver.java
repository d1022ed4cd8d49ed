/*
 * Logs every received action, then logs one extra fixed message for screen off, screen on or user
 * present; it changes no state and starts nothing.
 */
package com.beldezo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.clean.util.Logger;

/**
 * 类描述：监听广播的接收者
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logDebugDefault("广播Action = " +action);
        if(action.equals(Intent.ACTION_SCREEN_OFF)){
            Logger.logDebugDefault("锁屏");
        }else if(action.equals(Intent.ACTION_SCREEN_ON)){
            Logger.logDebugDefault("解锁");
        }else if(action.equals(Intent.ACTION_USER_PRESENT)){
            Logger.logDebugDefault("开屏");
        }
    }
}
