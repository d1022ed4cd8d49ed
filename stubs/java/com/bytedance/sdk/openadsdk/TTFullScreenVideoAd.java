// Stand-in for the Pangle ad SDK (it can't be had here): the full-screen video the loader would
// hand back; the stand-in loader never makes one.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    void showFullScreenVideoAd(Activity activity);
}
