/*
 * Pairs the activity_lock_app layout with a new LockAppPresenter, whose creation, start, stop and
 * release all run through FilaActivity.
 */
package com.renlavik.android.fila.ui.lock;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.FilaActivity;

import app.ui.lock.LockAppPresenter;

/**
 * The locked-apps screen reached once the pattern is set or checked (LockAppPresenter).
 */
public class LockAppActivity extends FilaActivity<LockAppPresenter> {

    @NonNull
    @Override
    public LockAppPresenter createPresenter() {
        return new LockAppPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_app;
    }
}
