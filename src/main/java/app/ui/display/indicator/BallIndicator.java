/*
 * A circle indicator visible from 0.27083334 to the end of progress. In its first window it slides
 * in from the left edge at a fixed height, with alpha driven from 50 toward 255. In the short
 * second window it moves from startX/startY to endX/endY. For later progress no branch runs, so it
 * stays where the second window left it, and resetPosition jumps straight to that end state.
 */
package app.ui.display.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

public class BallIndicator extends BaseIndicator {
    public float firstX;
    public float firstY;
    public float ballRadius;
    public float startX;
    public float endX;
    public float startY;
    public float endY;

    public BallIndicator(Paint paint, int color) {
        super(paint, color);
    }

    @Override
    public void setProgress(float progress) {
        setVisible(AnimUtils.inRange(progress, 0.27083334f, 1.0f));
        if (!isVisible()) {
            return;
        }

        if (AnimUtils.inRange(progress, 0.27083334f, 0.4375f)) {
            float p1 = AnimUtils.progressInRange(progress, 0.27083334f, 0.4375f);
            getCenter().x = AnimUtils.interpolate(getBounds().left, firstX, p1);
            getCenter().y = firstY;

            setRadius(ballRadius);
            setAlpha(((int) AnimUtils.interpolate(50f, 255f, p1)));
        } else if (AnimUtils.inRange(progress, 0.4375f, 0.47916666f)) {
            float p2 = AnimUtils.progressInRange(progress, 0.4375f, 0.47916666f);
            getCenter().x = AnimUtils.interpolate(startX, endX, p2);
            getCenter().y = AnimUtils.interpolateSmooth(startY, endY, p2);
        }
    }

    @Override
    public void resetPosition() {
        getCenter().x = endX;
        getCenter().y = endY;

        setRadius(ballRadius);
        setAlpha(255);
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        firstX = bounds.left + bounds.width() / 1.2f;
        firstY = bounds.height() / 1.4f;
        // Example: 70×20 bounds give ballRadius = 70 / 7 × 4 = 40.
        ballRadius = Math.max(bounds.width(), bounds.height()) / 7 * 4;
        // startX and startY use the same formulas as firstX and firstY, so the second window
        // begins exactly where the first one ends.
        startX = bounds.left + bounds.width() / 1.2f;
        endX = bounds.left + bounds.width() / 1.1f;
        startY = bounds.height() / 1.4f;
        endY = bounds.height() / 2f;
    }
}
