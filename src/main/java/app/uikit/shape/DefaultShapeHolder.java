/*
 * Empty implementation of ShapeHolder. It adds no fields or methods.
 */
package app.uikit.shape;

public class DefaultShapeHolder implements ShapeHolder {
}
