/*
 * Base screen class whose helpers act on this activity's window: they set window flags, make the
 * status bar translucent or switch its icons through StatusBarHelper, and flip the light
 * navigation bit on the decor view. attachTitleView does nothing here.
 */
package com.renlavik.android.yu.act;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renlavik.android.fila.core.App;

import app.ui.display.DeviceUtils;
import app.uikit.statusbar.StatusBarHelper;

/**
 * Base of every screen: window and system-bar helpers, and the hook through which a page hands
 * its title bar to the screen.
 */
public class CoreActivity extends AppCompatActivity {

    /** Called by a page with its title bar; screens that host one override it. */
    public void attachTitleView(View titleView) {
    }

    /** Lets the window draw the system bar backgrounds, so the bar colour can be set. */
    public void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Starts the X5 reader kernel once, in the background. */
    public void initX5() {
        // The readiness check runs on the calling thread; the init itself is posted to App's
        // initializer with a null argument.
        if (!App.getInstance().isX5Ready()) {
            App.getInstance().initializer.post(() -> App.getInstance().initX5(null));
        }
    }

    public void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Lays the content out under the status bar, which stays see-through. */
    @Override
    public void setImmersive(boolean immersive) {
        super.setImmersive(immersive);
        if (immersive) {
            // Only turning immersive on calls the helper; turning it off leaves the status bar as
            // it was.
            StatusBarHelper.create().setTranslucentStatusBar(this, false);
        }
    }

    public int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight(this);
    }

    public void setStatusBarLight(boolean light) {
        StatusBarHelper.create().setLightIcons(this, light);
    }

    public void setNavigationBarLight(boolean light) {
        View decor = getWindow().getDecorView();
        // Read-modify-write keeps every other system UI flag; only the light navigation bar bit
        // changes.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
