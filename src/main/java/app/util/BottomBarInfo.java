/*
 * One shared instance holds public fields that screens write directly and other code reads through
 * the getters. Nothing is computed or checked here.
 */
package app.util;

import android.content.Context;

import app.ui.display.DeviceUtils;

/**
 * The state of the app's bottom bar as its screen reports it (collapsed or expanded, and its
 * height). Until a screen sets it, the bar counts as neither, with no height.
 */
public class BottomBarInfo {
    private static final BottomBarInfo INSTANCE = new BottomBarInfo();

    public boolean collapsed;
    public boolean expanded;
    public int bottomBarHeight;

    public static BottomBarInfo getInstance() {
        return INSTANCE;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Delegates to DeviceUtils each time; nothing is cached in this object.
     */
    public int getStatusBarHeightOf(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    public int getBottomBarHeight(Context context) {
        // Returns the stored field, which stays 0 until a screen writes it.
        return bottomBarHeight;
    }
}
