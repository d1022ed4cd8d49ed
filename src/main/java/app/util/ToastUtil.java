/*
 * Shows a short toast through the application context.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null context shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        if (context != null) {
            // The toast is built on the application context, not on the context that was passed
            // in.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }
}
