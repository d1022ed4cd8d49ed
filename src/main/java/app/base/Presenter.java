/*
 * Base for presenters tied to a host activity type and a PresenterFragment type. Every lifecycle
 * hook is an empty default, so subclasses override only what they need. release alone must be
 * written, and PresenterFragment calls it from its onDestroy.
 */
package app.base;

import com.renlavik.android.fila.core.FilaActivity;

/**
 * Presenter抽象.
 *
 * <p>默认实现{@link #onAttachActivity}和{@link #onAttachFragment}为空，可以在子类中选择性实现</p>
 */

public abstract class Presenter<T extends FilaActivity, S extends PresenterFragment> {

    static {
        new Presenter() {

            @Override
            public void release() {}
        };
    }

    /** 默认实现为空，子类可以选择性实现. */
    public void onStart() {}

    /** 默认实现为空，子类可以选择性实现. */
    public void onStop() {}

    /** 默认实现为空，子类可以选择性实现. */
    public void onAttachActivity(T activity) {}

    /** 默认实现为空，子类可以选择性实现. */
    public void onAttachFragment(S fragment) {}

    /**
     * 释放资源.
     *
     * @see androidx.fragment.app.Fragment#onDestroy()
     */
    public abstract void release();
}
