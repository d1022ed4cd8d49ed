/*
 * Reads the navigation mode from secure settings and leaves the bar's height to DeviceUtils.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

import app.ui.display.DeviceUtils;

/**
 * The system navigation bar: whether the user navigates with gestures, and the bar's height.
 */
public class NavigationBarUtils {

    /** Settings.Secure "navigation_mode" is 2 when gesture navigation is on (Android 10 and up). */
    public static boolean isGestureNavigationEnabled(Context context) {
        // The default 0 applies when the key is absent, so those devices report no gesture
        // navigation.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static int getNavigationBarHeight(Context context) {
        return DeviceUtils.getNavigationBarHeight(context);
    }
}
