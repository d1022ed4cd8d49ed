package app.attach;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 可以在{@link android.view.View}对象上添加附加状态回调的抽象类.
 */
public abstract class AttachCallback {

    /**
     * Nothing in this class changes the flag. It changes only through setAttached or a direct
     * write to this public field.
     */
    public boolean attached;

    /**
     * Check whether the view has been attached or not.
     *
     * @return    true if attached
     */
    public final boolean getAttached() {
        return attached;
    }

    /**
     * Set the view attached state.
     *
     * @param attached    set true if this view has been attached.
     */
    public final void setAttached(boolean attached) {
        this.attached = attached;
    }

    public abstract void onAttached(@NonNull View view);

    public abstract void onDetached(@NonNull View view);
}
