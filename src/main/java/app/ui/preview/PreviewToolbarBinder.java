/*
 * Binds the preview screen's app bar: a back icon that finishes the activity and three buttons for
 * delete, share and open with, all handled in onClick on the file at currentPath. The owning
 * PreviewPagerBinder sets currentPath through setCurrentPath, which also shows the file name as
 * the title, so the buttons act on the page selected last. A confirmed delete is reported back to
 * the owner so it can drop that page.
 */
package app.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachCallback;
import app.clean.helper.FileManager;
import app.clean.helper.Navigator;
import app.util.FileIntents;
import app.util.FragmentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewToolbarBinder extends AttachCallback implements View.OnClickListener {
    public AppBarLayout appBar;
    public Toolbar toolbar;

    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView openWithButton;

    public String currentPath;
    public PreviewPagerBinder owner;

    /**
     * The owner is needed to advance or close the pager after a delete.
     */
    public PreviewToolbarBinder(PreviewPagerBinder pagerModule) {
        this.owner = pagerModule;
    }

    @Override
    public void onAttached(@NonNull View view) {
        deleteButton = view.findViewById(R.id.image_delete);
        shareButton = view.findViewById(R.id.image_share);
        openWithButton = view.findViewById(R.id.image_open);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        openWithButton.setOnClickListener(this);

        appBar = view.findViewById(R.id.ijk_app_bar);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(v -> {
            ((Activity) view.getContext()).finish();
        });

        // attachTitleView is called with this view only when the host is a CoreActivity.
        if (view.getContext() instanceof CoreActivity) {
            ((CoreActivity) view.getContext()).attachTitleView(view);
        }
    }

    @Override
    public void onDetached(@NonNull View view) {

    }

    public AppBarLayout getAppBar() {
        return appBar;
    }

    /**
     * Builds a new File from currentPath on each call, so it follows the latest setCurrentPath;
     * currentPath must have been set first.
     */
    public final File getCurrentFile() {
        return new File(currentPath);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_delete) {
            List<VFile> list = new ArrayList<>();
            // The delete confirmation takes VFile items, so the path is wrapped with an empty
            // second argument.
            list.add(new VFile(getCurrentFile().getAbsolutePath(), ""));
            FileManager.confirmDelete(view.getContext(),
                    list,
                    (code, confirmed, vFiles) -> {
                        // A cancelled dialog leaves the pager as it is.
                        if (confirmed) {
                            owner.closeOrAdvance();
                        }
                    });
        } else if (id == R.id.image_share) {
            shareFile(view.getContext(), getCurrentFile());
        } else if (id == R.id.image_open) {
            File currentFile = getCurrentFile();
            if (currentFile != null) {
                VFile virtualFile = new VFile(currentFile.getAbsolutePath(), "");
                Navigator.openFileDetail(view.getContext(), virtualFile);
            }
        }
    }

    /**
     * Returns without action for a null or missing file, or when the context's activity is no
     * longer alive.
     */
    public final void shareFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!FragmentUtils.isActivityAlive(context)) {
            return;
        }

        FileIntents.shareFile(context, file);
    }

    /**
     * toolbar must already be bound by onAttached; the title is the last path segment, for example
     * "/a/b/c.jpg" shows "c.jpg".
     */
    public void setCurrentPath(String filePath) {
        currentPath = filePath;
        toolbar.setTitle(new File(filePath).getName());
    }
}
