package app.trash.ui;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import app.attach.AttachCallback;
import app.base.EventTracker;
import app.clean.list.CleanListAdapter;
import app.clean.util.SizeFormatter;
import app.clean.util.TotalClearedStore;
import app.clean.CleanTargets;
import app.model.ChangeEvent;
import app.scan.CleanManager;
import app.scanner.FileScanner;
import app.ui.browse.SimpleToolbarBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import de.greenrobot.event.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the trash deletion page.
 *
 * <p>The page scans trash locations, displays the result in an expandable list,
 * lets the user choose files, and deletes the selected files. After deletion it
 * records the cleared size and posts change events.</p>
 */
public class TrashPage extends AttachCallback {

    /**
     * Scanner that collects the trash files.
     */
    public FileScanner fileScanner;

    /**
     * Expandable list adapter that owns group selection and file selection.
     */
    public TrashGroupAdapter adapter;

    /**
     * Subscription of the running scan.
     */
    public Disposable scanDisposable;

    /**
     * Lottie loading animation.
     */
    public LottieAnimationView loadingAnimation;

    /**
     * Header panel showing the current size and scanned path.
     */
    public SummaryPanel summaryPanel = new SummaryPanel();

    /**
     * Expandable list containing the four trash groups.
     */
    public ExpandableListView listView;

    /**
     * Header view inflated into the list.
     */
    public View headerView;

    /**
     * Bottom bar holding the clean button.
     */
    public View bottomBar;

    /**
     * Destructive action for deleting all selected trash files.
     */
    public AppCompatButton cleanButton;

    /**
     * Currently selected byte count. It is read by the clean button before the
     * selected files are deleted.
     */
    public long selectedSize = 0;

    /***
     * Binds the clean button to the delete flow and finishes the page after
     * deleting the selected files.
     */
    public final void bindCleanButton() {
        // The selection is copied to a list before deletion. selectedSize is the last value
        // computed by updateSelection.
        cleanButton.setOnClickListener(v -> {
            Set<VFile> files = adapter.getSelectedFiles();
            ArrayList<VFile> vFiles = new ArrayList<>();
            for (VFile file : files) {
                vFiles.add(file);
            }
            CleanManager.deleteFiles(vFiles);
            String message = "垃圾缓存, 共" + SizeFormatter.formatSize(selectedSize);
            CleanManager.showResult((Activity) v.getContext(), message, selectedSize, false);
            Activity activity = (Activity) bottomBar.getContext();
            // Disables the transition animation for the finish below.
            activity.overridePendingTransition(0, 0);

            CleanListAdapter.randomTotalSize = 0;

            // Post events about the finished cleanup.
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_SIZE));
            EventBus.getDefault().post(new ChangeEvent(0));
            // The page finishes last, after the result is shown and the events are posted.
            activity.finish();
        });
    }

    /**
     * Starts the two-stage scan. The first group is filled when the first
     * stage completes, the other three groups when the second stage completes.
     */
    public final void loadFiles() {
        // One start time serves all three timing events: the cache stage, the second stage and the
        // full scan.
        long startTime = System.currentTimeMillis();
        fileScanner.scanCache().doOnComplete(() -> {
            // Show the cache group as soon as it is available.
            App.getInstance().appExecutors.runOnMainThread(() -> {
                // Group positions 0 to 3 must match the order in setupAdapter. Updates are posted
                // to the main thread because the adapter redraws views.
                adapter.setGroupChildren(fileScanner.getCacheFiles(), 0);
            });
            long endTime = System.currentTimeMillis();
            EventTracker.trackWithValue(EventTracker.cleanEvent, EventTracker.cleanTimeCacheKey, endTime - startTime);
        }).concatWith(fileScanner.scanOthers().doOnComplete(() -> {
            App.getInstance().appExecutors.runOnMainThread(() -> {

                adapter.setGroupChildren(fileScanner.getApkFiles(), 1);
            });
            App.getInstance().appExecutors.runOnMainThread(() -> {

                adapter.setGroupChildren(fileScanner.getTempFiles(), 2);
            });
            App.getInstance().appExecutors.runOnMainThread(() -> {
                adapter.setGroupChildren(fileScanner.getLogFiles(), 3);

            });

            long endTime = System.currentTimeMillis();
            EventTracker.trackWithValue(EventTracker.cleanEvent, EventTracker.cleanTimeApkKey, endTime - startTime);
        }))
                .throttleFirst(16, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VFile>() {

                    @Override
                    public void onNext(VFile vFile) {
                        // Each emitted file refreshes the header with the scanner's running total
                        // and that file's path.
                        showSummarySize(fileScanner.getTotalSize());
                        setSummaryText(vFile.realPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Releases the stored subscription after a failure.
                        scanDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        setSummaryText("");
                        scanDisposable.dispose();
                        // The clean bar appears once the whole scan has completed.
                        bottomBar.setVisibility(View.VISIBLE);
                        long endTime = System.currentTimeMillis();
                        EventTracker.trackWithValue(EventTracker.cleanEvent, EventTracker.cleanTimeAllKey, endTime - startTime);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onError, onComplete and onDetached can dispose it.
                        scanDisposable = d;
                    }
                });
    }

    public Disposable loadDisposable;

    /**
     * @return expandable list for adapter wiring.
     */
    public ExpandableListView getListView() {
        return listView;
    }

    /**
     * Updates the visible selected-size title.
     */
    public final void showSummarySize(long size) {
        summaryPanel.setTitleText(formatSize(size));
    }

    @Override
    public void onAttached(@NonNull View contentView) {
        // Order matters here. The list view must be found before setupAdapter, because the adapter
        // reads it in its constructor. The header is added before the adapter is set. loadFiles
        // runs last, because its callbacks use the adapter and the bottom bar.
        fileScanner = new FileScanner();

        new SimpleToolbarBinder(R.string.trash_title, R.mipmap.ic_toolbar_back).onAttached(contentView);
        bottomBar = contentView.findViewById(R.id.bottom_bar);
        contentView.findViewById(R.id.empty_container);
        cleanButton = contentView.findViewById(R.id.clean_button);
        listView = contentView.findViewById(R.id.listView);
        loadingAnimation = contentView.findViewById(R.id.loading_animation);
        headerView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.layout_trash_header, null);

        summaryPanel.onAttached(headerView);
        summaryPanel.setTitleText(formatSize(0));
        listView.addHeaderView(headerView);
        listView.setGroupIndicator(null);
        setupAdapter();
        bindCleanButton();

        loadFiles();
    }

    @Override
    public void onDetached(@NonNull View contentView) {
        // Cancels scanning and drops subscriptions so late callbacks stop updating a detached
        // page.
        fileScanner.setCancelled(true);
        loadingAnimation.cancelAnimation();

        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        summaryPanel.onDetached(headerView);
    }

    /**
     * Creates group placeholders before async scanning fills each section.
     */
    public final void setupAdapter() {

        // One placeholder per group; childs is filled later by loadFiles at positions 0 to 3.
        List<VFile> groups = new ArrayList<>();
        groups.add(CleanTargets.getCacheFolder());
        groups.add(CleanTargets.getApkFolder());
        groups.add(CleanTargets.getTempFolder());
        groups.add(CleanTargets.getLogFolder());
        adapter = new TrashGroupAdapter(groups, this);
        listView.setAdapter(adapter);
    }

    /**
     * Recalculates the selected size from checked files and shows or hides the
     * bottom action bar.
     */
    public void updateSelection(Set<VFile> selectedFiles) {

        // An empty selection hides the clean bar.
        if (selectedFiles.isEmpty()) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        // Recomputed from the files on every change, so the button and the header show the same
        // value.
        selectedSize = getTotalSize(selectedFiles);
        cleanButton.setText(App.getInstance().getString(R.string.trash_clean_button, formatSize(selectedSize)));
        summaryPanel.setTitleText(formatSize(selectedSize));
    }

    /**
     * Updates the bottom bar from cached per-group totals used during initial
     * select-all behavior.
     */
    public void updateTotalSize(ConcurrentHashMap groupSizeCache) {
        long totalSize = 0;
        // Keys must be group positions 0 to size minus 1. This is called only once all four groups
        // are cached.
        for (int i = 0; i < groupSizeCache.size(); i++) {
            totalSize += (long) groupSizeCache.get(i);
        }
        if (totalSize == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        cleanButton.setText(App.getInstance().getString(R.string.trash_clean_button, formatSize(totalSize)));
        summaryPanel.setTitleText(formatSize(selectedSize));
    }

    /**
     * Sums the byte size represented by a collection of selected files.
     */
    public final long getTotalSize(Collection<VFile> childs) {
        // Uses the same size rule as the adapter: file length, else tag parsed as bytes, else 0.
        long total = 0;
        for (VFile child : childs) {
            long size = 0;
            try {
                File file = new File(child.realPath);
                if (file.isFile()) {
                    size = file.length();
                } else {
                    size = Long.parseLong(child.tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            total += size;
        }
        return total;
    }

    /**
     * Updates the secondary summary line with the current scan path.
     */
    public final void setSummaryText(String s) {
        summaryPanel.setPathText(s);
    }

    /**
     * Formats byte counts for UI text.
     */
    public final String formatSize(long size) {
        return Formatter.formatFileSize(App.getInstance(), size);
    }
}
