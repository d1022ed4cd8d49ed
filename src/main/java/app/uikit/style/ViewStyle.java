/*
 * Mutable holder for the appearance settings of one view: text, label, sizes, padding, gravity,
 * line limit, corner radius, elevation, several colors and two drawables. It has no behavior
 * beyond getters and setters. The fields are also public, so values can be written without the
 * setters. The constructor sets text and most colors, and every other number starts at 0, while
 * the drawables and label start null.
 */
package app.uikit.style;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ViewStyle {
    /**
     * text starts as "", so getText() is non-null until setText(null) is called.
     */
    public String text;
    public float textSize;
    public float textPadding;
    public int primaryColor;
    public int secondaryColor;
    public int strokeColor;
    public int gravity;
    /**
     * maxLines, gravity, textSize, textPadding, cornerRadius and elevation are all 0 until set,
     * and the class applies no range checks.
     */
    public int maxLines;
    public float cornerRadius;
    /**
     * Both drawables stay null until set, so consumers of getBackground() and getForeground() must
     * allow for null.
     */
    public Drawable background;
    public Drawable foreground;
    public int fillColor;
    public int iconColor;
    public float elevation;
    /**
     * Unlike text, label has no default, so getLabel() returns null until setLabel is called.
     */
    public String label;

    public ViewStyle() {
        this.text = "";
        this.primaryColor = Color.BLUE;
        this.secondaryColor = Color.BLACK;
        // strokeColor starts at Integer.MIN_VALUE rather than a Color constant, unlike the other
        // color defaults set here.
        this.strokeColor = Integer.MIN_VALUE;
        this.fillColor = Color.WHITE;
        this.iconColor = Color.BLACK;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setForeground(Drawable foreground) {
        this.foreground = foreground;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public float getTextPadding() {
        return textPadding;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public Drawable getForeground() {
        return foreground;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public String getText() {
        return text;
    }

    public int getGravity() {
        return gravity;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setTextPadding(float textPadding) {
        this.textPadding = textPadding;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
