/*
 * Holds the shared state and drawing for the animated circle indicators. Each subclass turns a
 * progress value into a center, radius, alpha and visibility, and this class draws one circle from
 * that state. setBounds must run before setProgress: it calls onBoundsChanged to derive the
 * subclass geometry, and several subclasses read getBounds() while animating.
 */
package app.ui.display.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public abstract class BaseIndicator {
    public RectF bounds;
    public Paint paint;
    public float radius;
    public PointF center;
    public boolean visible = true;
    public int alpha;
    public int color;

    public BaseIndicator(Paint paint, int color) {
        // The paint is copied, so setting this indicator's color does not touch the Paint passed
        // in.
        this.paint = new Paint(paint);
        this.color = color;
        this.radius = 0f;
        this.center = new PointF();
        this.alpha = 0;
    }

    public void setBounds(@NonNull RectF bounds) {
        this.bounds = bounds;
        onBoundsChanged(this.bounds);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * Keeps only the RGB of color and replaces its alpha. For example, 0xFF112233 with alpha 188
     * yields 0xBC112233.
     */
    public final int getColorWithAlpha() {
        return Color.argb(alpha, Color.red(getColor()), Color.green(getColor()), Color.blue(getColor()));
    }

    public RectF getBounds() {
        return bounds;
    }

    public PointF getCenter() {
        return center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void draw(Canvas canvas) {
        if (visible) {
            paint.setColor(getColorWithAlpha());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
    }

    /**
     * Unlike draw, this ignores visible and calls resetPosition first, so it draws the subclass's
     * final pose. Subclasses with an empty resetPosition draw their last animated state instead.
     */
    public void forceDraw(Canvas canvas) {
        resetPosition();
        paint.setColor(getColorWithAlpha());
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    public abstract void setProgress(float progress);

    public abstract void resetPosition();

    public abstract void onBoundsChanged(RectF bounds);
}
