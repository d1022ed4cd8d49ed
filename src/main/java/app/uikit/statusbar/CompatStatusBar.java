/*
 * Inherits DefaultStatusBar unchanged. StatusBarHelper returns it when DeviceUtils.isOppo() holds.
 */
package app.uikit.statusbar;

public class CompatStatusBar extends DefaultStatusBar {

}
