/*
 * Uses the AttachFragment base to pair the layout f_tools_home with a ToolsHomeFragment made by
 * createPresenter. newInstance gives the fragment an empty arguments bundle.
 */
package app.cleaner.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renlavik.android.fila.R;

import app.base.AttachFragment;

public class ToolsHomeFactory extends AttachFragment<ToolsHomeFragment> {

    @Override
    public int getLayoutResId() {
        return R.layout.f_tools_home;
    }

    public static Fragment newInstance() {
        Fragment fragment = new ToolsHomeFactory();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new ToolsHomeFragment on every call, so that object's click timestamps and flags
     * start fresh.
     */
    @Override
    public ToolsHomeFragment createPresenter() {
        return new ToolsHomeFragment();
    }

}
