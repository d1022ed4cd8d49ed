/*
 * Shows scanned files as RecyclerView rows with name, shortened path, date, size, a type icon and
 * a thumbnail or duration where the type has one. Each row's check state is read from and written
 * to the shared CleanManager.selectedFiles set, and the SelectionListener is told after each
 * change so the host can refresh. setFiles swaps the list and redraws everything, bindItem picks
 * the visuals from the entity's type string, and tapping a row opens the feed screen for that
 * file's path.
 */
package app.scan;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;

import app.base.EventTracker;
import app.clean.helper.ImageLoader;
import app.clean.helper.Navigator;
import app.clean.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setFiles stores the caller's list by reference, so later changes the caller makes to it show
     * up here on the next redraw.
     */
    public List<VFile> items = new ArrayList<>();
    /**
     * May be null; the checkbox handler checks before calling it.
     */
    public SelectionListener listener;

    public FileListAdapter(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list is ignored, so the previous rows stay on screen; this method cannot be
     * used to clear the list.
     */
    public synchronized void setFiles(List<VFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        items = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Every row uses the same view type, so onCreateViewHolder ignores its type argument.
        return 9527;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file, viewGroup, false);
        final ItemHolder holder = new ItemHolder(itemView);
        // Enlarge the checkbox's touch area
        View parent = (View) holder.checkBox.getParent();
        // Posted so the hit rectangle is read after the row has been laid out, when the checkbox
        // has real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                holder.checkBox.getHitRect(delegateArea);
                // Grows the tappable area by 40 px on every side, so a checkbox 48 px wide becomes
                // 128 px wide.
                delegateArea.top -= 40;
                delegateArea.bottom += 40;
                delegateArea.left -= 40;
                delegateArea.right += 40;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, holder.checkBox);
                // The parent holds a single TouchDelegate, so this replaces any it had before.
                parent.setTouchDelegate(touchDelegate);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;

            bindItem(itemHolder, i);

            final VFile file = items.get(i);
            // The old listener is removed before setting the check state, so a recycled holder
            // does not add or remove its previous file while the box is updated.
            itemHolder.checkBox.setOnCheckedChangeListener(null);

            // Selection lives in the shared set rather than the view, so it survives scrolling and
            // holder reuse.
            if (CleanManager.selectedFiles.contains(file)) {
                itemHolder.checkBox.setChecked(true);
            } else {
                itemHolder.checkBox.setChecked(false);
            }
            itemHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    CleanManager.selectedFiles.add(file);
                } else {
                    CleanManager.selectedFiles.remove(file);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            });
            itemHolder.sizeText.setText(SizeFormatter.formatSize(file.mSize));
        }
        // The handler captures position i at bind time; the size check returns if the list has
        // shrunk since, so get(i) stays in range.
        holder.itemView.setOnClickListener((view) -> {
            Bundle bundle = new Bundle();
            if(items.size() <=i){
                return;
            }
            bundle.putString("target_path", items.get(i).realPath);
            // The feed screen receives the file's real path and a fixed "large" type string.
            bundle.putString("type", "large");
            Navigator.openFeed(view.getContext(), bundle);
            // Records the click with the row position as its value.
            EventTracker.trackWithValue(EventTracker.fallEvent, EventTracker.fallClickKey, i);

        });

    }

    /**
     * Fills name, date, path and type visuals only; onBindViewHolder adds the checkbox state and
     * size.
     */
    public final void bindItem(ItemHolder itemHolder, int i) {
        VFile entity = items.get(i);
        Context context = itemHolder.itemView.getContext();
        String shortName = entity.mShortName;
        // Names over 25 characters keep the first and last 10 characters around "...", so a
        // 30-character name shows as 23 characters.
        if (shortName.length() > 25) {
            shortName = entity.mShortName.substring(0, 10) + "..." + entity.mShortName.substring(entity.mShortName.length() - 10);
        }
        itemHolder.nameText.setText(shortName);
        itemHolder.nameText.setSelected(true);
        itemHolder.dateText.setText(entity.mDateString);
        String pathString = entity.mPathString;
        // Paths over 25 characters are cut to their first 21 characters plus ".../", so the shown
        // text is exactly 25 characters.
        if (pathString.length() > 25) {
            pathString = entity.mPathString.substring(0, 21) + ".../";
        }
        itemHolder.pathText.setText(pathString);

        // Each branch sets the visibility of durationText, playIcon and thumbnail explicitly
        // because a holder can be reused for a row of another type.
        if (TextUtils.equals(entity.type, "video")) {
            itemHolder.durationText.setVisibility(View.VISIBLE);
            itemHolder.playIcon.setVisibility(View.VISIBLE);
            itemHolder.thumbnail.setVisibility(View.VISIBLE);
            itemHolder.groupColorBar.setVisibility(View.GONE);
            ImageLoader.loadRoundedThumb(itemHolder.itemView.getContext(), entity.realPath, R.color.image_placeholder_color, itemHolder.thumbnail, true);
            ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.icon_video), R.color.image_placeholder_color, itemHolder.typeIcon, true);

            if (entity.duration > 0) {
                // duration is in milliseconds and formatElapsedTime takes seconds: 125000 ms
                // becomes 125 s, shown as "2:05".
                String ft = DateUtils.formatElapsedTime(entity.duration / 1000);
                itemHolder.durationText.setText(ft);
            } else {
                itemHolder.durationText.setText("");
            }
        } else if (TextUtils.equals(entity.type, "audio") || TextUtils.equals(entity.type, "amr")) {
            itemHolder.durationText.setVisibility(View.VISIBLE);
            itemHolder.playIcon.setVisibility(View.VISIBLE);
            itemHolder.thumbnail.setVisibility(View.VISIBLE);
            itemHolder.groupColorBar.setVisibility(View.GONE);
            ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.icon_audio), R.color.image_placeholder_color, itemHolder.thumbnail, true);
            ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_audio), R.color.image_placeholder_color, itemHolder.typeIcon, true);

            if (entity.duration > 0) {
                String ft = DateUtils.formatElapsedTime(entity.duration / 1000);
                itemHolder.durationText.setText(ft);
            } else {
                itemHolder.durationText.setText("");
            }
        } else {
            itemHolder.durationText.setVisibility(View.GONE);
            itemHolder.playIcon.setVisibility(View.GONE);
            itemHolder.thumbnail.setVisibility(View.GONE);

            // The color bar appears only while CleanManager.cleaning is set and only in this
            // non-media branch; video and audio rows always hide it.
            if (CleanManager.cleaning) {
                itemHolder.groupColorBar.setVisibility(View.VISIBLE);
                // Colors cycle through four by groupId so neighbouring groups differ: groupId 5
                // gives 5 % 4 = 1, which is cyan.
                if (entity.groupId % 4 == 0) {
                    itemHolder.groupColorBar.setBackgroundColor(context.getResources().getColor(R.color.md_blue_500));
                } else if (entity.groupId % 4 == 1) {
                    itemHolder.groupColorBar.setBackgroundColor(context.getResources().getColor(R.color.md_cyan_500));
                } else if (entity.groupId % 4 == 2) {
                    itemHolder.groupColorBar.setBackgroundColor(context.getResources().getColor(R.color.md_green_500));
                } else {
                    itemHolder.groupColorBar.setBackgroundColor(context.getResources().getColor(R.color.md_red_500));
                }
            } else {
                itemHolder.groupColorBar.setVisibility(View.GONE);
            }

            // webp is tested before image and loaded with loadImage rather than the rounded
            // thumbnail loader used for other images.
            if (TextUtils.equals(entity.type, "webp")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(itemHolder.itemView.getContext(), entity.realPath, R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_media), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else if (TextUtils.equals(entity.type, "image")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedThumb(itemHolder.itemView.getContext(), entity.realPath, R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_media), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else if (TextUtils.equals(entity.type, "txt")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_text_page), R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_text), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else if (TextUtils.equals(entity.type, "doc")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_doc_page), R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_doc), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else if (TextUtils.equals(entity.type, "pdf")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_pdf_page), R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_pdf), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else if (TextUtils.equals(entity.type, "zip")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_zip_page), R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_zip), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else if (TextUtils.equals(entity.type, "apk")) {
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                // Unlike the other document types, the apk thumbnail call also passes the file's
                // real path to loadDrawableWithSignature.
                ImageLoader.loadDrawableWithSignature(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.art_sady_page), R.color.image_placeholder_color, itemHolder.thumbnail, true, entity.realPath);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.art_sady), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            } else {
                // Any other type string, including "other" and null, lands here and shows the
                // generic page drawable in both the thumbnail and the type icon.
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_other_page), R.color.image_placeholder_color, itemHolder.thumbnail, true);
                ImageLoader.loadDrawable(itemHolder.itemView.getContext(), itemHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_type_other_page), R.color.image_placeholder_color, itemHolder.typeIcon, true);
            }
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * contents.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView playIcon;
        public TextView nameText;
        public TextView pathText;
        public TextView dateText;
        public TextView sizeText;
        public ImageView typeIcon;
        public CheckBox checkBox;
        public View groupColorBar;
        public ImageView thumbnail;
        public TextView durationText;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.play_icon);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            durationText = itemView.findViewById(R.id.duration_text);
            checkBox = itemView.findViewById(R.id.selection_cb);
            typeIcon = itemView.findViewById(R.id.type_icon);
            nameText = itemView.findViewById(R.id.name_text);
            dateText = itemView.findViewById(R.id.time_text);
            pathText = itemView.findViewById(R.id.path_text);
            sizeText = itemView.findViewById(R.id.date_text);
            groupColorBar = itemView.findViewById(R.id.group_color_bar);
        }
    }

    /**
     * Implemented by the host and called after every checkbox toggle, once the shared selection
     * set has already been updated.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }
}
