/*
 * Shows a list of VFile entries in a RecyclerView, one row per file with a name, a size and date
 * line, an icon or image thumbnail, and a checkbox that appears only while selectionMode is
 * non-zero. onBindViewHolder fills a row through bindItem, which calls bindName, bindDetails and
 * bindIcon, and then wires click and long-click callbacks to itemListener. The items list is
 * changed by replaceItem, addItem, addItems and removeItems while they hold the shared static
 * lock, and each is followed by a change notification. It also serves as a Glide preload model
 * provider, building per-item requests from the two request builders made in the constructor.
 */
package app.filebrowser.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.utils.VFileOrderType;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.storage.helpers.SizeUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.base.ImageRequestBuilder;
import app.base.ImageRequestManager;
import app.clean.helper.FileIcons;
import app.clean.helper.ImageLoader;
import app.ui.holder.FileItemHolder;
import app.ui.holder.ItemHolder;
import app.util.FileTypeUtil;
import app.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListPreloader.PreloadModelProvider {
    /**
     * Click callbacks pass the row's checkbox so the receiver can toggle it; long clicks get only
     * the position and the file.
     */
    public interface ItemClickListener {
        void onItemClick(int position, VFile file, AppCompatCheckBox checkBox);

        void onItemLongClick(int position, VFile file);
    }

    /**
     * Static, so one monitor is shared by every FileAdapter instance; the mutating methods
     * synchronize on it, while getItemCount and the bind methods read items without it.
     */
    public static final Object lock = new Object();
    public List<VFile> items;
    public ItemClickListener itemListener;
    /**
     * 0 means normal browsing; any other value makes bindItem show the checkboxes.
     */
    public int selectionMode = 0;
    /**
     * Position to show as checked the next time it is bound during selection; -1 means none, and
     * bindItem resets it to -1 after using it once.
     */
    public int checkedPosition = -1;

    public ImageRequestBuilder<Drawable> thumbnail;
    public ImageRequestBuilder<Drawable> placeholder;

    /**
     * Builds both request templates once: placeholder center-crops and shows a gray ColorDrawable
     * until the image arrives, and thumbnail caches the source data on disk, is sized to 75 by
     * override and cross-fades in. buildRequest applies both to each item.
     */
    public FileAdapter(ImageRequestManager imageRequestManager) {
        this.selectionMode = 0;
        items = new ArrayList<>();
        placeholder = imageRequestManager.asDrawable()
                .centerCrop()
                .placeholder(new ColorDrawable(Color.GRAY));
        thumbnail = imageRequestManager.asDrawable()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(75)
                .transition(DrawableTransitionOptions.withCrossFade());
    }

    /**
     * Both branches return 9527, so onCreateViewHolder inflates the file row layout for every
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        if (selectionMode == 0) {
            return 9527;
        } else {
            return 9527;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        if (viewType == 9527) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_x, parent, false);
            holder = new FileItemHolder(v);
        } else {
            holder = new ItemHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // bindItem reads items.get(position) on its own; the file is then also stored on the
        // holder so the holder carries the file it shows.
        if (holder instanceof FileItemHolder) {
            FileItemHolder fileItemHolder = (FileItemHolder) holder;
            bindItem(fileItemHolder, position);
            fileItemHolder.virtualFile = items.get(position);
        } else if (holder instanceof ItemHolder) {
            bindOtherHolder((ItemHolder) holder, items.get(position));
        }
        // Listeners are set again on every bind because they capture the position and the file;
        // without this, a recycled holder would report the row it showed before.
        bindClickListeners(holder, position, items.get(position));
    }

    public final void bindOtherHolder(ItemHolder itemHolder, VFile info) {
    }

    /**
     * This allows us to make our files clickable.
     */
    public final void bindClickListeners(final RecyclerView.ViewHolder holder, final int pos, final VFile file) {
        // itemListener is read when the click happens, so a listener set after binding still
        // receives clicks. The cast relies on onCreateViewHolder producing a FileItemHolder for
        // view type 9527.
        holder.itemView.setOnClickListener(view -> {
            if (itemListener == null)
                return;
            FileItemHolder fileItemHolder = (FileItemHolder) holder;
            itemListener.onItemClick(pos, file, fileItemHolder.checkBox);
        });
        // Returning true consumes the long press so it is not also handled as a click; with no
        // listener it returns false and the event passes on.
        holder.itemView.setOnLongClickListener(view -> {
            if (itemListener == null)
                return false;
            itemListener.onItemLongClick(pos, file);
            return true;
        });
    }

    /**
     * Does not notify the adapter; checkbox visibility only changes when rows are bound again.
     */
    public void setSelectionMode(int select) {
        selectionMode = select;
    }

    public void setItemListener(ItemClickListener listener) {
        itemListener = listener;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    /**
     * Expects a list of two files: index 0 is the file now shown and index 1 its replacement,
     * which takes the same position. The parameter shadows the field, so this.items is the
     * adapter's list. Example: with [a, b, c] and argument [b, x], indexOf gives 1, b is removed,
     * x is inserted at 1, giving [a, x, c], and only row 1 is redrawn.
     */
    public void replaceItem(List<VFile> items) {

        synchronized (lock) {
            final VFile oldFile = items.get(0);
            final VFile newFile = items.get(1);

            final int oldPosition = this.items.indexOf(oldFile);

            this.items.remove(oldFile);
            this.items.add(oldPosition, newFile);
            notifyItemRangeChanged(oldPosition, 1);
        }
    }

    /**
     * Appends the item and then re-sorts the whole list with the DATE comparator, so the new file
     * lands wherever that order puts it; because its final position is not tracked, every row is
     * refreshed.
     */
    public void addItem(VFile newItem) {
        synchronized (lock) {
            this.items.add(newItem);
            Collections.sort(items, VFileOrderType.DATE.getComparator());
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in the given order without sorting, unlike addItem.
     */
    public void addItems(List<VFile> items) {
        synchronized (lock) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * List.remove drops the first element equal to each old file. The count makes the refresh
     * happen only when at least one file was present, so removing files that are not shown redraws
     * nothing.
     */
    public void removeItems(List<VFile> oldItems) {
        synchronized (lock) {
            int removedCount = 0;
            for (VFile oldFile : oldItems) {
                if (this.items.remove(oldFile)) {
                    removedCount++;
                }
            }
            if (removedCount > 0) {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * The id is the position, so it moves with insertions and removals instead of following a
     * file.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The checkbox is cleared first because holders are recycled and would otherwise keep the
     * check state of an earlier row.
     */
    public final void bindItem(FileItemHolder holder, int pos) {
        VFile item = items.get(pos);
        bindName(holder.nameText, item);
        bindDetails(holder, item);
        bindIcon(holder.thumbnail, item);

        holder.checkBox.setChecked(false);

        if (selectionMode == 0) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // check the pending position once, then clear it
            if (checkedPosition != -1 && checkedPosition == pos) {
                holder.checkBox.setChecked(true);
                checkedPosition = -1;
            }
        }
    }

    /**
     * Chooses an icon in this order: fixed icons for the wx_ category pseudo-paths, then a
     * category icon for children of a system_ category found by the parent's realPath, then by
     * file type for real files. APK files are loaded through Glide with full disk caching, images
     * go through ImageLoader with a default image, and everything else gets a static icon from
     * FileIcons.
     */
    public final void bindIcon(ImageView ivIcon, VFile item) {
        if (item.realPath.equals("wx_image")) {
            ivIcon.setImageResource(R.mipmap.ic_wechat_image);
        } else if (item.realPath.equals("wx_video")) {
            ivIcon.setImageResource(R.mipmap.ic_wechat_video);
        } else if (item.realPath.equals("wx_audio")) {
            ivIcon.setImageResource(R.mipmap.ic_wechat_audio);
        } else if (item.realPath.equals("wx_doc")) {
            ivIcon.setImageResource(R.mipmap.ic_wechat_file);
        } else if (item.realPath.equals("wx_other")) {
            ivIcon.setImageResource(R.mipmap.ic_wechat_text);
        } else {
            // These returns skip the file-type branches, so every child of a system_ category
            // shows its category icon instead of a preview.
            if (item.parent != null) {
                if ("system_image".equals(item.parent.realPath)) {
                    ivIcon.setImageResource(R.mipmap.ic_wechat_image);
                    return;
                } else if ("system_video".equals(item.parent.realPath)) {
                    ivIcon.setImageResource(R.mipmap.ic_wechat_video);
                    return;
                } else if ("system_audio".equals(item.parent.realPath)) {
                    ivIcon.setImageResource(R.mipmap.ic_wechat_audio);
                    return;
                } else if ("system_doc".equals(item.parent.realPath)) {
                    ivIcon.setImageResource(R.mipmap.ic_wechat_file);
                    return;
                }
            }
            File f = new File(item.realPath);
            int type = FileTypeUtil.getFileType(item.realPath);
            if (FileTypeUtil.isApk(type)) {
                Glide.with(ivIcon.getContext())
                        .asDrawable()
                        .load(f)
                        .placeholder(R.mipmap.ic_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivIcon);
            } else if (FileTypeUtil.isImage(type)) {
                // Any exception while building the URI or starting the load falls back to the
                // default image, so a recycled view does not keep its old picture.
                try {
                    Uri imgUri = Uri.fromFile(f);
                    ImageLoader.loadCachedImage(ivIcon.getContext(),
                            imgUri.toString(),
                            R.mipmap.ic_default_image, ivIcon, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ivIcon.setImageResource(R.mipmap.ic_default_image);
                }
            } else {
                int icon = FileIcons.getFileIcon(f);
                ivIcon.setImageResource(icon);
            }
        }
    }

    /**
     * A non-empty vName takes priority; otherwise the last path segment is used, so
     * "/sdcard/DCIM/a.jpg" shows "a.jpg".
     */
    public final void bindName(TextView view, VFile item) {
        if (!TextUtils.isEmpty(item.vName)) {
            view.setText(item.vName);
        } else {
            File f = new File(item.realPath);
            view.setText(f.getName());
        }
    }


    /**
     * Paths starting with wx_ are category placeholders with no file behind them, so their info
     * line is hidden. Directories show only the relative modified time; files show the formatted
     * size and the relative time, joined by ", ".
     */
    public final void bindDetails(FileItemHolder holder, VFile item) {
        if (item.realPath.startsWith("wx_")) {
            holder.infoText.setVisibility(View.GONE);
            return;
        }
        // Visibility must be set back here because a recycled row may have been hidden by a wx_
        // item.
        holder.infoText.setVisibility(View.VISIBLE);

        String details = null;
        File f = new File(item.realPath);
        if (f.isDirectory()) {
            details = TimeUtils.formatRelativeTime(f.lastModified());
        } else {
            String size = SizeUnit.formatFileSize(f.length());
            String date = TimeUtils.formatRelativeTime(f.lastModified());
            details = String.format(Locale.ENGLISH, "%s, %s", size, date);
        }
        holder.infoText.setText(details);
    }


    /**
     * The cast relies on Glide passing back the objects returned by getPreloadItems, which are
     * VFile entries.
     */
    @Override
    @Nullable
    public RequestBuilder getPreloadRequestBuilder(@NonNull Object item) {
        return buildRequest((VFile) item);
    }

    /**
     * Uses the item itself as the load model for both the full request and the small thumbnail
     * request, which is chained onto it through thumbnailRequest.
     */
    @Nullable
    public RequestBuilder<?> buildRequest(@NonNull VFile item) {
        ImageRequestBuilder<Drawable> builder =
                placeholder.thumbnailRequest(thumbnail.load(item));
        return builder.load(item);
    }

    /**
     * Returns a one-element view of items at the given position; subList is backed by the live
     * list, not a copy.
     */
    @NonNull
    @Override
    public List<VFile> getPreloadItems(int position) {
        return items.subList(position, position + 1);
    }
}
