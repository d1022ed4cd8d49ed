/*
 * Reports whether the app may draw over other apps. Below API 23 the answer is always true;
 * otherwise it comes from Settings.canDrawOverlays. hasPermission gives the same answer.
 */
package app.floating;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission check. Before Android 6.0 the permission is
 * granted at install, so it always counts as granted there.
 */
public class FloatingPermissionChecker {

    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context) {
        return isGranted(context);
    }
}
