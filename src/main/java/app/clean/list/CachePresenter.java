/*
 * Drives the cache list screen. On attach it reads a Cloud object from Paper storage, builds the
 * list adapter, looks up the fragment's views, registers for EventBus events and starts computing
 * storage usage. Later events either reset static adapter fields and redraw the list, refresh one
 * item type, hide the empty view, or recompute usage. release unregisters from the bus and drops
 * the adapter, and the handlers check the adapter for null to cope with that. The views are looked
 * up in onAttachFragment, and updateCacheProgress and the ResultEvent handler dereference them, so
 * they depend on that method having run.
 */
package app.clean.list;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.renlavik.android.fila.GlobalContext;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.newhome.CategoryActivity;
import com.renlavik.android.fila.virtual.VFile;

import app.base.Presenter;
import app.clean.helper.Navigator;
import app.model.ChangeEvent;
import app.model.ResultEvent;
import app.trash.ui.EmptyTrashFlag;
import app.trash.ui.EmptyTrashSpacer;
import app.trash.ui.TrashEvent;
import app.clean.util.SizeFormatter;

import de.greenrobot.event.EventBus;

import io.paperdb.Paper;

/**
 * 垃圾列表
 */
public class CachePresenter extends Presenter<CategoryActivity, CacheFragment> {
    public RecyclerView list;
    public CleanListAdapter adapter;
    public View emptyView;
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView sizeText;
    public View openButton;

    public Cloud cloud;

    /**
     * Does nothing once release has cleared the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.reload(true);
        }
    }

    /**
     * Sizes are read on the App worker, and the views are written on the UI thread of the Activity
     * that owns the progress bar. That context must be an Activity for the cast to work. For
     * example, 64 GB total and 16 GB free give 48 GB used and a progress of 75.
     */
    public final void updateCacheProgress() {
        App.getInstance().worker.asyncOnHandler(() -> {
            long totalSize = SizeFormatter.getExternalTotalBytes(GlobalContext.getContext());
            long freeSize = SizeFormatter.getExternalAvailableBytes(GlobalContext.getContext());
            long usedSize = totalSize - freeSize;
            if (totalSize == 0) {
                totalSize = 0;
            }
            // The lambda can capture only effectively final variables, and totalSize is reassigned
            // above, so it is copied here.
            long finalTotalSize = totalSize;
            ((Activity) progressBar.getContext()).runOnUiThread(() -> {
                // The 100d operand makes the division floating point. 48 × 100 / 64 gives 75.0,
                // which is cast to 75 and shown as "75%".
                int percent = (int) (usedSize * 100d / finalTotalSize);
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
                sizeText.setText(SizeFormatter.formatSize(usedSize) + "/" + SizeFormatter.formatSize(finalTotalSize));
            });
        });
    }

    public void onEventMainThread(ResultEvent event) {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachFragment(CacheFragment fragment) {
        // Reads the "cloud" key and falls back to a fresh Cloud when nothing is stored.
        cloud = Paper.book().read("cloud", new Cloud());
        adapter = new CleanListAdapter(fragment.getActivity(), cloud);
        // This must come before setAdapter, because RecyclerView rejects changing stable ids once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        list = fragment.rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        emptyView = fragment.rootView.findViewById(R.id.emptyView);
        AppBarLayout appBarLayout = fragment.rootView.findViewById(R.id.topAction);
        openButton = fragment.rootView.findViewById(R.id.open);
        openButton.setOnClickListener(v -> {
            // Opens the storage root path as a VFile whose second argument is empty.
            Navigator.openDirectory(v.getContext(), new VFile(App.getInstance().getStorage().getRootPath(), ""));
        });
        // Registered here and unregistered in release. The onEventMainThread handlers are
        // delivered on the main thread.
        EventBus.getDefault().register(this);
        // Hides the empty view after 5 seconds even if no ResultEvent has arrived by then.
        emptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onEventMainThread(new ResultEvent());
            }
        }, 5 * 1000);
        progressBar = fragment.rootView.findViewById(R.id.progress_bar);
        percentText = fragment.rootView.findViewById(R.id.percentText);
        sizeText = fragment.rootView.findViewById(R.id.sizeText);
        // Called only after the three progress views are assigned, because its UI callback writes
        // to all of them.
        updateCacheProgress();
    }

    public void onEventMainThread(EmptyTrashSpacer event) {
        // lastReset is static, so the new timestamp affects every CleanListAdapter instance, not
        // only this presenter's adapter.
        CleanListAdapter.lastReset = System.currentTimeMillis();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(EmptyTrashFlag event) {
        CleanListAdapter.randomTotalSize = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes only the event's type, so the adapter refreshes by type rather than redrawing the
     * whole list.
     */
    public void onEventMainThread(TrashEvent event) {
        if (adapter != null) {
            adapter.refreshItemType(event.type);
        }
    }

    public void onEventMainThread(ChangeEvent event) {
        updateCacheProgress();
    }

    @Override
    public void release() {
        // Unregistering first stops further handler calls, and any handler that still runs sees
        // the null adapter and skips its work.
        EventBus.getDefault().unregister(this);

        if (adapter != null) {
            adapter.clearFeedAds();
            adapter = null;
        }
    }
}
