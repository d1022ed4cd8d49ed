/*
 * Binds the activity_create_gesture layout to a new CreateGesturePresenter, and FilaActivity
 * drives the presenter's lifecycle.
 */
package com.renlavik.android.fila.ui.lock;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.FilaActivity;

import app.ui.lock.CreateGesturePresenter;

/**
 * The lock pattern screen: the first time the pattern is drawn twice and stored, later a drawing
 * is checked against it (CreateGesturePresenter).
 */
public class CreateGestureActivity extends FilaActivity<CreateGesturePresenter> {

    @NonNull
    @Override
    public CreateGesturePresenter createPresenter() {
        // A new presenter for each activity instance, as FilaActivity.onCreate requires.
        return new CreateGesturePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_gesture;
    }
}
