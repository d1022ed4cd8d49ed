/*
 * Reads the screen size and converts dp to pixels from the display metrics of the context's
 * resources.
 */
package app.ui.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * metrics.density);
    }

    public static int dpToPx(Context context, int dp) {
        // The int dp widens to float, so both names give the same result.
        return dp2px(context, dp);
    }
}
