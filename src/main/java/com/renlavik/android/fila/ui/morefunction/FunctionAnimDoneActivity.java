/*
 * Shows the result screen after a cleaner action, with the title and description that start()
 * passed in. It can load one express feed ad into fl_banner and prompts for at most one missing
 * permission. The chain showPermissionPrompt → showNotificationPrompt → showUsageAccessPrompt
 * stops at the first missing grant and binds the button to showPermissionDialog with the matching
 * type. For usage access, the static returnedFromSettings flag holds state across the trip to
 * system settings, so onResume can go on to the app list screen. SDK callbacks write expressAd,
 * startTime and downloading, and onDestroy releases the ad.
 */
package com.renlavik.android.fila.ui.morefunction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzx.lock.module.splash.AskAppLockActivity;
import com.renlavik.android.fila.GlobalContext;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.notification.NotificationListener;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.yu.act.CoreActivity;

import app.device.DeviceChecker;
import app.device.FloatingPermissionGuide;
import modules.guard.core.util.UsageAccessUtils;
import app.floating.FloatingPermissionChecker;
import app.window.FloatingWindowPermission;

import app.clean.helper.TouchAreaExpander;
import app.clean.util.Logger;
import app.cloud.CloudApi;
import app.dislike.DislikeDialog;
import app.model.ChangeEvent;
import app.trash.ui.EmptyTrashMarker;
import app.ui.display.DisplayUtils;
import app.uikit.statusbar.StatusBarUtil;

import de.greenrobot.event.EventBus;

import io.paperdb.Paper;

import java.util.List;

public class FunctionAnimDoneActivity extends CoreActivity {
    public TextView titleView;
    public TextView descView;
    public FrameLayout adContainer;
    public TTAdNative adLoader;
    /**
     * Set just before render() so the render callbacks can log the elapsed milliseconds.
     */
    public long startTime = 0L;
    /**
     * Latches on the first onDownloadActive so the progress message is logged once, not on every
     * progress callback.
     */
    public boolean downloading = false;
    // Set before opening the usage access settings, checked when the user comes back
    public static boolean returnedFromSettings;
    /**
     * The single ad kept from the last load; onDestroy destroys it and clears the reference.
     */
    public TTNativeExpressAd expressAd;
    public Cloud cloudConfig;
    public Button actionButton;
    public TextView messageView;
    public LinearLayout permissionLayout;

    public static int TYPE_NOTIFICATION = 1;
    public static int TYPE_USAGE_STATS = 2;
    /**
     * Left at the int default of 0, which keeps it apart from the notification (1) and usage stats
     * (2) types that showPermissionDialog compares against.
     */
    public static int TYPE_OVERLAY;

    /**
     * Passed to startActivityForResult for the usage access settings screen; the return itself is
     * handled in onResume through returnedFromSettings.
     */
    public int requestCode = 1;
    /**
     * Guards the EmptyTrashMarker post so it happens only on the first onResume of each instance.
     */
    public boolean statsSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen opens without an enter animation, as start()
        // also zeroes the transition on the caller.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_5599FF), 0);
        setContentView(R.layout.activity_function_anim_done);

        // Paper returns the supplied new Cloud when no "cloud" entry is stored, so the ad flags
        // then come from a freshly built Cloud.
        cloudConfig = Paper.book().read("cloud", new Cloud());

        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.desc);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");

        titleView.setText(title);
        descView.setText(desc);

        adContainer = (FrameLayout) findViewById(R.id.fl_banner);

        adLoader = App.adManager.createAdNative(this);

        findViewById(R.id.iv_back).setOnClickListener((v) -> finish());
        TouchAreaExpander.expandTouchArea(findViewById(R.id.iv_back));

        actionButton = findViewById(R.id.btn);
        messageView = findViewById(R.id.msg);
        permissionLayout = findViewById(R.id.ll_permission_prompt);

        // The ad is requested only when ad_open and ad_feed both equal 1; for example, ad_open 1
        // with ad_feed 0 logs instead of loading.
        boolean canshowAd = false;
        if (cloudConfig != null) {
            if (cloudConfig.ad_open == 1) {
                if (cloudConfig.ad_feed == 1) {
                    canshowAd = true;
                }
            }
        }

        if (canshowAd) {
            loadAd("YOUR_AD_CODE_ID");
        } else {
            Logger.log("jdoe", "不显示广告");
        }

        // Hidden first, so that when every permission is already granted the chain below leaves it
        // hidden.
        permissionLayout.setVisibility(View.GONE);
        showPermissionPrompt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the SDK ad before dropping the reference; onNativeExpressAdLoad checks
        // isDestroyed so a late ad is not stored after this.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        // Posted on each destroy, including a back exit and the finish after launching the app
        // list.
        EventBus.getDefault().post(new ChangeEvent(0));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!statsSent) {
            EventBus.getDefault().post(new EmptyTrashMarker());
            statsSent = true;
        }

        // The flag is static, so it lasts while the user is in system settings; it is cleared
        // first so each return is handled once.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            // Stays on this screen only when access is still missing on a device that supports it;
            // if access was granted, or the device lacks the setting, it moves on.
            if (!UsageAccessUtils.hasUsageAccess(this)) {
                if (UsageAccessUtils.isSupported(this)) {
                    return;
                }
            }
            // from = 7 makes FunctionAnimActivity show AppListFragment; this activity then
            // finishes so back does not return here.
            Intent intent = new Intent(this, FunctionAnimActivity.class);
            intent.putExtra("from", 7);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks run in order: overlay (plus AskAppLockActivity.isPermissionGranted when DeviceChecker.check() is true),
     * then notification listener, then usage access. Only the first missing one is shown, and the
     * button is bound to that step.
     */
    public final void showPermissionPrompt() {
        boolean hasPopupSwitch = DeviceChecker.check();
        boolean isAllowed = true;
        if (hasPopupSwitch) {
            if (!AskAppLockActivity.isPermissionGranted(this)) {
                isAllowed = false;
            }
        }
        boolean overlayGranted = FloatingPermissionChecker.isGranted(GlobalContext.getContext());
        // The double negation reduces to isAllowed && overlayGranted.
        if (!(!isAllowed) && overlayGranted) {
            showNotificationPrompt();
        } else {
            // messageView is not set in this branch, so it keeps the text from the layout.
            permissionLayout.setVisibility(android.view.View.VISIBLE);
            actionButton.setOnClickListener(v -> {
                showPermissionDialog(this, TYPE_OVERLAY);
            });
        }
    }

    public final void showNotificationPrompt() {
        // With the listener already enabled, the chain moves on to the usage access check.
        if (NotificationListener.isListenerEnabled(this)) {
            showUsageAccessPrompt();
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            messageView.setText("开启通知权限, 实时监控清理无用通知");
            actionButton.setOnClickListener(view -> {
                showPermissionDialog(this, TYPE_NOTIFICATION);
            });
        }
    }

    public final void showUsageAccessPrompt() {
        // When access is held or unsupported, nothing is shown and the layout stays hidden from
        // onCreate.
        if (!UsageAccessUtils.hasUsageAccess(this) && UsageAccessUtils.isSupported(this)) {
            permissionLayout.setVisibility(View.VISIBLE);
            messageView.setText("开启APP数据查看权限, 实时监控清理软件内存");
            actionButton.setOnClickListener(view -> {
                showPermissionDialog(this, TYPE_USAGE_STATS);
            });
        }
    }

    public final void loadAd(String codeId) {
        // Cleared before the request so the previous ad is not shown while the new one loads.
        adContainer.removeAllViews();
        // Both accepted dimensions are the screen width, so the express view is requested as a
        // square; one ad is asked for.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenWidth(this))
                .build();

        adLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the container empty, since it was cleared before
                // the request.
                // An ad arriving after onDestroy is not kept: nothing would destroy it.
                if (ads == null || ads.size() == 0 || isDestroyed()) {
                    return;
                }
                // Only the first ad is used, as setAdCount(1) asks; it is bound before render() so
                // the render callbacks are in place when rendering finishes.
                expressAd = ads.get(0);
                bindAd(expressAd);
                startTime = System.currentTimeMillis();
                expressAd.render();
            }

            @Override
            public void onError(int code, String message) {
                // On a load error the container is cleared again, leaving no banner.
                adContainer.removeAllViews();
            }
        });
    }

    public final void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.logDebugDefault("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                // Reports the impression under the "anim" key each time the SDK calls onAdShow.
                CloudApi.reportReward("anim");
                Logger.logDebugDefault("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                Logger.logDebugDefault(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                Logger.logDebugDefault("渲染成功");
                // Replaces any earlier child so the container holds just the one rendered ad view.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });

        // Passes false, so this screen uses the SDK dislike callback; the custom dialog branch
        // runs only when true is passed.
        setupDislike(ad, false);

        // Only download-type ads get a download listener
        if (ad.getInteractionType() != 4) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.logDebugDefault("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading) {
                    downloading = true;
                    Logger.logDebugDefault("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.logDebugDefault("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.logDebugDefault("下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.logDebugDefault("点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.logDebugDefault("安装完成，点击图片打开");
            }
        });
    }

    public final void setupDislike(TTNativeExpressAd ad, boolean isCustomStyle) {
        if (isCustomStyle) {
            List<FilterWord> words = ad.getFilterWords();
            // Without filter words there is nothing to list, so no custom dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setListener(new DislikeDialog.OnFilterSelectListener() {
                @Override
                public void onFilterSelected(FilterWord filterWord) {
                    Logger.logDebugDefault("点击 " + filterWord.getName());
                    adContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onRefuse() {
                }

                @Override
                public void onCancel() {
                    Logger.logDebugDefault("点击取消 ");
                }

                @Override
                public void onSelected(int position, String value) {
                    Logger.logDebugDefault("点击 " + value);
                    // Picking a dislike reason removes the ad view from the container; the ad
                    // object itself stays in expressAd until onDestroy.
                    adContainer.removeAllViews();
                }
            });
        }
    }

    public static void start(Activity ctx, String title, String desc) {
        // A null or finishing caller is ignored, so nothing is started from an activity that is
        // going away.
        if (ctx == null || ctx.isFinishing()) {
            return;
        }
        Intent intent = new Intent(ctx, FunctionAnimDoneActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        // The caller finishes after the launch, so back from the result screen skips the feature
        // screen that opened it.
        ctx.overridePendingTransition(0, 0);
        ctx.startActivity(intent);
        ctx.finish();
    }

    /**
     * Kept so onDestroy can dismiss a dialog that is still open; each showPermissionDialog call
     * replaces it.
     */
    public AlertDialog permissionDialog;

    public final void showPermissionDialog(Context context, int type) {
        // show() runs before the window is changed because AlertDialog installs its own content
        // when shown; setting the content afterwards replaces it with dialog_floating_guard.
        permissionDialog = new AlertDialog.Builder(context).create();
        permissionDialog.show();
        permissionDialog.setCancelable(true);
        Window window = permissionDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_floating_guard);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width matches the parent, and the flags are replaced rather than added to, leaving
            // FLAG_DIM_BEHIND with half dimming.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5F;
            window.setAttributes(layoutParams);
            Button button = window.findViewById(R.id.btn_continue);
            button.setOnClickListener(v -> {
                // TYPE_OVERLAY is 0, so this branch matches type == 0.
                if (TYPE_OVERLAY == type) {
                    // On devices where DeviceChecker.check() is true and the AskAppLockActivity
                    // grant is missing, the guide is shown as well as the overlay request.
                    if (!AskAppLockActivity.isPermissionGranted(context) && DeviceChecker.check()) {
                        FloatingPermissionGuide.show(context);
                    }
                    // Records on HomeActivity that the overlay request was made, before the
                    // request is sent.
                    HomeActivity.floatingPermissionRequested = true;
                    FloatingWindowPermission.getInstance().request(context);
                } else if (TYPE_NOTIFICATION == type) {
                    HomeActivity.notificationPermissionRequested = true;
                    NotificationListener.openListenerSettings(context);
                } else if (TYPE_USAGE_STATS == type) {
                    // Set before launching so onResume re-checks usage access on return; the
                    // launch is wrapped because the settings screen may be missing on some
                    // devices.
                    returnedFromSettings = true;
                    try {
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog closes on every button press, whichever branch ran.
                permissionDialog.dismiss();
            });
            // The overlay type keeps the layout's own texts and tv_action; the other two types
            // replace the title and content and hide tv_action.
            if (TYPE_NOTIFICATION == type) {
                ((TextView) window.findViewById(R.id.tv_title)).setText("通知栏清理需要以下权限");
                ((TextView) window.findViewById(R.id.tv_content)).setText("通知访问");
                ((TextView) window.findViewById(R.id.tv_action)).setVisibility(View.GONE);
            } else if (TYPE_USAGE_STATS == type) {
                ((TextView) window.findViewById(R.id.tv_title)).setText("查看应用状况需要以下权限");
                ((TextView) window.findViewById(R.id.tv_content)).setText("允许访问使用记录");
                ((TextView) window.findViewById(R.id.tv_action)).setVisibility(View.GONE);
            }
        }
    }
}
