/*
 * A circle indicator shown only while progress is in 0.25–0.375. It travels from the left edge to
 * rightX, rises from centerY to topY, has its alpha driven from 50 toward 255 and keeps the radius
 * offset. resetPosition is empty, so forceDraw draws whatever state the last setProgress call
 * left.
 */
package app.ui.display.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

public class BarIndicator extends BaseIndicator {
    public float rightX;
    public float centerY;
    public float topY;
    public float offset;

    public BarIndicator(Paint paint, int color) {
        super(paint, color);
    }

    @Override
    public void setProgress(float progress) {
        setVisible(AnimUtils.inRange(progress, 0.25f, 0.375f));
        if (!isVisible()) {
            return;
        }

        float p1 = AnimUtils.progressInRange(progress, 0.25f, 0.375f);
        getCenter().x = AnimUtils.interpolate(getBounds().left, rightX, p1);
        getCenter().y = AnimUtils.interpolateSmooth(centerY, topY, p1);

        setRadius(offset);
        setAlpha(((int) AnimUtils.interpolate(50f, 255f, p1)));
    }

    @Override
    public void resetPosition() {

    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        rightX = bounds.left + bounds.width();
        centerY = bounds.height() / 1.8f;
        topY = bounds.height() / 1.8f - bounds.height() / 5f;
        // Example: a height of 36 gives centerY 20, topY 12.8 and offset 3.
        offset = bounds.height() / 12;
    }
}
