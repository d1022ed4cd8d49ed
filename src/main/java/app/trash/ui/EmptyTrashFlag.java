/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package app.trash.ui;

public class EmptyTrashFlag {
}
