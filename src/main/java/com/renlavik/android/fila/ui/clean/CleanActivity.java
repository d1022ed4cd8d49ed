/*
 * Hosts a single trash-page fragment. onCreate clears the shared static selection in
 * TrashGroupAdapter, then swaps a new TrashPageFactory into the container. Back presses use a
 * two-step exit: the first shows a toast and records the time, and a second press within five
 * seconds finishes the activity.
 */
package com.renlavik.android.fila.ui.clean;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.yu.act.CoreActivity;

import app.trash.ui.TrashGroupAdapter;
import app.trash.ui.TrashPageFactory;
import app.util.ToastUtil;

/**
 * Fragment 容器 Activity
 */
public class CleanActivity extends CoreActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_clean_activity);
        // Cleared before the fragment is added so selections from an earlier visit are not carried
        // into this one.
        TrashGroupAdapter.selectedFiles.clear();
        showCleanFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void showCleanFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        TrashPageFactory trashPageFactory = new TrashPageFactory();
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of losing that transaction if the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, trashPageFactory, "clean_")
                .commitAllowingStateLoss();
    }


    public long lastBackPressTime = 0L;
    public int backPressState = 0;

    @Override
    public void onBackPressed() {
        if (backPressState == 0) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show(App.getInstance(), "再按后退键退出");
            backPressState = 1;
        } else if (backPressState == 1) {
            // Example: presses 3000 ms apart finish the activity; presses 6000 ms apart restart
            // the window from the second press, and backPressState stays 1.
            if (Math.abs(System.currentTimeMillis() - lastBackPressTime) < 5 * 1000) {
                finish();
                super.onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show(App.getInstance(), "再按后退键退出");
            }
        }
    }
}
