/*
 * Wraps one installed app's label, package name, icon, update time and size, with static
 * PackageManager helpers around it. loadApps builds the list: listUserPackages picks the
 * non-system launcher packages other than this app, and queryLabel, queryIcon and queryLastUpdate
 * fill each AppItem. StorageStatsHelper is then asked for the package's storage, and its listener
 * stores the total through setSizeFor. The finished list is kept in cachedApps and returned on
 * later calls. uninstallApp and openAppSettings pass a package name to system screens through
 * intents.
 */
package app.cleaner.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;

import app.clean.helper.StorageStatsHelper;
import app.clean.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppItem {
    private String label;
    private String packageName;
    /**
     * Sum of data, code and cache bytes as reported to the StorageStatsHelper listener; it stays 0
     * until setSize runs for this item.
     */
    private long size;
    private Drawable icon;
    private long lastUpdateTime;

    /**
     * The size argument is not stored; size starts at 0 and is set only through setSize.
     */
    public AppItem(String label, String packageName, Drawable icon, long lastUpdateTime, String size) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }


    /**
     * Flags 0 asks for no extra details, since only whether the package exists matters;
     * NameNotFoundException becomes false.
     */
    public static boolean isInstalled(String appPackage, PackageManager pm) {
        try {
            pm.getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A missing package leaves the label as an empty string, so callers get an empty label rather
     * than an exception.
     */
    public static String queryLabel(String appPackage, Context context) {
        String label = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(appPackage, 0);
            if (ai != null) {
                label = pm.getApplicationLabel(ai).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Tests only the FLAG_SYSTEM bit of the owning application's flags; other bits set alongside
     * it do not change the result.
     */
    public static boolean isSystemApp(ResolveInfo resolveInfo) {
        return (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo
                .FLAG_SYSTEM) != 0;
    }

    /**
     * Asks for every activity that answers MAIN with the LAUNCHER category, so only apps with a
     * launcher entry are found. A package with several launcher activities is added once per
     * activity. System apps and this app's own package are skipped.
     */
    public static List<String> listUserPackages(Context context) {
        List<String> apps = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!isSystemApp(resolveInfo) && !context.getPackageName().equals(activityInfo.applicationInfo.packageName)) {
                apps.add(activityInfo.applicationInfo.packageName);
            }
        }
        return apps;
    }

    /**
     * Falls back to the current clock time when the package is missing, so a missing app reads as
     * just updated instead of failing.
     */
    public static long queryLastUpdate(String appPackage, Context context) {
        long lastUpdate = System.currentTimeMillis();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appPackage, 0);
            lastUpdate = pi.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lastUpdate;
    }

    /**
     * A missing package gets this app's launcher icon instead of null.
     */
    public static Drawable queryIcon(String appPackage, Context context) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            icon = pm.getApplicationIcon(appPackage);
        } catch (PackageManager.NameNotFoundException e) {
            icon = ContextCompat.getDrawable(context,R.mipmap.ic_launcher);
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Null until loadApps succeeds; after that it is returned as is, so later installs or removals
     * are not picked up.
     */
    private static  List<AppItem> cachedApps;
    /**
     * synchronized stops two callers from building the list at the same time and both writing
     * cachedApps.
     */
    public synchronized static List<AppItem> loadApps(Context context) {
        if (cachedApps != null) {
            return cachedApps;
        }
        try {
            List<String> userApps = listUserPackages(context);
            userApps.remove(context.getPackageName());
            List<AppItem> ret = new ArrayList<>();
            for (int i = 0; i < userApps.size(); i++) {
                String pkg = userApps.get(i);
                String label = queryLabel(pkg, context);
                AppItem item = new AppItem(label, pkg, queryIcon(pkg, context),
                        queryLastUpdate(pkg, context), "1.0");

                // The anonymous listener captures this iteration's pkg and item, so a size result
                // is logged under that package and stored on that item.
                StorageStatsHelper.getInstance().setListener(
                        new StorageStatsHelper.StorageStatsListener() {
                            @Override public void onSizeResult(long cacheSize, long dataSize,
                                                               long codeSize) {
                                Logger.logDebugDefault("package = " + pkg + ", cacheSize = "
                                        + cacheSize + ", dataSize = " + dataSize + ", codeSize = "
                                        + codeSize);
                                // Total bytes; for example 4000 data + 10000 code + 1000 cache
                                // gives a size of 15000.
                                setSizeFor(item, (dataSize + codeSize + cacheSize));
                            }
                        });
                // A failed size query for one package is only printed, so the item is still added
                // with size 0.
                try {
                    StorageStatsHelper.getInstance().queryPackageSize(App.getInstance(),
                            item.getPackageName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                ret.add(item);
            }
            cachedApps = ret;
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static long setSizeFor(AppItem item, long size) {
        item.setSize(size);
        return size;
    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall prompt for that package;
     * nothing is removed until the user confirms there.
     */
    public static void uninstallApp(String appPackage, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri packageName = Uri.parse("package:"+appPackage);
        intent.setData(packageName);
        context.startActivity(intent);
    }

    /** 打开应用设置 */
    public static void openAppSettings(String appPackage, Context context) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 9 and up have a details screen that takes the package as a package: URI. Older
        // releases need an explicit settings component and an extra whose key is "pkg" on API 8
        // and the longer name below that.
        if (apiLevel >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", appPackage, null);
            intent.setData(uri);
        } else {
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, appPackage);
        }
        context.startActivity(intent);
    }

}
