/*
 * Sets the status bar color, translucency and icon tone through window flags, with each step gated
 * on the API level. setTranslucentStatusBar lets content sit under the bar and then calls
 * setLightIcons. On API 21 and up setLightIcons uses system UI flags, and below that it shows or
 * hides a tint view from the layout. Subclasses override setLightIcons to add device-specific
 * paths.
 */
package app.uikit.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renlavik.android.puma.uikit.R;

public class DefaultStatusBar implements StatusBarApi {

    @Override
    public void setStatusColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucency has to be cleared and bar-background drawing enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // Resetting visibility to 0 drops every system UI flag, including fullscreen layout
            // and light-status-bar flags set earlier.
            window.getDecorView().setSystemUiVisibility(0);
        }
    }

    @Override
    public void setTranslucentStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        // The resize mode is set on every API level. Below API 19 it is the only change made
        // before the icon step.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, content is laid out behind a transparent bar. On 19 and 20 the
            // translucent flag is used instead.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setLightIcons(activity, light);
    }

    public final void applyDarkFlags(Activity activity, boolean light) {
        Window window = activity.getWindow();

        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call replaces all visibility flags, so LAYOUT_STABLE from
            // setTranslucentStatusBar is not kept. When light is false or the API is below 23, the
            // flags are left as they were.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public final void toggleStatusTint(Activity activity, boolean light) {
        // Shows the status_bar_tint view when light is true and hides it otherwise. Nothing
        // happens if the current layout has no such view.
        View tint = activity.findViewById(R.id.status_bar_tint);

        if (tint != null) {
            tint.setVisibility(light ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLightIcons(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyDarkFlags(activity, light);
        } else {
            toggleStatusTint(activity, light);
        }
    }

}
