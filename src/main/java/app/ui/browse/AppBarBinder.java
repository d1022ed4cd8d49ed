/*
 * Binds an app bar view when it is attached: it keeps the AppBarLayout and its toolbar, then sets
 * the toolbar text from the constructor's title string. The literal value "main_title" selects a
 * fixed string resource. Any other non-empty value is read as a file path, shown as name plus
 * absolute path, with a back button that finishes the hosting activity. Last, the view is handed
 * to the host when that host is a CoreActivity.
 */
package app.ui.browse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachCallback;

import java.io.File;

public class AppBarBinder extends AttachCallback {
    public String title;
    public AppBarLayout appBar;
    public Toolbar toolbar;

    public AppBarBinder(String title) {
        this.title = title;
    }

    @Override
    public void onAttached(@NonNull View view) {
        appBar = (AppBarLayout) view;
        toolbar = view.findViewById(R.id.toolbar);

        // A null or empty title leaves the toolbar text as inflated, but the views are still
        // stored and the host registration below still runs.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("main_title")) {
                toolbar.setTitle(R.string.dialog_title);
            } else {
                // For a title such as "/data/docs/a.txt", the toolbar shows "a.txt" with the full
                // absolute path as subtitle.
                toolbar.setTitle(new File(title).getName());
                toolbar.setSubtitle(new File(title).getAbsolutePath());
                toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
                toolbar.setNavigationOnClickListener(v -> {
                    Context context = view.getContext();
                    ((Activity) context).finish();
                });
            }
        }

        if (view.getContext() instanceof CoreActivity) {
            ((CoreActivity) view.getContext()).attachTitleView(view);
        }
    }

    public AppBarLayout getAppBar() {
        return appBar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onDetached(@NonNull View view) {

    }
}
