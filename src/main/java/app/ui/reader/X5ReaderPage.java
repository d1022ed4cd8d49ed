/*
 * Opens a file in an X5FileReaderView when the page is attached, and a tap on the view toggles the
 * ReaderActivity bars. If the App reports X5 as not ready, it shows a progress dialog that cannot
 * be cancelled, posts initialization to the App's initializer, and opens the file only on success.
 * Opening needs a "file_path" extra naming an existing file; otherwise the activity finishes.
 * Detaching removes the dialog by its tag and releases the reader view.
 */
package app.ui.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.reader.ReaderActivity;
import com.renlavik.android.x5kit.reader.X5FileReaderView;

import app.attach.AttachCallback;
import app.uikit.dialog.BaseDialogFragment;
import app.uikit.dialog.ProgressDialogFragment;
import app.util.FragmentUtils;

import java.io.File;

public class X5ReaderPage extends AttachCallback {
    public Intent intent;
    public X5FileReaderView readerView;
    public Activity activity;

    public X5ReaderPage(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onAttached(@NonNull View view) {
        // The context is cast to Activity because openFromIntent uses it to finish the screen.
        activity = (Activity) view.getContext();
        readerView = view.findViewById(R.id.reader_view);
        readerView.setClickListener(v -> {
            if (activity instanceof ReaderActivity) {
                ((ReaderActivity) activity).toggleBars();
            }
        });
        if (!App.getInstance().isX5Ready()) {
            showLoadingThenOpen(view.getContext());
        } else {
            openFromIntent(intent);
        }
    }

    @Override
    public void onDetached(@NonNull View view) {
        // This tag must match the one given to showIn, or a dialog still showing stays behind.
        FragmentUtils.removeFragmentByTag(view.getContext(), "dialog_x5_progress");
        readerView.release();
    }

    public final void showLoadingThenOpen(Context context) {
        BaseDialogFragment dialog = new ProgressDialogFragment();
        dialog.setCancelOnBack(false);
        dialog.setCancelOnOutside(false);
        dialog.setContentText("正在初始化中");
        dialog.showIn(context, "dialog_x5_progress");
        App.getInstance().initializer.post(() -> App.getInstance().initX5(success -> {
            try {
                // Any exception from dismissing is swallowed, for instance when the dialog is
                // already gone.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
            // On failure the dialog is dismissed, nothing is opened and the activity stays open.
            if (success) {
                openFromIntent(intent);
            }
        }));
    }

    public final void openFile(String path) {
        readerView.loadFile(path);
    }

    public final void openFromIntent(Intent intent) {
        if (intent == null) {
            activity.finish();
            return;
        }
        if (intent.hasExtra("file_path")) {
            String filePath = intent.getStringExtra("file_path");
            // A missing extra or a path with no file on disk falls through to finish.
            if (new File(filePath).exists()) {
                openFile(filePath);
                return;
            }
        }
        activity.finish();
    }
}
