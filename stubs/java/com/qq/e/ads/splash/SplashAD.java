// Stand-in for the Tencent GDT ad SDK's splash ad (the SDK can't be had here): it never has an ad,
// so fetching reports "no ad" to the listener on the main thread, as the SDK does when none loads.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        // Only the listener is kept here, whereas GDT's SplashAD uses the other arguments to load
        // its ad.
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }
}
