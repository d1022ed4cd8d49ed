/*
 * Handler bound to the main looper that passes each message to a weakly held listener. Once the
 * listener has been collected, messages are dropped without notice.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that hands each message to a listener it holds weakly, so a pending
 * message does not keep a closed screen alive.
 */
public class WeakHandler extends Handler {

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private final WeakReference<MessageListener> listener;

    public WeakHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // The caller must keep its own strong reference to the listener. An otherwise unreferenced
        // listener can be collected before any message arrives.
        MessageListener l = listener.get();
        if (l != null) {
            l.onMessage(msg);
        }
    }
}
