/*
 * Runs the launch sequence that begins in start: a privacy dialog on first use, then runtime
 * permissions, a background fetch of the cloud config, and finally either a splash ad or a direct
 * jump to HomeActivity. The "policy_tip" value in Paper remembers consent, so the dialog stops
 * appearing once the user agrees. The stored "cloud" config decides whether the ad runs.
 * Permission results lead to showAd, which opens home immediately when ads are off, or otherwise
 * through the skip view; the activity itself receives the ad's callbacks as its listener.
 */
package app.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.attach.AttachCallback;
import app.cloud.CloudApi;
import app.ui.privacy.PrivacyDialog;
import app.util.ToastUtil;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.home.SplashActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import io.paperdb.Paper;

public class SplashPage extends AttachCallback {

    public SplashActivity activity;
    public SplashAD splashAD;

    /**
     * Must run before the other methods, because they rely on the activity field it sets.
     */
    public void start(SplashActivity activity) {
        this.activity = activity;

        // A missing key reads as 0, so the dialog appears on first launch and after any refusal; 1
        // is written only after the user agrees.
        int policyTip = Paper.book().read("policy_tip", 0);
        if (policyTip == 0) {
            PrivacyDialog dialog = new PrivacyDialog(activity);
            // On agreement, consent is saved first, then the device is registered on a background
            // task and the normal flow continues. A refusal finishes the splash activity.
            dialog.show(agree -> {
                if (agree) {
                    try {
                        Paper.book().write("policy_tip", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    App.getInstance().taskRunner.runOnBackground(() -> CloudApi.addDevice(activity));
                    enterApp();
                } else {
                    activity.finish();
                }
            });
        } else {
            enterApp();
        }
    }

    /**
     * A grant shows the ad. On denial, the request repeats, with no limit on retries, until the
     * READ_EXTERNAL_STORAGE check returns true; then a toast is shown and the app goes on without
     * storage.
     */
    public final void requestStoragePermission(Context context) {
        // Asks again for the whole storage group.
        String[] permissions = Permission.Group.STORAGE;
        PermissionRequest request = AndPermission.with(context).runtime().permission(permissions);
        request.onGranted(data -> {
            showAd();
        });
        request.onDenied(data -> {
            if (AndPermission.hasAlwaysDeniedPermission(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                ToastUtil.show(context, "请授权存储权限!");
                showAd();
                return;
            }
            requestStoragePermission(context);
        });
        request.start();
    }

    /**
     * Does nothing if start was never called or the activity is finishing. The config is read from
     * Paper with a default Cloud when none has been stored yet.
     */
    public final void showAd() {
        if (activity != null && !activity.isFinishing()) {
            Cloud cloud = Paper.book().read("cloud", new Cloud());
            ViewGroup container = activity.findViewById(R.id.splash_container);
            TextView skipView = activity.findViewById(R.id.skip_view);
            Logger.d("---> " + cloud.toString());
            // Both flags must equal 1. For example, ad_open 1 with ad_splash 0 skips the ad and
            // goes straight to home.
            if (cloud.ad_open == 1 && cloud.ad_splash == 1) {
                synchronized (App.class) {
                    fetchAndShowAd(activity, container, skipView, "YOUR_SPLASH_POS_ID", activity, 3000);
                }
                // The skip view leaves for home directly; other ad events are delivered to the
                // activity passed as listener.
                skipView.setOnClickListener(v -> {
                    openHome(activity);
                });
            } else {
                openHome(activity);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public final void requestPermissions(Context context) {
        // Returns early before start has set the activity, or once the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Cloud cloud = Paper.book().read("cloud", new Cloud());
        String[] permissions = cloud.ad_open != 1 ?
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"} :
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};
        PermissionRequest request = AndPermission.with(context).runtime().permission(permissions);
        request.onGranted(data -> {
            showAd();
        });
        // On denial, only READ_EXTERNAL_STORAGE decides what happens next. If it is missing, the
        // code switches to the storage-only request; if it is held, the flow goes on to showAd
        // even when the other permissions were refused.
        request.onDenied(data -> {
            if (!AndPermission.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                requestStoragePermission(context);
            } else {
                showAd();
            }
        });
        request.start();
    }

    /**
     * The permission flow and the config fetch run side by side. Depending on timing, showAd may
     * read the config stored by this fetch, one from an earlier launch, or the default.
     */
    public final void enterApp() {
        requestPermissions(activity);
        App.getInstance().taskRunner.runOnBackground(() -> {
            CloudApi.fetchCloudBox(new CloudCallback(this));
        });
    }


    /**
     * Copies the launching intent's "bundle" extra, when present, into the HomeActivity intent.
     * Finishing the splash activity afterwards removes it from the back stack.
     */
    public void openHome(Activity activity) {
        Intent intent = activity.getIntent();
        Intent mainIntent = new Intent(activity, HomeActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.getBundleExtra("bundle") != null) {
            mainIntent.putExtra("bundle", intent.getBundleExtra("bundle"));
        }
        activity.startActivity(mainIntent);
        activity.finish();
    }


    /**
     * Keeps the SplashAD in a field and starts loading straight into the container; showAd passes
     * 3000 as fetchDelay.
     */
    public final void fetchAndShowAd(Activity activity, ViewGroup container, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        splashAD = new SplashAD(activity, skipView, posId, listener, fetchDelay);
        splashAD.fetchAndShowIn(container);
    }


    /**
     * Nothing depends on a view here; the work starts from start.
     */
    @Override
    public void onAttached(@NonNull View rootView) {

    }

    @Override
    public void onDetached(@NonNull View rootView) {

    }
}
