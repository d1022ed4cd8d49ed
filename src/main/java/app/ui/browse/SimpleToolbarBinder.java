/*
 * Sets a toolbar title from a string resource on attach and, unless the icon resource is -1, adds
 * that navigation icon with a click that finishes the hosting activity.
 */
package app.ui.browse;

import android.app.Activity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.renlavik.android.fila.R;

import app.attach.AttachCallback;

public class SimpleToolbarBinder extends AttachCallback {
    public int titleRes;
    public int iconRes;

    public SimpleToolbarBinder(@StringRes int titleRes, @DrawableRes int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    @Override
    public void onAttached(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        // -1 means no navigation icon and no click handler.
        if (iconRes != -1) {
            toolbar.setNavigationIcon(iconRes);
            toolbar.setNavigationOnClickListener(v -> {
                // A context that is not an Activity leaves the click without effect.
                if (view.getContext() instanceof Activity)
                    ((Activity) view.getContext()).finish();
            });
        }
    }

    @Override
    public void onDetached(@NonNull View view) {

    }
}
