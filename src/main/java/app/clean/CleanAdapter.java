/*
 * Drives a five-row RecyclerView of cleanable storage categories, reading every size and file list
 * from static fields on QqFileScanner. getItemViewType returns the row position itself, so
 * onCreateViewHolder builds a cache row for 0, a temporary-files row for 1 and a category row with
 * three file previews for every other type. onBindViewHolder then dispatches on the holder's
 * class. Tapping the cache or temporary row reports its size through CleanManager.showResult and
 * then zeroes that scanner field. Tapping a category row resets CleanManager, loads it with that
 * category's file list and label, and opens the clean page.
 */
package app.clean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;

import app.clean.helper.ImageLoader;
import app.clean.util.SizeFormatter;
import app.scan.CleanManager;
import app.scan.QqFileScanner;

/**
 * Holds no state of its own: every bind reads the current static values from QqFileScanner, so a
 * row shows new numbers only after RecyclerView rebinds it, for example after
 * notifyDataSetChanged.
 */
public class CleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by position, so it relies on onCreateViewHolder
        // pairing type 0 with CacheViewHolder and type 1 with TempViewHolder. Any other holder is
        // cast to ItemViewHolder and gets the position, which bindItem uses to pick the category.
        if(holder instanceof CacheViewHolder) {
            bindCacheHolder((CacheViewHolder) holder);
        } else if(holder instanceof TempViewHolder) {
            bindTempHolder((TempViewHolder) holder);
        } else {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so 0 and 1 get their own layouts and
        // 2, 3 and 4 share the category layout. Inflating with attachToRoot false leaves attaching
        // the view to RecyclerView.
        if(viewType == 0) {
            return new CacheViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_cache, parent, false));
        } else if(viewType == 1) {
            return new TempViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_temp, parent, false));
        }

        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_category, parent, false));
    }

    /**
     * Binds the temporary-files row from QqFileScanner.randomExtraSize. The size text is set only
     * here, at bind time, so after a tap zeroes the field the row keeps showing the old number
     * until it is bound again.
     */
    public final void bindTempHolder(TempViewHolder holder) {
        holder.container.setOnClickListener(v -> {
            // The size is read when the tap happens, not when the row was bound, and is passed
            // with false as the last argument. The view's context must be an Activity for the cast
            // to succeed.
            CleanManager.showResult((Activity) v.getContext(), "QQ临时文件", QqFileScanner.randomExtraSize, false);
            // Cleared only after showResult has read it, so the dialog shows the size from before
            // the reset, and a second tap reports 0.
            QqFileScanner.randomExtraSize = 0;

        });

        holder.titleView.setText("临时文件");

        // The button forwards to the row's listener, so both touch targets run the same
        // report-then-zero step.
        holder.actionButton.setOnClickListener(v -> {
            holder.container.performClick();

        });

        holder.sizeView.setText(SizeFormatter.formatSize(QqFileScanner.randomExtraSize));
    }

    /**
     * Same flow as bindTempHolder, but for QqFileScanner.randomBaseSize. No title is set here
     * because CacheViewHolder has no title field.
     */
    public final void bindCacheHolder(CacheViewHolder holder) {
        holder.container.setOnClickListener(v -> {
            CleanManager.showResult((Activity) v.getContext(), "QQ缓存", QqFileScanner.randomBaseSize,false);
            QqFileScanner.randomBaseSize = 0;

        });

        holder.actionButton.setOnClickListener(v -> {
            holder.container.performClick();

        });

        // Formatted once per bind; taps do not refresh this text.
        holder.sizeView.setText(SizeFormatter.formatSize(QqFileScanner.randomBaseSize));
    }

    /**
     * Fills a category row for position 2 (video files), 3 (images) or 4 (saved files); any other
     * position leaves the holder untouched. Each branch sets the title, description and total
     * size, wires the tap to open the clean page, paints three thumbnail backgrounds, and then
     * fills up to three preview slots from the first three list entries.
     */
    public final void bindItem(ItemViewHolder holder, int position) {
        if(position == 2) {
            holder.titleView.setText("视频文件");
            holder.descriptionView.setText("聊天中的视频文件，请选择清理");
            holder.totalSizeView.setText(SizeFormatter.formatSize(QqFileScanner.videoSize));

            // CleanManager state is static and shared, so reset() runs before the fields are
            // assigned and cannot overwrite them. The assignment hands over the scanner's own list
            // object rather than a copy.
            ItemViewHolder.getContainer(holder).setOnClickListener(v -> {
                CleanManager.reset();

                CleanManager.cleanFiles = QqFileScanner.videoFiles;
                CleanManager.cleanCount = 118;
                CleanManager.currentPath = null;
                CleanManager.largeFileLabel = "QQ视频";

                CleanManager.openCleanPage(v.getContext());
            });

            // The action button replays the container's click, so both open the same page with the
            // same settings.
            ItemViewHolder.getActionButton(holder).setOnClickListener(v -> {
                ItemViewHolder.getContainer(holder).performClick();

            });

            // Backgrounds are set first so each slot has the placeholder colour behind whatever
            // the loader draws into it.
            holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
            holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
            holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

            // Slots are filled from last to first. Slot k uses list entry k-1 only when the list
            // has at least k entries; otherwise it gets the ic_clean_placeholder drawable.
            // Example: with 2 videos, thumb3 gets the placeholder while thumb2 and thumb1 show
            // entries 1 and 0.
            if(QqFileScanner.videoFiles.size() >= 3) {
                ImageLoader.loadRoundedThumb(holder.getActionButton(holder).getContext(), QqFileScanner.videoFiles.get(2).realPath, R.color.color_thumb_placeholder, holder.thumb3, true);
            } else {
                ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder, holder.thumb3, true);
            }

            if(QqFileScanner.videoFiles.size() >= 2) {
                ImageLoader.loadRoundedThumb(holder.getActionButton(holder).getContext(), QqFileScanner.videoFiles.get(1).realPath, R.color.color_thumb_placeholder, holder.thumb2, true);
            } else {
                ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder, holder.thumb2, true);
            }

            if(QqFileScanner.videoFiles.size() >= 1) {
                ImageLoader.loadRoundedThumb(holder.getActionButton(holder).getContext(), QqFileScanner.videoFiles.get(0).realPath, R.color.color_thumb_placeholder, holder.thumb1, true);
            } else {
                ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder, holder.thumb1, true);
            }

            // The text slots use the same size checks. The empty strings clear names and sizes
            // left from an earlier bind, when the list held more entries.
            if(QqFileScanner.videoFiles.size() >= 3) {
                holder.name3.setText(QqFileScanner.videoFiles.get(2).mShortName);
                holder.size3.setText(SizeFormatter.formatSize(QqFileScanner.videoFiles.get(2).mSize));
            } else {
                holder.name3.setText("");
                holder.size3.setText("");
            }

            if(QqFileScanner.videoFiles.size() >= 2) {
                holder.name2.setText(QqFileScanner.videoFiles.get(1).mShortName);
                holder.size2.setText(SizeFormatter.formatSize(QqFileScanner.videoFiles.get(1).mSize));
            } else {
                holder.name2.setText("");
                holder.size2.setText("");
            }

            if(QqFileScanner.videoFiles.size() >= 1) {
                holder.name1.setText(QqFileScanner.videoFiles.get(0).mShortName);
                holder.size1.setText(SizeFormatter.formatSize(QqFileScanner.videoFiles.get(0).mSize));
            } else {
                holder.name1.setText("");
                holder.size1.setText("");
            }
        } else if(position == 3) {
            holder.titleView.setText("图片");
            holder.descriptionView.setText("聊天中的图片文件，请选择清理");
            holder.totalSizeView.setText(SizeFormatter.formatSize(QqFileScanner.imageSize));

            ItemViewHolder.getContainer(holder).setOnClickListener(v -> {
                CleanManager.reset();

                CleanManager.cleanCount = 118;
                CleanManager.cleanFiles = QqFileScanner.imageFiles;
                CleanManager.currentPath = null;
                CleanManager.largeFileLabel = "QQ图片";

                CleanManager.openCleanPage(v.getContext());
            });

            ItemViewHolder.getActionButton(holder).setOnClickListener(v -> {
                ItemViewHolder.getContainer(holder).performClick();

            });

            holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
            holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
            holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

            if(QqFileScanner.imageFiles.size() >= 3) {
                ImageLoader.loadRoundedThumb(holder.getActionButton(holder).getContext(), QqFileScanner.imageFiles.get(2).realPath, R.color.color_thumb_placeholder, holder.thumb3, true);
            } else {
                ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder, holder.thumb3, true);
            }

            if(QqFileScanner.imageFiles.size() >= 2) {
                ImageLoader.loadRoundedThumb(holder.getActionButton(holder).getContext(), QqFileScanner.imageFiles.get(1).realPath, R.color.color_thumb_placeholder, holder.thumb2, true);
            } else {
                ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder, holder.thumb2, true);
            }

            if(QqFileScanner.imageFiles.size() >= 1) {
                ImageLoader.loadRoundedThumb(holder.getActionButton(holder).getContext(), QqFileScanner.imageFiles.get(0).realPath, R.color.color_thumb_placeholder, holder.thumb1, true);
            } else {
                ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder, holder.thumb1, true);
            }

            if(QqFileScanner.imageFiles.size() >= 3) {
                holder.name3.setText(QqFileScanner.imageFiles.get(2).mShortName);
                holder.size3.setText(SizeFormatter.formatSize(QqFileScanner.imageFiles.get(2).mSize));
            } else {
                holder.name3.setText("");
                holder.size3.setText("");
            }
            if(QqFileScanner.imageFiles.size() >= 2) {
                holder.name2.setText(QqFileScanner.imageFiles.get(1).mShortName);
                holder.size2.setText(SizeFormatter.formatSize(QqFileScanner.imageFiles.get(1).mSize));
            } else {
                holder.name2.setText("");
                holder.size2.setText("");
            }
            if(QqFileScanner.imageFiles.size() >= 1) {
                holder.name1.setText(QqFileScanner.imageFiles.get(0).mShortName);
                holder.size1.setText(SizeFormatter.formatSize(QqFileScanner.imageFiles.get(0).mSize));
            } else {
                holder.name1.setText("");
                holder.size1.setText("");
            }
        } else if(position == 4) {
            holder.titleView.setText("QQ保存");
            holder.descriptionView.setText("QQ保存的文件，请谨慎清理");
            holder.totalSizeView.setText(SizeFormatter.formatSize(QqFileScanner.fileSize));

            // Same reset-then-assign sequence as the other branches; no per-file path is set, and
            // currentPath is nulled.
            holder.container.setOnClickListener(v -> {
                CleanManager.reset();

                CleanManager.cleanFiles = QqFileScanner.allFiles;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 118;
                CleanManager.largeFileLabel = "QQ保存";

                CleanManager.openCleanPage(v.getContext());
            });

            holder.getActionButton(holder).setOnClickListener(v -> {
                holder.container.performClick();

            });

            holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
            holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
            holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

            ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_saved), R.color.color_thumb_placeholder, holder.thumb1, true);
            ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_saved), R.color.color_thumb_placeholder, holder.thumb2, true);
            ImageLoader.loadDrawable(holder.getContainer(holder).getContext(), holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_saved), R.color.color_thumb_placeholder, holder.thumb3, true);

            // Empty-slot clearing works as in the other branches, here over allFiles; with an
            // empty list all three name and size texts are blanked.
            if(QqFileScanner.allFiles.size() >= 3) {
                holder.name3.setText(QqFileScanner.allFiles.get(2).mShortName);
                holder.size3.setText(SizeFormatter.formatSize(QqFileScanner.allFiles.get(2).mSize));
            } else {
                holder.name3.setText("");
                holder.size3.setText("");
            }

            if(QqFileScanner.allFiles.size() >= 2) {
                holder.name2.setText(QqFileScanner.allFiles.get(1).mShortName);
                holder.size2.setText(SizeFormatter.formatSize(QqFileScanner.allFiles.get(1).mSize));
            } else {
                holder.name2.setText("");
                holder.size2.setText("");
            }

            if(QqFileScanner.allFiles.size() >= 1) {
                holder.name1.setText(QqFileScanner.allFiles.get(0).mShortName);
                holder.size1.setText(SizeFormatter.formatSize(QqFileScanner.allFiles.get(0).mSize));
            } else {
                holder.name1.setText("");
                holder.size1.setText("");
            }
        }
    }

    /**
     * Returning the position makes each of the five rows its own view type, so RecyclerView only
     * recycles a holder into the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Looks up the row container, size text and action button once, at creation; if an id is
     * missing from item_clean_cache, findViewById leaves that field null.
     */
    public static class CacheViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView sizeView;
        public Button actionButton;

        public CacheViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.row);
            sizeView = itemView.findViewById(R.id.txt_size);
            actionButton = itemView.findViewById(R.id.action_button);
        }
    }

    /**
     * Holds three name, size and thumbnail triples for the preview slots; bindItem shows list
     * entry n-1 in slot n, for n from 1 to 3.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb1,thumb2,thumb3;
        public TextView name1, name2, name3;
        public TextView size1, size2, size3;
        public TextView totalSizeView;
        public Button actionButton;
        public View container;
        public TextView titleView;
        public TextView descriptionView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.row);
            actionButton = itemView.findViewById(R.id.action_button);

            thumb1 = itemView.findViewById(R.id.thumb1);
            thumb2 = itemView.findViewById(R.id.thumb2);
            thumb3 = itemView.findViewById(R.id.thumb3);

            name1 = itemView.findViewById(R.id.name1);
            name2 = itemView.findViewById(R.id.name2);
            name3 = itemView.findViewById(R.id.name3);

            size1 = itemView.findViewById(R.id.size1);
            size2 = itemView.findViewById(R.id.size2);
            size3 = itemView.findViewById(R.id.size3);

            totalSizeView = itemView.findViewById(R.id.tv_totalsize);
            actionButton = itemView.findViewById(R.id.action_button);

            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.subtitle);
        }

        /**
         * Static accessors that bindItem calls in place of direct field reads; they return the
         * views found in the constructor.
         */
        public static Button getActionButton(ItemViewHolder holder) {
            return holder.actionButton;
        }

        public static View getContainer(ItemViewHolder holder) {
            return holder.container;
        }
    }

    /**
     * Like CacheViewHolder, plus a title view that bindTempHolder fills in.
     */
    public static class TempViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView sizeView;
        public Button actionButton;
        public TextView titleView;

        public TempViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.row);
            sizeView = itemView.findViewById(R.id.txt_size);
            actionButton = itemView.findViewById(R.id.action_button);
            titleView = itemView.findViewById(R.id.title);

        }
    }

}
