/*
 * Picks the StatusBarApi from DeviceUtils checks, testing isMiui() before isOppo() and otherwise
 * returning DefaultStatusBar. Each call creates a new instance.
 */
package app.uikit.statusbar;

import app.ui.display.DeviceUtils;

public class StatusBarHelper {

    public static StatusBarApi create() {
        if (DeviceUtils.isMiui()) {
            return new MiuiStatusBar();
        } else if (DeviceUtils.isOppo()) {
            return new CompatStatusBar();
        } else {
            return new DefaultStatusBar();
        }
    }

}
