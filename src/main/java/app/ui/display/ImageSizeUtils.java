/*
 * Sizes an image from its width/height ratio. Ratios of 0.567 or more use maxWidth; narrower
 * images are scaled from defaultHeight and compared against the screen width.
 */
package app.ui.display;

import android.content.Context;

public final class ImageSizeUtils {
    public static int fitHeight(Context context, int maxWidth,
                                int defaultHeight, int width, int height) {
        double scale = (double) width / (double) height;
        if (scale >= 0.567) {
            return maxWidth;
        }
        // Example: a 300×600 image gives scale 0.5. With defaultHeight 2400, h = 1200, which is
        // kept on a 1080-wide screen.
        int h = (int) (defaultHeight * scale);
        if (h < DisplayUtils.getScreenWidth(context)) {
            return maxWidth;
        }
        return h;
    }

    public static int fitWidth(Context context, int maxWidth,
                               int defaultHeight, int width, int height) {
        double scale = (double) width / (double) height;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int w = maxWidth;
        if (scale < 0.567) {
            if ((int) (defaultHeight * scale) >= screenWidth) {
                return defaultHeight;
            }
            w = screenWidth;
        }
        return (int) (w / scale);
    }
}
