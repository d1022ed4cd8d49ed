/*
 * Shows a spinning animation while a background RxJava task runs, then hands off to
 * FunctionAnimDoneActivity. startDelete wraps the static TrashGroupAdapter.selectedFiles in an
 * Observable and runs the map on an io thread, which sleeps until at least three seconds have
 * passed since it began. The resulting count is delivered on the main thread. Success and error
 * both lead to onCleanFinished, which builds a "成功清理 " message from the "name" extra and starts
 * the done screen. The back key is ignored throughout.
 */
package com.renlavik.android.fila.ui.clean;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;
import com.renlavik.android.yu.act.CoreActivity;

import app.trash.ui.TrashGroupAdapter;
import app.clean.util.Logger;
import app.uikit.statusbar.StatusBarUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DoCleanActivity extends CoreActivity {

    public ImageView animView;
    public Disposable disposable;
    public String displayName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_clean);
        overridePendingTransition(0,0);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_main), 0);

        animView = findViewById(R.id.anim_view);
        startRotateAnimation(this, animView);
        TextView title = findViewById(R.id.title_name2);
        TextView title2 = findViewById(R.id.title_name);
        // Stored for onCleanFinished; if the extra is missing, the later replace call there
        // throws.
        displayName = getIntent().getStringExtra("name");
        Logger.logDebugDefault("mDisplayName = " + displayName);
        startDelete();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // 清理过程中屏蔽返回键
    }

    /**
     * Loads R.anim.anim_rotate and forces a linear interpolator so the spin keeps a constant
     * speed; a null view is skipped after loading.
     */
    public static void startRotateAnimation(Context context, View v) {
        Animation mRotate = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mRotate.setInterpolator(linearInterpolator);
        if (v != null) {
            v.startAnimation(mRotate);
        }
    }

    public final void startDelete() {
        disposable = Observable.just(TrashGroupAdapter.selectedFiles)
                .map(files -> {
                    long begin = System.currentTimeMillis();
                    int size = 0;
                    long end = System.currentTimeMillis();
                    // Worked case: if 200 ms passed between begin and end, the thread sleeps 2800
                    // ms, so the spinner always shows for about three seconds.
                    if (end - begin < 3000) {
                        try {
                            Thread.sleep(3000 - end + begin);
                        } catch (Exception e) {
                            // An interrupt during the sleep is only logged; the count is still
                            // returned.
                            e.printStackTrace();
                        }
                    }
                    return size;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) nums -> {
                    // Disposes the subscription once its single result has arrived.
                    disposable.dispose();
                    Logger.logDebugDefault("success delete size = " + nums);
                    onCleanFinished();
                }, err -> {
                    // The error path reaches the same finish screen as success, so the user sees
                    // no separate failure state.
                    onCleanFinished();
                    disposable.dispose();
                });
    }

    public final void onCleanFinished() {
        // The subscriber already runs on the main thread, so this only queues the hand-off behind
        // the current message.
        runOnUiThread(() -> {
            overridePendingTransition(0, 0);
            // Reassigns the field, so calling this again would prefix "成功清理 " a second time; for
            // example, "A放心清理" becomes "成功清理 A".
            displayName = displayName.replace("放心清理", "");
            displayName = "成功清理 " + displayName;
            FunctionAnimDoneActivity.start(this, "垃圾清理", displayName);
        });
    }
}
