/*
 * Fragment base that owns a Presenter across the fragment's whole life. The presenter is created
 * in onCreate, given this fragment right after the view is inflated, and released in onDestroy.
 * Resume and pause report page start and end under the class name.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 基于MVP的附加抽象
 *
 */

public abstract class PresenterFragment<T extends Presenter> extends Fragment {

    public View rootView;

    public T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout params are not applied;
        // the container only receives the view later.
        rootView = inflater.inflate(getLayoutResId(), null);
        // Called after inflation, so the presenter can already read rootView from the fragment.
        presenter.onAttachFragment(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // 跟随fragment
        presenter.release();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }


    @LayoutRes
    public abstract int getLayoutResId();

    public abstract T createPresenter();
}
