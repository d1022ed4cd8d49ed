// Stand-in for the Pangle ad SDK (it can't be had here): hands out ad loaders that never have an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /**
     * Returns a loader that never delivers an ad, unlike the SDK's, which requests ads from the
     * network.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
