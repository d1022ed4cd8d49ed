/*
 * onStartCommand hands the package query to the app's shared executor. It publishes the result in
 * the static apps field and then stops only its own start request. Readers keep seeing the
 * previous list until a load finishes. The field is replaced whole and never edited in place, so
 * marking it volatile is enough to publish it.
 */
package com.lzx.lock.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.core.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads, in the background, the packages of the apps that the launcher shows (the apps that can
 * be locked), then stops itself.
 */
public class LoadAppListService extends Service {

    /** The packages found by the last load, this app left out. */
    public static volatile List<String> apps = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        App.getInstance().executor.execute(() -> {
            apps = loadApps();
            // stopSelf(startId) stops the service only if no newer start request arrived in the
            // meantime.
            stopSelf(startId);
        });
        // If the service is killed it is not restarted; the list is loaded again on the next
        // start.
        return START_NOT_STICKY;
    }

    public final List<String> loadApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> list = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, PackageManager.MATCH_ALL)) {
            String pkg = info.activityInfo.packageName;
            // A package with several launcher activities is kept only once, and this app's own
            // package is left out.
            if (!pkg.equals(getPackageName()) && !list.contains(pkg)) {
                list.add(pkg);
            }
        }
        return list;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
