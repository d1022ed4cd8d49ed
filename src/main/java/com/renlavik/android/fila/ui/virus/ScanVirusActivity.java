/*
 * A screen that uses the virus scan layout and builds a fresh ScanVirusPresenter when the base
 * activity asks for one.
 */
package com.renlavik.android.fila.ui.virus;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.FilaActivity;

import app.clean.virus.ScanVirusPresenter;

public class ScanVirusActivity extends FilaActivity<ScanVirusPresenter> {

    @NonNull
    @Override
    public ScanVirusPresenter createPresenter() {
        return new ScanVirusPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_virus;
    }

}
