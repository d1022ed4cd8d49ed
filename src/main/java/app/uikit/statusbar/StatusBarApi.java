/*
 * Status bar operations that StatusBarHelper picks per device: bar color, translucency, and light
 * or dark icons.
 */
package app.uikit.statusbar;

import android.app.Activity;

public interface StatusBarApi {

    void setStatusColor(Activity activity, int color);

    void setTranslucentStatusBar(Activity activity, boolean translucent);

    void setLightIcons(Activity activity, boolean light);

}
