/*
 * A circle indicator visible for progress 0–0.4166667. In the first window it moves from the left
 * edge to the middle plus the current radius, rising from middleY to topY and fading in. In the
 * second window it slides to centerX, and its position holds between and after the windows. Its
 * radius follows the raw progress toward fallDistance the whole time.
 */
package app.ui.display.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

public class LineIndicator extends BaseIndicator {
    public float offsetX;
    public float middleY;
    public float topY;
    public float centerX;
    public float fallDistance;

    public LineIndicator(Paint paint, int color) {
        super(paint, color);
    }

    @Override
    public void setProgress(float progress) {
        setVisible(AnimUtils.inRange(progress, 0.0f, 0.4166667f));
        if (!isVisible()) {
            return;
        }

        if (AnimUtils.inRange(progress, 0.0f, 0.125f)) {
            float p1 = AnimUtils.progressInRange(progress, 0.0f, 0.125f);
            // getRadius() here returns the radius set on the previous call, which is 0 on the very
            // first call. offsetX records it so that the second window starts from the same x this
            // window aimed for.
            getCenter().x = AnimUtils.interpolate(getBounds().left, getBounds().left + getBounds().width() / 2 + getRadius(), p1);
            offsetX = getRadius();
            getCenter().y = AnimUtils.interpolateSmooth(middleY, topY, p1);
        } else if (AnimUtils.inRange(progress, 0.20833334f, 0.2916667f)) {
            float p1 = AnimUtils.progressInRange(progress, 0.20833334f, 0.2916667f);
            getCenter().x = AnimUtils.interpolateSmooth(getBounds().left + getBounds().width() / 2 + offsetX, centerX, p1);
        }

        setRadius(AnimUtils.interpolate(0f, fallDistance, progress));

        if (AnimUtils.inRange(progress, 0.0f, 0.125f)) {
            setAlpha(((int) AnimUtils.interpolate(50f, 255f, AnimUtils.progressInRange(progress, 0.0f, 0.125f))));
        }
    }

    @Override
    public void resetPosition() {
        getCenter().x = centerX;
        getCenter().y = topY;
        setRadius(fallDistance);
        setAlpha(255);
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        middleY = bounds.height() / 2f;
        topY = bounds.height() / 2f - bounds.height() / 10f;
        centerX = bounds.left + bounds.width() / 2f;
        fallDistance = bounds.height() * 1.5f;
    }
}
