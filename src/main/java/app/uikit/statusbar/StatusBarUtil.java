/*
 * Darkens a colour by an alpha amount and passes the opaque result to StatusBarHelper. setDefault
 * uses the theme's colorPrimaryDark with no darkening.
 */
package app.uikit.statusbar;

import android.app.Activity;
import android.graphics.Color;

import com.renlavik.android.fila.R;

/**
 * Colours the status bar. The alpha (0-255) darkens the colour, 0 leaves it as given.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int alpha) {
        StatusBarHelper.create().setStatusColor(activity, darken(color, alpha));
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setColor(activity, color, alpha);
    }

    /** Back to the theme's status bar colour. */
    public static void setDefault(Activity activity) {
        setColor(activity, activity.getResources().getColor(R.color.colorPrimaryDark), 0);
    }

    public static int darken(int color, int alpha) {
        // keep is the share of each channel that is left. Alpha 255 gives 0 (black), and alpha 51
        // gives 0.8, so a red of 200 becomes 160.
        float keep = 1 - alpha / 255f;
        // Adding 0.5 before the int cast rounds to the nearest value. The colour's own alpha is
        // dropped, so the result is always opaque.
        return Color.argb(255, (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
    }
}
