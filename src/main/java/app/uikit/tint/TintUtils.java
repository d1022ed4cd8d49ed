package app.uikit.tint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.renlavik.android.puma.uikit.R;

public class TintUtils {

    /**
     * @param context The context to fetch the theme color.
     *
     * @return The {@link R.attr#colorAccent} attribute color value associated.
     */
    public static int getAccentColor(Context context) {
        // The true argument follows references, so data holds the final colour rather than a
        // resource id.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    /**
     * Tint the provided drawable to a specified color.
     *
     * @param drawable The drawable to tint, ignored when null.
     * @param color    The color to tint with.
     */
    public static void setTint(@Nullable Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }

        // Drawable.setTint only exists from API 21. Older versions get a colour filter with
        // SRC_ATOP, which paints the colour over the drawable's existing pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

}
