/*
 * Makes a per-view attach callback; returning null makes the helper attach nothing.
 */
package app.attach;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AttachCallbackFactory {

    @Nullable
    AttachCallback createCallback(@NonNull View view);
}
