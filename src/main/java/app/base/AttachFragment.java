/*
 * Fragment base whose presenter is itself an attach callback, so the presenter follows the
 * fragment's view lifecycle. The presenter is made once in onCreate, receives onAttached with the
 * root view in onViewCreated, and receives onDetached in onDestroyView before the stored root is
 * cleared. Resume and pause report page start and end to the analytics agent under the concrete
 * class name.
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

import app.attach.AttachCallback;

/**
 * 基于MVP的附加抽象
 *
 */

public abstract class AttachFragment<T extends AttachCallback> extends Fragment {

    public T presenter;

    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the layout's root take the
        // container's layout params, while the fragment manager still does the adding.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Re-stored from the view the framework passes in, so rootView is set even if a subclass
        // overrides onCreateView.
        rootView = view;
        presenter.onAttached(rootView);
    }

    @Override
    public void onDestroyView() {
        // Runs before super and before rootView is nulled, so the presenter still gets the real
        // view to release.
        presenter.onDetached(rootView);
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and page start pair on the class name; both must use the same string for the
        // analytics agent to match them.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    public abstract T createPresenter();

    @LayoutRes
    public abstract int getLayoutResId();
}
