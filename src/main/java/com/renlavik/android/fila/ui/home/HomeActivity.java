/*
 * The home screen builds the tab pager, sets up analytics, subscribes to the event bus and starts
 * background services, some on the app executor and some only when a preference or a permission
 * allows it. Two static flags are read and cleared on each resume; when set, the resume reports
 * the outcome of a floating-window or notification-listener permission request. An empty-trash
 * event can trigger a full-screen ad, gated by the cloud config read from Paper storage and a
 * 20-second throttle. A new intent carrying a shared file path becomes a single VFile in
 * CleanManager's static list and opens the feed screen. Leaving takes two back presses within five
 * seconds.
 */
package com.renlavik.android.fila.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.lzx.lock.module.splash.AskAppLockActivity;
import com.lzx.lock.service.LoadAppListService;
import com.lzx.lock.service.LockService;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.floatingwindow.FloatingImageDisplayService;
import com.renlavik.android.fila.floatingwindow.NotificationService;
import com.renlavik.android.fila.notification.NotificationListener;
import com.renlavik.android.fila.push.leo.Service1;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.act.CoreActivity;

import app.device.DeviceChecker;
import app.device.FloatingPermissionGuide;
import ext.lock.common.util.Prefs;
import app.attach.AttachHelper;
import app.scan.CleanManager;
import app.scan.StartupScanner;
import app.trash.ui.EmptyTrashMarker;
import app.trash.ui.EmptyTrashSpacer;
import app.ui.main.MainTabsPage;
import app.clean.list.CleanListAdapter;
import app.clean.helper.Navigator;
import app.clean.util.Logger;
import app.uikit.statusbar.StatusBarUtil;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;
import app.floating.FloatingPermissionChecker;
import app.window.FloatingWindowPermission;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;

public class HomeActivity extends CoreActivity {

    /**
     * Created in initFragmentPager; onResume rebuilds its pages from the third resume on.
     */
    public MainTabsPage pagerAdapter;
    public HiAnalyticsInstance analytics;

    public Cloud cloud = null;
    /**
     * 0 means no back press seen yet; 1 means one was seen and lastBackPressTime holds its time.
     * Nothing here sets it back to 0.
     */
    public int backPressState = 0;
    public long lastBackPressTime = 0;
    /**
     * Read before it is incremented in onResume: 0 on the first resume, 1 on the second, so pages
     * reset from the third resume.
     */
    public int resumeCount;
    /**
     * Static, so the value survives if the activity is recreated while away; onResume consumes and
     * clears both flags.
     */
    public static boolean floatingPermissionRequested = false;
    public static boolean notificationPermissionRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initX5();

        setContentView(R.layout.activity_home);

        // 注册事件订阅
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);

        initFragmentPager();
        initAnalytics();

        // 启动必要的服务
        App.getInstance().executor.execute(() -> {
            startService(new Intent(HomeActivity.this, NotificationService.class));
            // The listener service is started only when the user has already enabled it.
            if (NotificationListener.isEnabled(HomeActivity.this)) {
                try {
                    startService((new Intent(HomeActivity.this, NotificationListener.class)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                startService((new Intent(this, LoadAppListService.class)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lock service runs only when the saved app_lock_state preference is true; an
            // unset preference counts as false.
            if (Prefs.getInstance().getBoolean("app_lock_state", false)) {
                try {
                    startService((new Intent(HomeActivity.this, LockService.class)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 读取云端配置
        cloud = Paper.book().read("cloud", new Cloud());

        // A plain start comes first; if it throws, as a background start can on newer Android, API
        // 26+ retries it as a foreground service.
        try {
            startService((new Intent(this, Service1.class)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService((new Intent(this, Service1.class)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void initFragmentPager() {
        this.pagerAdapter = new MainTabsPage(this, this.getSupportFragmentManager());
        // The lambda ignores its argument and always hands back this activity's adapter.
        AttachHelper.attach(findViewById(R.id.rl_root), it -> pagerAdapter);
    }

    public final void initAnalytics() {
        // 获取全局 analytics 实例
        analytics = HiAnalytics.getInstance(getApplicationContext());
        // Wrapped so that missing device info only skips the user profile and does not abort
        // onCreate.
        try {
            // 设置用户 ID
            analytics.setUserProfile("userKey", App.getInstance().getNormalInfo()._device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity.
        super.onDestroy();
        // 取消事件订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so the throttle applies across activity instances.
     */
    public static long lastFullScreenAdTime;
    /**
     * Runs on the main thread for each EmptyTrashMarker posted. Both cloud.ad_open and
     * cloud.ad_fullscreen must be 1, and more than 20000 ms must have passed since the last ad.
     * For example, with the last ad at 0 ms, an event at 15000 is ignored and one at 25000 shows
     * an ad. The timestamp is set before the 1-second delay, so events arriving during that delay
     * are already throttled.
     */
    public void onEventMainThread(EmptyTrashMarker event) {
        if (cloud != null && cloud.ad_open == 1 && cloud.ad_fullscreen == 1) {
            if (System.currentTimeMillis() - lastFullScreenAdTime > 20000) {
                lastFullScreenAdTime = System.currentTimeMillis();

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The activity may be closing by the time the delay ends; no ad is loaded
                    // then.
                    if (isFinishing()) return;
                    App.loadFullScreenAd(HomeActivity.this);
                }, 1000);
            }
        } else {
            Logger.log("zhangsan", "不显示广告");
        }
    }

    @Override
    public void onBackPressed() {
        // The first press records the time and shows the hint. The second press exits only within
        // 5000 ms: presses at 0 and 3000 exit, while presses at 0 and 7000 restart the window, so
        // a third press at 9000 exits. Math.abs keeps a clock moved backwards from blocking exit.
        if (backPressState == 0) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show(App.getInstance(), "再按后退键退出");
            backPressState = 1;
        } else if (backPressState == 1) {
            if (Math.abs(System.currentTimeMillis() - lastBackPressTime) < 5000) {
                finish();
                super.onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show(App.getInstance(), "再按后退键退出");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) return;

        intent.getStringExtra(NotificationService.NOTIFICATION_CLICK_KEY);

        // A missing "bundle" or "share_path" raises an exception that is caught, so ordinary
        // intents do nothing here.
        try {
            String share_path = intent.getBundleExtra("bundle").getString("share_path");

            Bundle extras = new Bundle();
            extras.putString("target_path", share_path);
            extras.putString("type", "large");
            // CleanManager's static state is reset and given a fresh list, so it ends up holding
            // only this file.
            CleanManager.reset();
            CleanManager.cleanFiles = new ArrayList<>();

            File src = new File(share_path);
            // Directories, missing files and empty files stop here, after the reset, leaving the
            // list empty.
            if (!src.isFile() || src.length() == 0) return;

            VFile vFile = new VFile(App.getInstance().getStorage().getId(), share_path, "", src.lastModified(), src.length(), src.getName(), src.getPath());
            // Checks run in a fixed order and the first match wins. Video and image are tested by
            // path, apk by lower-cased extension, and the rest by type code. Only video and audio
            // get their metadata read.
            int type_index = FileTypeUtil.getTypeCode(src.getAbsolutePath());
            if (FileTypeUtil.isVideo(src.getAbsolutePath())) {
                VideoMetadataReader.readVideoMetadata(vFile);
                vFile.type = "video";
            } else if (FileTypeUtil.isImage(src.getAbsolutePath())) {
                vFile.type = "image";
                if (type_index == 36) vFile.type = "webp";
            } else if (FileTypeUtil.isText(type_index)) {
                vFile.type = "txt";
            } else if (FileTypeUtil.isDocument(type_index)) {
                vFile.type = "doc";
            } else if (FileTypeUtil.isPdf(type_index)) {
                vFile.type = "pdf";
            } else if (FileTypeUtil.isZip(type_index)) {
                vFile.type = "zip";
            } else if (src.getAbsoluteFile().toString().toLowerCase().endsWith(".apk")) {
                vFile.type = "apk";
            } else if (FileTypeUtil.isAudio(type_index)) {
                VideoMetadataReader.readVideoMetadata(vFile);
                vFile.type = "audio";
            } else {
                vFile.type = "other";
            }

            // The scan is marked done and the entry added before the feed opens with target_path
            // and type "large".
            CleanManager.scanDone = true;
            CleanManager.cleanFiles.add(vFile);

            Navigator.openFeed(this, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a "home" event on every resume; analytics is always set in onCreate first.
        Bundle bundle = new Bundle();
        bundle.putString("exam_difficulty", "high");
        analytics.onEvent("home", bundle);

        // Asks for a trash refresh when at least 300000 ms (5 minutes) have passed since
        // CleanListAdapter.lastReset. For example, 200000 ms since the reset posts nothing, and
        // 300000 posts the event.
        if (System.currentTimeMillis() - CleanListAdapter.lastReset >= 5 * 60 * 1000) {
            // 发送事件
            EventBus.getDefault().post(new EmptyTrashSpacer());
        }

        // Posted so it runs after onResume returns. With floating permission granted, the guide is
        // shown only when AskAppLockActivity lacks its permission and the device needs a guide;
        // otherwise a success toast appears. The flag is cleared whether or not it was set.
        // Afterwards the floating window starts if permission is held and the service is not
        // running.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (floatingPermissionRequested) {
                if (FloatingWindowPermission.getInstance().hasPermission(this)) {
                    if (!AskAppLockActivity.hasPermission(this)) {
                        if (DeviceChecker.needsGuide()) {
                            FloatingPermissionGuide.show(this);
                        } else {
                            ToastUtil.show(HomeActivity.this, "悬浮窗权限已成功授权");
                        }
                    } else {
                        ToastUtil.show(HomeActivity.this, "悬浮窗权限已成功授权");
                    }
                } else {
                    ToastUtil.show(HomeActivity.this, "悬浮窗权限授权失败!");
                }
            }
            floatingPermissionRequested = false;

            if (FloatingWindowPermission.getInstance().hasPermission(this)) {
                if (!FloatingImageDisplayService.running) {
                    startFloatingWindow();
                }
            }
        });

        // On success the listener service is started immediately so cleaning begins without a
        // restart.
        if (notificationPermissionRequested) {
            if (!NotificationListener.isEnabled(this)) {
                ToastUtil.show(HomeActivity.this, "通知栏清理权限授权失败");
            } else {
                ToastUtil.show(HomeActivity.this, "通知栏清理权限已成功授权, 持续清理中");

                try {
                    startService((new Intent(this, NotificationListener.class)));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        notificationPermissionRequested = false;

        // After a one-second delay the scan refresh runs on the executor, keeping it off the main
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> App.getInstance().executor.execute(() -> StartupScanner.refreshScans()), 1000);

        if (resumeCount > 1 && pagerAdapter != null) {
            pagerAdapter.resetPages();
        }

        resumeCount++;
    }


    public void startFloatingWindow() {
        // Also called directly, so it repeats the running check and gates the start on
        // FloatingPermissionChecker.
        if (FloatingImageDisplayService.running) return;
        //启动Service显示悬浮窗
        if (FloatingPermissionChecker.isGranted(this)) {
            startService(new Intent(this, FloatingImageDisplayService.class));
        }
    }
}
