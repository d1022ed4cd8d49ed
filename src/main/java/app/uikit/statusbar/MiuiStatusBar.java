package app.uikit.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * On API 21 and up, the inherited flag-based icon path runs. Below that, it first tries a vendor
 * window flag through reflection, and falls back to the inherited tint view only when that attempt
 * returns false.
 */
public class MiuiStatusBar extends DefaultStatusBar {

    @Override
    public void setLightIcons(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setLightIcons(activity, light);
        } else if (!applyMiuiFlags(activity, light)) {
            super.setLightIcons(activity, light);
        }
    }

    /**
     * Loads android.view.MiuiWindowManager$LayoutParams by name and reads the static int
     * EXTRA_FLAG_STATUS_BAR_DARK_MODE. It then calls setExtraFlags(value, mask) on the window with
     * that int as the mask: light sets the bit and otherwise 0 clears it. A null window gives
     * false, and so does any exception, such as the class or method being absent.
     */
    public final boolean applyMiuiFlags(Activity activity, boolean light) {
        boolean result = false;
        Window window = activity.getWindow();

        if (window != null) {
            Class clazz = window.getClass();

            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);

                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);

                if (light) {
                    method.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    method.invoke(window, 0, darkModeFlag);
                }

                result = true;
            } catch (Exception e) {
                // Ignore
            }
        }

        return result;
    }

}
