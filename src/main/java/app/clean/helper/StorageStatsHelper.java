/*
 * Reports an installed package's cache, data and code sizes to one listener on a shared singleton.
 * queryPackageSize first requires usage access and the PACKAGE_USAGE_STATS permission, then
 * branches on the API level. From API 26 it queries StorageStatsManager once per storage volume.
 * Below API 26 it reflectively calls the hidden PackageManager.getPackageSizeInfo, whose result
 * arrives later through a binder callback. All sizes reach the caller only through the listener
 * field, so setListener must come before the query.
 */
package app.clean.helper;

import android.content.pm.IPackageStatsObserver;

import android.Manifest;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import modules.guard.core.util.UsageAccessUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * call queryPackageSize
 *
 * if version >= 26 (android 8.0): invoke queryStorageStats; less than 8.0, invoke getPackageSizeInfo
 */

public class StorageStatsHelper {

    /**
     * Sizes are in bytes. On API 26 and above, the callback fires once for each volume that
     * answered, so it may be called several times for one query.
     */
    public interface StorageStatsListener {

        void onSizeResult(long cacheSize, long dataSize, long codeSize);
    }

    //单例模式

    public static StorageStatsHelper instance = null;

    /**
     * A single listener shared by every user of the singleton. setListener replaces the previous
     * one.
     */
    public StorageStatsListener listener;

    /**
     * Lazily creates the one instance. The class lock guards only the first creation.
     */
    public static StorageStatsHelper getInstance(){
            if(instance == null){
                synchronized (StorageStatsHelper.class){
                    if(instance == null){
                        instance = new StorageStatsHelper();
                    }
                }
            }
            return instance;
        }

    /**
     * 小于26时调用
     */

    public void fetchPackageSizeLegacy( Context context, String packageName ) {

        //该方法为隐藏接口，需要通过反射调用

        try {
            // getPackageSizeInfo is not public API, so it is looked up by name. A missing method
            // or an invoke failure is printed and no callback follows.
            Method method = PackageManager.class.getMethod("getPackageSizeInfo",
                String.class, IPackageStatsObserver.class);
            //调用过程
            method.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted( PackageStats pStats, boolean succeeded ) {
                    // The listener is read when the callback arrives, not when the query starts,
                    // so a listener set in between receives the result.
                    if ( listener != null ) {
                        listener.onSizeResult(pStats.cacheSize, pStats.dataSize, pStats.codeSize);
                    }
                }
            });
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }


    /**
     * Returns -1 when the package is not installed.
     */
    public int getPackageUid( Context context, String packageName ) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.uid;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 兼容性写法
     *
     * @param pkgName package name
     */

    public void queryPackageSize( Context context, String pkgName ) {

        // Stops when usage access is supported but not granted. Where it is unsupported, control
        // goes on to the permission check.
        if ( !UsageAccessUtils.hasUsageAccess(context) && UsageAccessUtils.isSupported(context) ) {
            return;
        }

        // Returning here, as above, gives the listener no callback, so the caller cannot tell a
        // refusal from a pending result.
        boolean isPermission = AndPermission.hasPermissions(context, Manifest.permission.PACKAGE_USAGE_STATS);
        if ( !isPermission ) {
            return;
        }

        // API 26 is Android 8.0, where StorageStatsManager appears.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            queryStorageStats(context, pkgName);
        } else {
            fetchPackageSizeLegacy(context, pkgName);
        }

    }


    /**
     * The returned value is the data size from the last volume that succeeded, or 0 if none did.
     * A volume whose id is no UUID, or whose query fails, is skipped.
     */
    @RequiresApi (api = Build.VERSION_CODES.O)
    public long queryStorageStats( Context context, String pkgName ) {

        // Stays 0 when no volume answers, for example when every id fails to parse.
        long dataSize = 0;

        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageVolume volume;

        //获取可用的存储设备集合

        List<StorageVolume> volumes = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();

        //获取存储设备各个存放区的储存信息

        for ( int i = 0; i < volumes.size(); i++ ) {
            volume = volumes.get(i);
            UUID uuid;

            try {

                //获取存放区唯一标识id

                if ( volume.getUuid() == null ) {
                    // A volume with no id is the primary shared storage, which StorageManager
                    // names UUID_DEFAULT.
                    uuid = StorageManager.UUID_DEFAULT;
                } else {
                    // A card formatted FAT has a short id such as "1AE2-3F04", which is no UUID.
                    uuid = UUID.fromString(volume.getUuid());
                }

                // The uid is looked up again on every volume, though it does not depend on the
                // volume.
                int uid = getPackageUid(context, pkgName);
                StorageStats storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
                dataSize = storageStats.getDataBytes();
                // Fires after each successful volume, so the listener sees one result per volume.
                if ( listener != null ) {
                    listener.onSizeResult(storageStats.getCacheBytes(), storageStats.getDataBytes(), storageStats.getAppBytes());
                }

            } catch ( IOException | IllegalArgumentException e ) {
                e.printStackTrace();
            }

        }
        return dataSize;
    }

    /**
     * Returns this so calls can chain, as in
     * getInstance().setListener(l).queryPackageSize(context, pkg).
     */
    public StorageStatsHelper setListener( StorageStatsListener listener ) {
        this.listener = listener;
        return this;
    }


}
