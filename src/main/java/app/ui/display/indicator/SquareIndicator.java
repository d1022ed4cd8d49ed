/*
 * A circle indicator visible for progress 0.16666667–0.45833337. During the first part it moves
 * from the left edge to rightX, rises from centerY to topY and fades in. It then holds its
 * position while its radius keeps growing from 0 toward offset across the whole visible window.
 */
package app.ui.display.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

public class SquareIndicator extends BaseIndicator {
    public float rightX;
    public float centerY;
    public float topY;
    public float offset;

    public SquareIndicator(Paint paint, int color) {
        super(paint, color);
    }

    @Override
    public void setProgress(float progress) {
        setVisible(AnimUtils.inRange(progress, 0.16666667f, 0.45833337f));
        if (!isVisible()) {
            return;
        }

        if (AnimUtils.inRange(progress, 0.16666667f, 0.33333334f)) {
            float p1 = AnimUtils.progressInRange(progress, 0.16666667f, 0.33333334f);
            getCenter().x = AnimUtils.interpolate(getBounds().left, rightX, p1);
            getCenter().y = AnimUtils.interpolateSmooth(centerY, topY, p1);
        }

        float p2 = AnimUtils.progressInRange(progress, 0.16666667f, 0.45833337f);
        setRadius(AnimUtils.interpolate(0f, offset, p2));
        if (AnimUtils.inRange(progress, 0.16666667f, 0.33333334f)) {
            setAlpha(((int) AnimUtils.interpolate(50f, 255f, AnimUtils.progressInRange(progress, 0.16666667f, 0.33333334f))));
        }
    }

    @Override
    public void resetPosition() {
        getCenter().x = rightX;
        getCenter().y = topY;
        setRadius(offset);
        setAlpha(255);
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        // Example: bounds at left 0, 70 wide and 44 high give rightX 60, centerY 20, topY ≈ 5.3
        // and offset 11.
        rightX = bounds.left + (bounds.width() / 7 * 6);
        centerY = bounds.height() / 2.2f;
        topY = bounds.height() / 2.2f - bounds.height() / 3f;
        offset = bounds.height() / 4f;
    }
}
