/*
 * Two static checks against the system: hasUsageAccess asks AppOpsManager about the usage-stats op
 * for this app's uid and package, and isSupported asks the PackageManager whether any activity
 * handles the usage access settings intent.
 */
package modules.guard.core.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access ("apps with usage access"), which the app needs to read other apps' sizes.
 */
public class UsageAccessUtils {

    /**
     * The app-op decides; when it is left at its default, the permission itself does.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // The NoThrow variant reports a failed check as a mode rather than throwing.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // MODE_IGNORED, MODE_ERRORED and any other mode count as no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * True when the system has the settings page where the user grants usage access.
     */
    public static boolean isSupported(Context context) {
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                .resolveActivity(context.getPackageManager()) != null;
    }
}
