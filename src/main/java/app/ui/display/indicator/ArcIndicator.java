/*
 * A circle indicator shown only in the 0.4166667–0.5416667 progress window. It keeps a fixed
 * radius while moving from left of the bounds to past their middle, and its alpha stays at the 188
 * set in the constructor.
 */
package app.ui.display.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

public class ArcIndicator extends BaseIndicator {
    public float size;
    public float startX;
    public float endX;
    public float bottomY;
    public float secondY;

    public ArcIndicator(Paint paint, int color) {
        super(paint, color);
        setAlpha(188);
    }

    @Override
    public void setProgress(float progress) {
        setVisible(AnimUtils.inRange(progress, 0.4166667f, 0.5416667f));
        if (!isVisible()) {
            return;
        }

        float p1 = AnimUtils.progressInRange(progress, 0.4166667f, 0.5416667f);

        setRadius(size);
        getCenter().x = AnimUtils.interpolate(startX, endX, p1);
        getCenter().y = AnimUtils.interpolate(bottomY, secondY, p1);
    }

    @Override
    public void resetPosition() {

    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        // Example: bounds at left 0, 90 wide and 30 high give size 20, startX -20, endX 65,
        // bottomY 20 and secondY ≈ 23.3.
        size = bounds.height() / 3 * 2;
        startX = bounds.left - size;
        endX = bounds.left + bounds.width() / 2 + size;
        bottomY = bounds.height() - size / 2;
        secondY = bounds.height() - size / 3;
    }
}
