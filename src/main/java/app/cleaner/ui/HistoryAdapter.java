/*
 * Lists AppItem entries with their icon, label, last-update date and, when positive, their size.
 * Tapping a row starts uninstall in mode 0 or opens the app's settings in mode 1, and in every
 * case records the package in selectedPackage. setItems and setMode only store values, so callers
 * must notify the adapter themselves after changing the list.
 */
package app.cleaner.ui;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;

import app.clean.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<AppItem> items;
    public int mode = 0;
    public String selectedPackage;

    @Override
    public int getItemCount() {
        // The count is 0 while no list has been set, so binding never touches a null list.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AppItem item = items.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.icon.setImageDrawable(item.getIcon());
        viewHolder.title.setText(item.getLabel());
        // Formats the millisecond timestamp as year-month-day, using the default locale and time
        // zone.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getLastUpdateTime()));
        time = String.format(time);
        viewHolder.dateText.setText(String.format("最后打开时间 %s", time));
        // The listener reads items.get(position) at click time. If the list is replaced after
        // binding, the click therefore resolves against the new list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes other than 0 and 1 launch nothing but still update selectedPackage.
                if (mode == 0) {
                    AppItem.uninstallApp(items.get(position).getPackageName(), v.getContext());
                } else if (mode == 1) {
                    AppItem.openAppSettings(items.get(position).getPackageName(), v.getContext());
                }
                selectedPackage = items.get(position).getPackageName();
            }
        });

        // Sizes of zero or less hide the size view. Otherwise the two parts of the split pair are
        // joined with no separator.
        if (item.getSize() > 0) {
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            Pair<String, String> size = SizeFormatter.splitSize(item.getSize());
            viewHolder.sizeText.setText(size.first + size.second);
        } else {
            viewHolder.sizeText.setVisibility(View.GONE);
        }
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView dateText;
        public TextView sizeText;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            dateText = itemView.findViewById(R.id.dateText);
            sizeText = itemView.findViewById(R.id.sizeText);
        }
    }
}
