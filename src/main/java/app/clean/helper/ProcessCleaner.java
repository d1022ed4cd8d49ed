/*
 * Frees memory by asking ActivityManager to kill background processes of other apps.
 * requestKillPermissionAndClean asks for the kill permission at runtime, then runs killAppsAsync
 * whatever the answer. That method moves the work onto the app's shared task executor.
 * killBackgroundApps logs the available memory, then kills each package running in any process
 * ranked less important than visible.
 */
package app.clean.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;

import com.renlavik.android.fila.core.App;

import app.clean.util.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

public class ProcessCleaner {

    public static void requestKillPermissionAndClean( final Context context ) {

        String[] permission = {Manifest.permission.KILL_BACKGROUND_PROCESSES};
        final PermissionRequest request = AndPermission.with(context)
                .runtime()
                .permission(permission);

        // Both outcomes start the kill, so a denial does not stop the attempt.
        request.onGranted(list -> killAppsAsync(context));
        request.onDenied(list -> killAppsAsync(context));
        request.start();
    }

    public static void killAppsAsync( final Context context ) {
        // The work runs on App's taskExecutor, off the caller's thread. Any exception is printed,
        // and the caller never sees it.
        App.getInstance().taskExecutor.execute(() -> {
            try {
                killBackgroundApps(context);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        });

    }

    public static long getAvailMemoryMb( Context context ) {
        ActivityManager activityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        Logger.logDebugDefault("可用内存---->>>" + info.availMem / (1024 * 1024));
        // availMem is in bytes and is floor-divided to whole megabytes. For example, 1,610,612,736
        // bytes gives 1536.
        return info.availMem / (1024 * 1024);
    }

    public static void killBackgroundApps( Context context ) {
        ActivityManager mActivityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        mActivityManager.getRunningServices(100);
        Logger.logDebugDefault("-----------before memory info : " + getAvailMemoryMb(context));

        // A null process list ends the run after the memory log line, and nothing is killed.
        if ( appProcesses == null ) return;

        for ( int i = 0; i < appProcesses.size(); i++ ) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses
                .get(i);

            Logger.logDebugDefault("process name : " + appProcess.processName);
            //importance 该进程的重要程度  分为几个级别，数值越低就越重要。
            Logger.logDebugDefault(appProcess.importance + "");

            // 一般数值大于RunningAppProcessInfo.IMPORTANCE_VISIBLE的进程都可以杀除
            if ( appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ) {
                String[] pkgList = appProcess.pkgList;
                // A package present in several qualifying processes is passed to
                // killBackgroundProcesses once per process.
                for ( int j = 0; j < pkgList.length; j++ ) {// pkgList 得到该进程下运行的包名
                    Logger.logDebugDefault("It will be killed, package name : " + pkgList[j]);
                    //该方法只能杀死后台非常驻进程，需要传包名，所以要获取该进程下包名
                    mActivityManager.killBackgroundProcesses(pkgList[j]);
                }
            }
        }
    }

}
