/*
 * Keeps the user on a permission screen until the background-start app op reads as allowed, then
 * moves on to the pattern screen. The check is a static reflective call on AppOpsManager, and
 * onResume uses it to forward. The button only sends the user to a settings page.
 */
package com.lzx.lock.module.splash;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.lock.CreateGestureActivity;
import com.renlavik.android.yu.act.CoreActivity;

import java.lang.reflect.Method;

/**
 * Asks for the permission the app lock needs before a lock pattern is set. The lock is shown over
 * other apps from the background, and ROMs that keep their own switch for that (the app op 10021
 * of MIUI, "show windows while running in the background") must have it on. Once it is on, the
 * pattern screen opens.
 */
public class AskAppLockActivity extends CoreActivity {

    /** The ROM's app op for starting windows from the background. */
    public static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * True when the background-start switch is on, or when the system has no such switch (the
     * op is unknown there, and nothing more is needed).
     */
    public static boolean isPermissionGranted(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The int-op form of checkOpNoThrow is looked up by reflection. A missing method, or
            // an op code the system rejects, lands in the catch below.
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) check.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // Any mode other than allowed (ignored, errored, default) counts as not granted, so
            // the user stays on this screen.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns the same result as isPermissionGranted under a second name.
     */
    public static boolean hasPermission(Context context) {
        return isPermissionGranted(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_app_lock);
        findViewById(R.id.btn_open_permission).setOnClickListener(v -> openPermissionSettings());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every return, so coming back from the settings page goes on by itself.
        if (isPermissionGranted(this)) {
            // finish() after starting removes this screen from the back stack, so Back from the
            // pattern screen does not return here.
            startActivity(new Intent(this, CreateGestureActivity.class));
            finish();
        }
    }

    /** The ROM's own permission page for this app, else the app's system settings page. */
    public final void openPermissionSettings() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", getPackageName());
        // If no activity answers the ROM's action, this falls back to the standard app-details
        // page for this package.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        }
        // A page that resolves may still refuse to start. The failure is only logged, and the user
        // stays on this screen.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
