/*
 * Adapter for a trail of VFile entries in which the last entry is the current one. The last row
 * hides its trailing icon and ignores taps. Tapping an earlier row does not change the list; it
 * posts a "click" bundle through the shared view model, and the observer then calls truncateAfter.
 * Each mutation is synchronized and refreshes both the changed range and the neighbouring row,
 * because whether a row shows its icon depends on whether it is last.
 */
package app.ui.browse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;

import app.filebrowser.viewmodel.SharedViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VFileListAdapter extends RecyclerView.Adapter<VFileListAdapter.FileViewHolder> {
    public List<VFile> files = new ArrayList<>();
    public SharedViewModel viewModel;

    public VFileListAdapter() {
    }

    public synchronized void addFile(VFile file) {
        // An entry already present, judged by equals, is ignored, so the trail never holds it
        // twice.
        if (!files.contains(file)) {
            files.add(file);
            notifyItemInserted(files.size() - 1);
            // The row that was last now shows its icon, so it has to be rebound.
            if (files.size() >= 2) {
                notifyItemChanged(files.size() - 2);
            }
        }
    }

    public synchronized void removeLast() {
        int size = files.size();
        if (size < 1) return;
        files.remove(size - 1);
        notifyItemRemoved(size - 1);
        // The new last row must hide its icon.
        if (size >= 2) {
            notifyItemChanged(size - 2);
        }
    }

    // keeps only the first `position` entries
    public synchronized void truncateAfter(int position) {
        int size = files.size();
        if (size < 1) return;
        // Example: position 2 with 4 entries gives last = 1, so indices 0 and 1 stay and 2 rows
        // are removed starting at index 2. Position 0 gives last = -1, which empties the list and
        // refreshes no row.
        int last = position - 1;
        // subList throws when position exceeds the size. The new list is a view over the first
        // entries of the old one.
        files = files.subList(0, last + 1);
        notifyItemRangeRemoved(last + 1, size - last - 1);
        if (last >= 0)
            notifyItemChanged(last);
    }

    public synchronized VFile getFile(int position) {
        // Out-of-range indices clamp to the first or last entry. On an empty list the clamp gives
        // -1, and get throws.
        if (position < 0)
            position = 0;
        else if (position >= getItemCount())
            position = getItemCount() - 1;
        return files.get(position);
    }

    public final void notifyItemClicked(int position) {
        // Turns the index into a count of entries to keep, which is what truncateAfter expects.
        position = position + 1;
        VFile file = files.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("action", "click");
        bundle.putInt("position", position);
        bundle.putParcelable("vFile", file);
        viewModel.getExtras().postValue(bundle);
    }

    public void setViewModel(SharedViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_vfile, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        VFile file = files.get(position);
        String name = TextUtils.isEmpty(file.vName) ? new File(file.realPath).getName() : file.vName;
        holder.nameView.setText(name);

        holder.itemView.setOnClickListener(v -> {
            // The index is captured at bind time, and a tap on the last row does nothing.
            if (position >= getItemCount() - 1) return;
            notifyItemClicked(position);
        });
        // Only the current (last) row hides the trailing icon.
        if (position == files.size() - 1) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.present_txt);
            iconView = itemView.findViewById(R.id.nav_image);
        }
    }
}
