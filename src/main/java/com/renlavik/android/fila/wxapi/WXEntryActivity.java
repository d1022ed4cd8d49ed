/*
 * Defines the activity that the WeChat SDK opens to deliver requests and responses. It passes its
 * launching intent to the shared API object held by App, and that object calls back onReq or
 * onResp; both callbacks only log.
 */
package com.renlavik.android.fila.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.clean.util.Logger;

import com.renlavik.android.fila.core.App;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** Hands WeChat's intent to the SDK, which calls onReq or onResp. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.logDebugDefault("WXEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.logDebugDefault("WXEntryActivity onResp");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebugDefault("WXEntryActivity onResume");
        // Finishing in onResume closes the activity as soon as it is shown, after handleIntent has
        // already run in onCreate.
        finish();
    }
}
