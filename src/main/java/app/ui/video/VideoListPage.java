/*
 * Video tab page. On attach it shows the progress bar, builds a two-column staggered grid backed
 * by a VideoAdapter and subscribes to LocalApi.awaitScannedVideos, which scans on an IO thread and
 * delivers each batch on the main thread. Each batch is prepended to the adapter and counted. On
 * completion or error the bar is hidden and the subscription disposed, and completion also reports
 * the total. While attached it listens for VideoEvent to redraw the list; detaching stops the bar,
 * disposes a scan still in progress and unregisters.
 */
package app.ui.video;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.attach.AttachCallback;
import app.base.EventTracker;
import app.clean.helper.SpacingDecoration;
import app.model.VideoEvent;
import app.ui.progress.ProgressHolder;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.LocalApi;
import com.renlavik.android.fila.virtual.VFile;

import de.greenrobot.event.EventBus;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 本地短视频文件管理页面
 */
public class VideoListPage extends AttachCallback {
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    /**
     * A nested holder that this page attaches and detaches together with its own view.
     */
    public ProgressHolder progressHolder = new ProgressHolder();
    public Disposable disposable;

    @Override
    public void onAttached(@NonNull View rootView) {
        // This must come before loadVideos, because setLoading(true) needs the bar found here.
        progressHolder.onAttached(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new VideoAdapter();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Clears any view animation on the list container.
        recyclerView.setAnimation(null);
        recyclerView.addItemDecoration(new SpacingDecoration(5, 0, 5, 10, 2));
        loadVideos();

        // Paired with the unregister in onDetached; from this point, each VideoEvent reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetached(@NonNull View rootView) {
        progressHolder.onDetached(rootView);
        // Disposing a scan still in progress stops later batches from reaching an adapter whose
        // view is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the scan on Schedulers.io and handles results on the main thread, so the adapter and
     * progress bar are only touched on the UI thread.
     */
    public final void loadVideos() {
        progressHolder.setLoading(true);
        LocalApi.awaitScannedVideos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VFile>>() {
                    // Running count of delivered videos; a null batch counts as 0, and the sum is
                    // sent with fallShowKey on completion.
                    public int total = 0;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<VFile> fileList) {
                        adapter.addVideos(fileList);
                        int size = fileList == null ? 0 : fileList.size();
                        total += size;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both end paths hide the bar and dispose. Only onComplete reports the
                        // count.
                        progressHolder.setLoading(false);
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        progressHolder.setLoading(false);
                        disposable.dispose();
                        EventTracker.trackWithValue(EventTracker.fallEvent, EventTracker.fallShowKey, total);
                    }
                });
    }

    /**
     * The event's file is not read; EventBus calls this on the main thread, and every row is
     * rebound. The adapter null check covers events that arrive before onAttached has built it.
     */
    public void onEventMainThread(VideoEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
