/*
 * Detects the vendor ROM and sizes views against the screen and system bars. isRom runs
 * getSystemProperty probes once and caches the outcome in the static romName and romVersion;
 * isEmui and isOppo delegate to it, while isMiui only checks whether a vendor class loads. The
 * inset helpers look up platform dimensions by name, and applyStatusBarMargin and fitImageHeight
 * write sizes into the view's existing LayoutParams.
 */
package app.ui.display;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renlavik.android.fila.virtual.VFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtils {

    public static String romName;
    public static String romVersion;

    public static boolean isEmui() {
        return isRom("EMUI");
    }

    public static boolean isMiui() {
        // Class.forName throws when the class is absent, which lands in the catch and yields
        // false; any successful load returns true.
        try {
            final Class<?> c = Class.forName("miui.os.Build");
            if (c != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    /**
     * The match is a case-sensitive equals against the upper-case tags set below, so callers must
     * pass values like "EMUI". The probes run in a fixed order and the first non-empty reading
     * wins. TextUtils.isEmpty treats a null result from a failed command and an empty line the
     * same way.
     */
    public static boolean isRom(String device) {
        if (romName != null) {
            return romName.equals(device);
        }

        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
            return romName.equals(device);
        }
        romVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "EMUI";
            return romName.equals(device);
        }
        romVersion = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "OPPO";
            return romName.equals(device);
        }
        romVersion = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "VIVO";
            return romName.equals(device);
        }
        romVersion = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "SMARTISAN";
            return romName.equals(device);
        }

        // With no vendor property found, the build display string decides FLYME. Otherwise
        // romVersion becomes "unknown" and romName becomes the upper-cased manufacturer, so a
        // check for that manufacturer's name can still match.
        romVersion = Build.DISPLAY;
        if (romVersion.toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else {
            romVersion = "unknown";
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(device);
    }

    /**
     * Returns only the first line the getprop command prints, or null when starting it or reading
     * fails; readLine can also return null if nothing is printed. The reader is closed in finally
     * on both paths.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimension or the lookup throws.
     */
    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        try {
            final Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 适配状态栏，让最顶端的view上源不致于被状态栏覆盖
     */
    public static void applyStatusBarMargin(final View v) {
        if (v == null) {
            return;
        }

        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }

        // Only these five LayoutParams types get a top margin; any other type, such as plain
        // ViewGroup.LayoutParams, is left untouched.
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).topMargin = getStatusBarHeight(v.getContext());
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).topMargin = getStatusBarHeight(v.getContext());
        } else if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).topMargin = getStatusBarHeight(v.getContext());
        } else if (lp instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp).topMargin = getStatusBarHeight(v.getContext());
        } else if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).topMargin = getStatusBarHeight(v.getContext());
        }

    }
    /**
     * Lazily filled by fitImageHeight. Each field is measured only while it is 0, so the first
     * values found are reused on later calls.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static void fitImageHeight(ImageView imageView, VFile data, int padding) {
        try {
            if (screenHeight == 0) {
                screenHeight = DisplayUtils.getScreenHeight(imageView.getContext());
            }
            if (screenWidth == 0) {
                screenWidth = DisplayUtils.getScreenWidth(imageView.getContext());
            }
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(imageView.getContext(), 240.0f));
                imageView.setLayoutParams(lp);
            }
            // A source with an unknown side (0) gets the fixed 240dp height. Otherwise the cap is
            // screenHeight scaled by (screenWidth / 2 - padding) / screenWidth, using integer
            // halving. A 1080×1920 screen with padding 40 gives s = 500 / 1080 ≈ 0.463 and h =
            // 888, and the view takes the smaller of that and data.h.
            if (data.w == 0 || data.h == 0) {
                lp.height = DisplayUtils.dp2px(imageView.getContext(), 240.0f);
            } else {
                float s = (screenWidth / 2 - padding) / (float) screenWidth;
                int h = (int) (screenHeight * s);
                lp.height = Math.min(data.h, h);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same name-based lookup as getStatusBarHeight, but a null context returns 0 and
     * exceptions are not caught.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        final Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
