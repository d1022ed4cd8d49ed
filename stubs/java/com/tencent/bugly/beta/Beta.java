// Stand-in for Tencent Bugly's upgrade module (its upgrade server can't be had here): no new version
// is ever published, so a manual check that is not silent tells the user the app is up to date.
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Beta {

    public static Context context;

    public static void init(Context context, boolean isDebug) {
        Beta.context = context.getApplicationContext();
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence && context != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show());
        }
    }
}
