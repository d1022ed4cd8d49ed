/*
 * Marker interface with no methods. DefaultShapeHolder implements it.
 */
package app.uikit.shape;

public interface ShapeHolder {
}
