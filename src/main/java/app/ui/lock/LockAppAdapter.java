/*
 * Binds each package name in apps to a reused trash-list row that shows the app's label, its icon
 * and a box marking whether it is in locked. Both lists are held by reference from the caller. A
 * row tap toggles the package in locked, writes the whole list to Paper under lock_app, updates
 * the app_lock_state flag and redraws that row.
 */
package app.ui.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;

import app.cleaner.ui.AppItem;
import app.trash.ui.TrashGroupAdapter.ChildViewHolder;
import ext.lock.common.util.Prefs;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that can be locked, each with its label, its icon and whether it is locked. A tap
 * locks or unlocks the app and stores the locked list under lock_app.
 */
public class LockAppAdapter extends RecyclerView.Adapter<ChildViewHolder> {

    /**
     * Assigned as passed, so the caller and the adapter share the same lists; a tap changes the
     * caller's locked list too.
     */
    public final List<String> apps;
    public final ArrayList<Object> locked;

    public LockAppAdapter(List<String> apps, ArrayList<Object> locked) {
        this.apps = apps;
        this.locked = locked;
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_child, parent, false);
        ChildViewHolder holder = new ChildViewHolder(row);
        // The row takes the tap, so the box only shows the state.
        holder.checkBox.setClickable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        String pkg = apps.get(position);
        Context context = holder.itemView.getContext();
        holder.nameView.setText(AppItem.queryLabel(pkg, context));
        holder.iconView.setImageDrawable(AppItem.queryIcon(pkg, context));
        // Set on every bind because rows are reused and would otherwise keep another app's checked
        // state.
        holder.checkBox.setChecked(locked.contains(pkg));
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when pkg was absent, so this one call unlocks a locked app and
            // also tells the code to add an unlocked one.
            if (!locked.remove(pkg)) {
                locked.add(pkg);
            }
            // The whole list is rewritten on each tap, so the stored lock_app list matches the
            // rows after every change.
            Paper.book().write("lock_app", locked);
            // Home starts LockService while any app is locked.
            Prefs.getInstance().putBoolean("app_lock_state", !locked.isEmpty());
            // position is captured when the row is bound; only this row is redrawn, which
            // refreshes its box.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
