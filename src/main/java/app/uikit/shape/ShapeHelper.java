/*
 * Wraps a GradientDrawable and forwards corner, fill and stroke changes to it. Stroke width and
 * color are kept in fields because setStroke needs both values in every call.
 */
package app.uikit.shape;

import android.graphics.drawable.GradientDrawable;

public class ShapeHelper {
    public GradientDrawable drawable;
    public int strokeWidth;
    public int strokeColor;

    public ShapeHelper(GradientDrawable drawable) {
        this.drawable = drawable;
    }

    public void setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setSolidColor(int color) {
        drawable.setColor(color);
    }

    /**
     * Each stroke setter reapplies the whole stroke using the cached other half. Both start at 0,
     * so setting the color first draws a zero-width stroke until a width is set.
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        drawable.setStroke(getStrokeWidth(), this.strokeColor);
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        drawable.setStroke(this.strokeWidth, getStrokeColor());
    }

    public GradientDrawable getDrawable() {
        return drawable;
    }
}
