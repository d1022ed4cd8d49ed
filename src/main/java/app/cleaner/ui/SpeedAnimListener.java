/*
 * Lottie update listener that, on each frame at or past 0.8 progress, posts
 * ClipboardCleanFragment.clearClipboard for the host's fragment to the main thread after 300 ms.
 */
package app.cleaner.ui;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import app.clean.util.Logger;

public class SpeedAnimListener implements ValueAnimator.AnimatorUpdateListener {

    private final ClipboardCleanFragment.SpeedAnimHost host;

    public SpeedAnimListener(ClipboardCleanFragment.SpeedAnimHost host) {
        this.host = host;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        Logger.logDebugDefault("onAnimationUpdate jiasuchengggongLottie: " + val);
        // Every frame from 0.8 onward posts another delayed call.
        if (val >= 0.8f) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> ClipboardCleanFragment.clearClipboard(host.fragment), 300);
        }
    }
}
