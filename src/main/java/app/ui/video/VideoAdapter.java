/*
 * Adapter for the video grid. It holds VFile items in one list and binds each to a thumbnail and a
 * duration label. Tapping an item loads the whole list into CleanManager's shared fields and opens
 * the feed screen for that video. New batches go to the front of the list. It also serves Glide's
 * ListPreloader by building the same kind of thumbnail request for an item before it is displayed.
 */
package app.ui.video;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.EventTracker;
import app.clean.helper.ImageLoader;
import app.clean.helper.Navigator;
import app.scan.CleanManager;
import app.ui.display.DeviceUtils;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器类
 * 负责视频缩略图、时长等展示
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListPreloader.PreloadModelProvider<VFile> {
    public ArrayList<VFile> videos = new ArrayList<>();

    /**
     * Every row uses one view type, and onCreateViewHolder matches this same value.
     */
    @Override
    public int getItemViewType(int position) {
        return 9527;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 9527: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_card2, parent, false);
                holder = new VideoHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            bindVideo((VideoHolder) holder, position);
        }
        // The listener is attached on each bind and replaces the one set when the view was bound
        // before.
        holder.itemView.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putParcelableArrayList("vfile_list", videos);

            // CleanManager is reset before the assignments below, so those assignments are what
            // its shared fields hold when the feed opens. They include the full video list and the
            // tapped item's path.
            CleanManager.reset();
            CleanManager.cleanCount = -1;
            CleanManager.cleanFiles = videos;
            CleanManager.currentPath = videos.get(position).realPath;
            CleanManager.largeFileLabel = "本地视频";

            Bundle bundle = new Bundle();
            bundle.putString("target_path", videos.get(position).realPath);
            bundle.putString("type", "video");
            Navigator.openFeed(v.getContext(), bundle);
            EventTracker.trackWithValue(EventTracker.fallEvent, EventTracker.fallClickKey, position);
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Empty or null batches are ignored. Otherwise the batch goes to the front: with 3 existing
     * videos and 2 new ones, the new items take positions 0 and 1 and the old ones move to 2 to 4.
     */
    public synchronized void addVideos(List<VFile> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }

        videos.addAll(0, fileList);
        // Tags every item in the list as "video", not only the new batch.
        for (VFile vFile : videos) {
            vFile.type = "video";
        }
        // Reports only the inserted range at the front, which matches where addAll(0, …) placed
        // the items.
        notifyItemRangeInserted(0, fileList.size());
    }

    public final void bindVideo(VideoHolder holder, final int position) {
        VFile video = videos.get(position);
        // Sizes the thumbnail's height for this item before the image loads, so the staggered cell
        // keeps its shape while loading.
        DeviceUtils.fitImageHeight(holder.thumbnail, video, 10);
        ImageLoader.loadRoundedThumb(holder.itemView.getContext(), video.realPath,
                R.color.colorPrimary, holder.thumbnail, true);
        int duration = video.duration;
        // A duration of zero or less shows an empty label. Otherwise the value is divided by 1000
        // to turn milliseconds into the seconds that formatElapsedTime expects.
        if (duration > 0) {
            // A length, not a time of day: 75000 ms shows as 01:15 and an hour and a half as
            // 1:30:00, whatever the time zone.
            String timeStr = DateUtils.formatElapsedTime(duration / 1000);
            holder.durationText.setText(timeStr);
        } else {
            holder.durationText.setText("");
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView durationText;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            ImageView cover = itemView.findViewById(R.id.iv_cover);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    @NonNull
    @Override
    public List<VFile> getPreloadItems(int position) {
        return videos.subList(position, position + 4);
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull VFile item) {
        return ImageLoader.buildThumbRequest(App.getInstance(),
                item.realPath, R.color.colorPrimary);
    }
}
