/*
 * Subclasses name the layout and build the presenter. The base class sets the layout before
 * creating and attaching the presenter, then forwards start, stop and destroy to it.
 */
package com.renlavik.android.fila.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlavik.android.yu.act.CoreActivity;

import app.base.Presenter;

/**
 * A screen that shows one layout and hands its life to a presenter: created with the screen,
 * started and stopped with it, released when it is destroyed.
 */
public abstract class FilaActivity<P extends Presenter> extends CoreActivity {

    public P presenter;

    @NonNull
    public abstract P createPresenter();

    public abstract int getLayoutId();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Created after setContentView, so the presenter is attached to a screen whose layout is
        // already in place.
        presenter = createPresenter();
        presenter.onAttachActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter is set in onCreate, which always runs before onStart, so it is not null here.
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This class does not use the presenter after release. A new activity instance builds a
        // new presenter.
        presenter.release();
    }
}
