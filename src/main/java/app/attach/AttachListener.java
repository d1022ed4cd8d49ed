/*
 * Passes a view's window attach and detach events on to an AttachCallback. The callback's own
 * attached flag is used, so each change of state reaches the callback only once.
 */
package app.attach;

import android.view.View;

/**
 * Hands a view's attach and detach events to its callback and keeps the callback's attached
 * flag in step.
 */
public class AttachListener implements View.OnAttachStateChangeListener {

    public final AttachCallback callback;

    public AttachListener(AttachCallback callback, View view) {
        this.callback = callback;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // A second attach while the flag is already set is dropped. The flag is set before
        // onAttached runs, so an event fired during that call is dropped as well.
        if (callback.getAttached()) return;
        callback.setAttached(true);
        callback.onAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (!callback.getAttached()) return;
        callback.setAttached(false);
        callback.onDetached(v);
    }
}
