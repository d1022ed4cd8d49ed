/*
 * One shared instance checks the overlay grant through FloatingPermissionChecker. request opens
 * the system overlay settings page for this package.
 */
package app.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.floating.FloatingPermissionChecker;

/**
 * Checks the overlay permission and sends the user to the system page that grants it.
 */
public class FloatingWindowPermission {

    private static final FloatingWindowPermission INSTANCE = new FloatingWindowPermission();

    public static FloatingWindowPermission getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context) {
        return FloatingPermissionChecker.isGranted(context);
    }

    /**
     * Opens the overlay settings page of this app.
     */
    public void request(Context context) {
        // The package: URI points the settings page at this app rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // A start from a context that isn't an Activity needs NEW_TASK. Unlike FileIntents, a
        // wrapper around an activity also gets the flag here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void open(Context context) {
        request(context);
    }
}
