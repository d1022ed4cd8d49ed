/*
 * Sets up the app-wide pieces in onCreate in a fixed order. The order is: shared context, Paper,
 * MMKV, ad manager, native library, cloud client, upgrade SDK, sync account, locker receiver,
 * trace service, log upload. Other code then reaches these through getInstance(). Device info and
 * the WeChat API are built on first request and kept. The storage, handler and executor fields are
 * set once. Full-screen ads and the X5 kernel start on demand and report back through callbacks.
 */
package com.renlavik.android.fila.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.beldezo.service.LockerService;
import com.beldezo.service.TraceService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.renlavik.android.fila.GlobalContext;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.NormalInfo;
import com.renlavik.android.fila.speedy.Speedy;
import com.renlavik.android.fila.worker.UploadLogWorker;
import com.renlavik.android.yu.arch.AppExecutors;
import com.renlavik.android.yu.arch.FilaApp;
import com.tencent.mmkv.MMKV;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.base.core.feature.net.SpeedyConfig;

import app.executor.AndroidIdHolder;
import app.sync.SyncAccountHelper;

import io.paperdb.Paper;

/**
 * The application: sets up the shared context, Paper and the ad manager at start, and hands the
 * app its executor, storage, device info and SDK entry points.
 */
public class App extends FilaApp implements Configuration.Provider {

    public static final String WX_APP_ID = "wx_fila_app";

    public static TTAdManager adManager;

    /**
     * All six fields point to the one threads object from FilaApp. They differ only in name, so
     * work sent through any of them shares the same executors.
     */
    public final AppExecutors executor = threads;
    public final AppExecutors worker = threads;
    public final AppExecutors taskExecutor = threads;
    public final AppExecutors appExecutors = threads;
    public final AppExecutors taskRunner = threads;
    public final AppExecutors initializer = threads;

    public final AppStorage storage = new AppStorage();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public NormalInfo normalInfo;
    public IWXAPI wxApi;

    public static App getInstance() {
        // Casts the instance kept by FilaApp. This is valid once the application object has been
        // created.
        return (App) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and both stores are set before anything else here, so every later step in
        // onCreate starts with them ready.
        GlobalContext.setContext(this);
        Paper.init(this);
        MMKV.initialize(this);
        adManager = new TTAdManager();
        loadNativeChecks();
        // The fila.cloud.url system property overrides the cloud base URL. Without it, the
        // cloud_base_url string resource is used.
        Speedy.getInstance().init(this, new SpeedyConfig(System.getProperty("fila.cloud.url", getString(R.string.cloud_base_url))));
        Beta.init(this, false);
        new SyncAccountHelper().createSyncAccount(this, getString(R.string.app_name));
        LockerService.registerLockerReceiver(this);
        // startService can throw, for example when the app may not start services from the
        // background. The error is logged and start-up goes on.
        try {
            startService(new Intent(this, TraceService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The log upload is queued on every process start. WorkManager takes its configuration
        // from getWorkManagerConfiguration.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(UploadLogWorker.class));
    }

    /**
     * Loads libdevicechecks, the native side of DeviceChecks. One JVM may host the app under several
     * class loaders (Robolectric's sandboxes); a library is bound to one loader, so each further
     * loader loads its own copy.
     */
    public static void loadNativeChecks() {
        try {
            // This is the normal path: the library is found on java.library.path and bound to this
            // class loader.
            System.loadLibrary("devicechecks");
        } catch (UnsatisfiedLinkError e) {
            String name = System.mapLibraryName("devicechecks");
            // Each directory on the path is tried. The first file with the platform's library
            // name, such as libdevicechecks.so on Linux, is copied to a temp file and loaded from
            // there.
            for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
                File lib = new File(dir, name);
                if (!lib.isFile()) continue;
                try {
                    // createTempFile gives a new name on each call, so each class loader binds a
                    // different file.
                    File copy = File.createTempFile("devicechecks", name);
                    copy.deleteOnExit();
                    Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getAbsolutePath());
                    return;
                } catch (IOException | UnsatisfiedLinkError copyError) {
                    // A failed copy or load only moves on to the next directory.
                    copyError.printStackTrace();
                }
            }
            // Reached only when no directory worked. The first error is logged, and start-up
            // carries on without the library.
            e.printStackTrace();
        }
    }

    /**
     * WorkManager starts on first use with this (the library's start-up provider is not merged in).
     * Work runs in the main process; the keep-alive activities and receivers have their own.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    public static boolean isMainProcess() {
        // Application.getProcessName needs API 28. The main process is the one named after the
        // package.
        return getInstance().getPackageName().equals(Application.getProcessName());
    }

    /** Loads a full-screen video ad and shows it once loaded; without an ad nothing shows. */
    public static void loadFullScreenAd(Activity activity) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_FULLSCREEN_CODE_ID").build();
        adManager.createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad may arrive after the user has left. It is not shown on an activity that
                // is finishing.
                if (!activity.isFinishing()) {
                    ad.showFullScreenVideoAd(activity);
                }
            }
        });
    }

    /**
     * getStorage, getStorageInfo, getFileManager and getFileScanner all return the same
     * AppStorage.
     */
    public AppStorage getStorage() {
        return storage;
    }

    public AppStorage getStorageInfo() {
        return storage;
    }

    public AppStorage getFileManager() {
        return storage;
    }

    public AppStorage getFileScanner() {
        return storage;
    }

    /** Where StartupScanner puts the busybox from the assets. */
    public String getBusyboxPath() {
        // Always the same fixed file under the app's private files directory.
        return new File(getFilesDir(), "fuck456").getAbsolutePath();
    }

    /** The device block sent with every cloud request. */
    public NormalInfo getNormalInfo() {
        // Built on first call and kept. If the package lookup fails, the fields after _device_id
        // keep their defaults, and that object is what gets kept.
        if (normalInfo == null) {
            NormalInfo info = new NormalInfo();
            info._device_id = AndroidIdHolder.getAndroidId();
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // Reads CHANNEL from the manifest meta-data of this app.
                info._channel = appInfo.metaData.getString("CHANNEL");
                // getLongVersionCode needs API 28.
                info._version_code = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            normalInfo = info;
        }
        return normalInfo;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            // Created and registered only once, on first use; later calls reuse the same object.
            wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the same handler as getMainHandler; both post to the main thread.
     */
    public Handler getHandler() {
        return mainHandler;
    }

    public boolean isX5Ready() {
        return QbSdk.isTbsCoreInited();
    }

    /** Starts the X5 reader kernel; the callback tells whether it can show documents. */
    public void initX5(X5Callback callback) {
        // Only onViewInitFinished is reported; the core-init callback does nothing.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean ready) {
                // A null callback is allowed, and the kernel still starts.
                if (callback != null) {
                    callback.onInit(ready);
                }
            }
        });
    }

    public interface X5Callback {
        void onInit(boolean ready);
    }
}
