/*
 * A circle indicator visible from 0.45833334 to the end of progress. It slides from the left edge
 * to targetX at a fixed centerY while fading in, then stays there as its radius grows from a tenth
 * of the larger bounds side toward maxRadius.
 */
package app.ui.display.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

public class TriangleIndicator extends BaseIndicator {
    public float centerY;
    public float targetX;
    public float maxRadius;

    public TriangleIndicator(Paint paint, int color) {
        super(paint, color);
    }

    @Override
    public void setProgress(float progress) {
        setVisible(AnimUtils.inRange(progress, 0.45833334f, 1.0f));
        if (!isVisible()) {
            return;
        }

        if (AnimUtils.inRange(progress, 0.45833334f, 0.7083334f)) {
            float p1 = AnimUtils.progressInRange(progress, 0.45833334f, 0.7083334f);
            getCenter().x = AnimUtils.interpolate(getBounds().left, targetX, p1);
            getCenter().y = centerY;

            setAlpha(((int) AnimUtils.interpolate(50f, 255f, p1)));
        }

        float p2 = AnimUtils.progressInRange(progress, 0.45833334f, 1.0f);
        setRadius(AnimUtils.interpolate(Math.max(getBounds().width(), getBounds().height()) / 10f, maxRadius, p2));
    }

    @Override
    public void resetPosition() {
        getCenter().x = targetX;
        getCenter().y = centerY;

        setRadius(maxRadius);
        setAlpha(255);
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        float bigRadius = bounds.left + bounds.width() / 1.1f;
        float smallRadius = bounds.height() / 2f;
        float distance = Math.max(bounds.width(), bounds.height()) / 7 * 4;
        centerY = bounds.height() / 1.8f;
        // This smaller root simplifies to bigRadius - sqrt(distance² - smallRadius²). distance is
        // at least 4/7 of the height and smallRadius is half of it, so the root stays real for
        // non-negative sizes. Example: left 0 and 110×40 bounds give radius1 ≈ 40.4, targetX ≈
        // 10.1 and centerY ≈ 22.2.
        float radius1 = (float) ((2 * bigRadius -
                Math.sqrt(4 * bigRadius * bigRadius - 4 * (bigRadius * bigRadius + smallRadius * smallRadius - distance * distance))) / 2);
        targetX = radius1 / 4f;
        float radius2 = (float) Math.sqrt(targetX * targetX + centerY * centerY);
        float radius3 = (float) Math.sqrt((targetX - radius1) * (targetX - radius1) + centerY * centerY);
        // maxRadius is the larger of the distances from the target center to (0, 0) and to
        // (radius1, 0), so the final circle reaches both points; the 110×40 example gives ≈ 37.6.
        maxRadius = Math.max(radius2, radius3);
    }
}
