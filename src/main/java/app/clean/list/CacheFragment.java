/*
 * Hosts the cache list screen by supplying its layout and creating a CachePresenter. The fragment
 * keeps a reference to that presenter so refreshContent can ask it to reload its list.
 */
package app.clean.list;

import android.os.Bundle;

import com.renlavik.android.fila.R;

import app.base.PresenterFragment;

public class CacheFragment extends PresenterFragment<CachePresenter> {
    public CachePresenter cachePresenter;

    public CacheFragment() {
    }

    public static CacheFragment newInstance() {
        CacheFragment fragment = new CacheFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshContent() {
        // cachePresenter stays null until createPresenter has run, so an earlier call to
        // refreshContent does nothing.
        if (cachePresenter != null) {
            cachePresenter.refreshAdapter();
        }
    }

    @Override
    public CachePresenter createPresenter() {
        cachePresenter = new CachePresenter();
        return cachePresenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cache;
    }
}
