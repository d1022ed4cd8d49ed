/*
 * Fragment that hosts an AboutPage presenter over the fragment_main_about layout. create gives it
 * an empty argument Bundle, and MainTabsPage uses it as its fourth tab.
 */
package app.ui.main;

import android.os.Bundle;

import app.base.AttachFragment;

import com.renlavik.android.fila.R;

public class ToolsFragment extends AttachFragment<AboutPage> {

    public static ToolsFragment create() {
        ToolsFragment fragment = new ToolsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_about;
    }

    @Override
    public AboutPage createPresenter() {
        return new AboutPage();
    }
}
