/*
 * A screen that inflates the category layout, gives a MainPresenter this activity's fragment
 * manager, and asks for light navigation and status bars.
 */
package com.renlavik.android.fila.ui.newhome;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.FilaActivity;

import app.clean.list.MainPresenter;

public class CategoryActivity extends FilaActivity<MainPresenter> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the light bar flags apply once the base class has set up
        // the window.
        setNavigationBarLight(true);
        setStatusBarLight(true);
    }

    @NonNull
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(getSupportFragmentManager());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category;
    }
}
