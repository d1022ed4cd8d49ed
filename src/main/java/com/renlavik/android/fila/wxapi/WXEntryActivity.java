package com.renlavik.android.fila.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.clean.util.Logger2;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.logDebugDefault("WXEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.logDebugDefault("WXEntryActivity onResp");
    }

    /**
     * Closes on first resume, so this screen never stays in front. onReq and onResp only log.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.logDebugDefault("WXEntryActivity onResume");
        finish();
    }
}
