/*
 * Drives a browse screen's app bar, which holds a toolbar, a progress bar and a horizontal trail
 * of VFile entries. onAttached builds the adapter, so it must run before observeViewModel, which
 * wires the adapter to the shared view model and listens for bundles posted on its extras. The
 * "action" string in each bundle ("init", "append", "onBack", "click") decides how the trail
 * changes. handleBack and the adapter's item clicks only post bundles, so every change to the
 * trail runs through the one observer.
 */
package app.ui.browse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.list.DirectoryActivity;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachCallback;
import app.clean.helper.SpacingDecoration;
import app.filebrowser.viewmodel.SharedViewModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;

public class BrowseFragment extends AttachCallback {
    public VFileListAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public SharedViewModel viewModel;
    public SmoothProgressBar progressBar;

    @Override
    public void onAttached(@NonNull View view) {
        AppBarLayout appBar = ((AppBarLayout) view);
        progressBar = appBar.findViewById(R.id.progress_bar);
        toolbar = appBar.findViewById(R.id.toolbar);
        recyclerView = appBar.findViewById(R.id.recycler_view);
        toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
        toolbar.setNavigationOnClickListener(v -> {
            Context context = view.getContext();
            ((Activity) context).finish();
        });

        adapter = new VFileListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration(0, 0, 4, 0));
        // The trail reads left to right, root first, current entry last.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        if (view.getContext() instanceof CoreActivity) {
            ((CoreActivity) view.getContext()).attachTitleView(view);
        }
    }

    public final void updateTitle(VFile file) {
        // An empty vName falls back to the last segment of realPath.
        String name = TextUtils.isEmpty(file.vName) ? new File(file.realPath).getName() : file.vName;
        toolbar.setTitle(name);
    }

    public final void appendFile(VFile vFile) {
        adapter.addFile(vFile);
        // Scrolls to the end even when addFile ignored a duplicate, so the view still lands on the
        // current entry.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public final void popLastFile() {
        adapter.removeLast();
    }

    public void observeViewModel(LifecycleOwner lifecycleOwner, SharedViewModel viewModel) {
        this.viewModel = viewModel;
        adapter.setViewModel(viewModel);
        viewModel.getExtras().observe(lifecycleOwner, bundle -> {
            String action = bundle.getString("action");
            VFile vFile = bundle.getParcelable("vFile");
            // -1 marks a bundle without a position; a "click" bundle carrying it is ignored below.
            int position = bundle.getInt("position", -1);
            if ("init".equals(action)) {
                updateTitle(vFile);
                appendFile(vFile);
            } else if ("append".equals(action)) {
                appendFile(vFile);
            } else if ("onBack".equals(action)) {
                // The back press itself only posted this bundle from handleBack; the entry is
                // removed here.
                popLastFile();
                setLoading(false);
            } else if ("click".equals(action)) {
                if (position == -1) return;
                setLoading(false);
                // The adapter posts clicked index + 1, so the clicked entry survives. Clicking
                // index 1 of four entries sends 2 and keeps entries 0 and 1.
                adapter.truncateAfter(position);
                finishWithResult(false);
            }
        });
    }

    public void setLoading(boolean loading) {
        if (progressBar != null)
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public boolean handleBack() {
        // With one entry or none, it returns false so the caller can handle back itself, which
        // leaves the root entry in place.
        if (adapter.getItemCount() > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "onBack");
            // getFile clamps its index, so this is always the current (last) entry.
            bundle.putParcelable("vFile", adapter.getFile(adapter.getItemCount() - 1));
            viewModel.getExtras().postValue(bundle);
            return true;
        }
        return false;
    }
    public final void finishWithResult(boolean success) {
        // Only a DirectoryActivity host is told; with any other host this does nothing.
        if (toolbar.getContext() instanceof DirectoryActivity) {
            ((DirectoryActivity) toolbar.getContext()).applySelectionMode(success, null);
        }
    }
    @Override
    public void onDetached(@NonNull View view) {

    }
}
