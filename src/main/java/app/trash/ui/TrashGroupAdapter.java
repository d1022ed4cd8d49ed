package app.trash.ui;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.util.Logger;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter for the expandable list used by the trash page.
 *
 * <p>The adapter keeps the group/child data, checkbox state, selected file set,
 * and cached group sizes used by the bottom cleanup bar.</p>
 */
public class TrashGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Caches computed group sizes by group position.
     */
    public ConcurrentHashMap<Object, Long> groupSizeCache = new ConcurrentHashMap<>();

    /**
     * Root sections shown in the expandable list.
     */
    public List<VFile> groups;

    /**
     * Tracks the visible checked state for each parent group.
     */
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Files selected across all trash sections.
     */
    public static Set<VFile> selectedFiles = new HashSet<>();

    /**
     * Page used to update the selected size and delete button.
     */
    public TrashPage pageHost;

    /**
     * List view used to expand or collapse groups from row clicks.
     */
    public ExpandableListView listView;

    /**
     * @param groups root sections to display
     */
    public TrashGroupAdapter(List<VFile> groups, TrashPage pageHost) {
        this.groups = groups;
        this.pageHost = pageHost;
        // The page must already have found its list view, which onAttached does before
        // setupAdapter; otherwise row clicks would dereference null.
        this.listView = pageHost.getListView();
    }

    /**
     * Replaces the children of a group and refreshes visible rows.
     */
    public void setGroupChildren(List<VFile> childs, int groupPosition) {
        ((VFile) getGroup(groupPosition)).childs = childs;
        // Redraws the group so its spinner is swapped for the checkbox and its size calculation
        // can start.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childs stays null until the scan fills the group, so a pending group has no children.
        if (groups.get(groupPosition).childs != null) {
            return groups.get(groupPosition).childs.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The hash of the two positions is not guaranteed unique, which is acceptable because
        // hasStableIds reports false.
        return Objects.hash(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final VFile child = (VFile) getChild(groupPosition, childPosition);
        ChildViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_trash_child, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(child.getDisplayName());
        long size = getFileSize(child);
        viewHolder.sizeView.setText(formatSize(size));
        // The child checkbox shows whether this file is selected. The old listener is dropped
        // first, so setting the state of a recycled row does not toggle the file it showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(selectedFiles.contains(child));
        // Toggling a child adds or removes only that file from the shared selection.
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setFileSelected(child, isChecked);
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.get(groupPosition).childs != null) {
            return groups.get(groupPosition).childs.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final VFile group = (VFile) getGroup(groupPosition);
        GroupViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_trash_group, null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The group checkbox shows whether all of its files are selected; the old listener is
        // dropped first, so setting it changes no selection.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(group.childs != null && !group.childs.isEmpty()
                && selectedFiles.containsAll(group.childs));
        viewHolder.iconView.setImageResource(isExpanded ? R.drawable.ic_group_expanded : R.drawable.ic_group_collapsed);
        viewHolder.nameView.setText(group.getDisplayName());
        if (group.childs != null) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);

            // The class lock makes the cache check and the background put exclusive, so a finished
            // size is not missed mid-check.
            synchronized (TrashGroupAdapter.class) {

                if (groupSizeCache.containsKey(groupPosition)) {

                    viewHolder.sizeView.setText(formatSize(groupSizeCache.get(groupPosition)));
                } else {
                    // Summing file lengths touches disk, so it runs on the IO executor and later
                    // draws read the cached result.
                    App.getInstance().appExecutors.runOnDiskIO(() -> {
                        long totalSize = getTotalSize(group.childs);
                        synchronized (TrashGroupAdapter.class) {
                            // A size is cached only after a group's childs is set. Four entries
                            // therefore means all groups from setupAdapter are loaded. Only the job
                            // that adds the fourth entry selects every group and refreshes the page
                            // totals; a later job for a group already cached keeps the user's choice.
                            boolean allLoaded = groupSizeCache.put(groupPosition, totalSize) == null
                                    && groupSizeCache.size() == 4;
                            App.getInstance().appExecutors.runOnMainThread(() -> {
                                notifyDataSetChanged();

                                if (allLoaded) {
                                    for (int i = 0; i < 4; i++) {
                                        setGroupSelected(((VFile) getGroup(i)).childs, true);
                                    }

                                    pageHost.updateTotalSize(groupSizeCache);
                                }
                            });
                        }
                    });
                }
            }
        } else {
            // Until the scan fills this group, it shows a spinner with no checkbox and no size.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.sizeView.setText("");
        }
        convertView.setOnClickListener(v -> {
            // isExpanded is the state captured when this row was drawn, so the click flips that
            // state.
            if (isExpanded) {
                listView.collapseGroup(groupPosition);
            } else {
                listView.expandGroup(groupPosition);
            }
        });
        // A group toggle selects or clears every child and stores the new state for the child
        // rows.
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            checkedStates.put(groupPosition, isChecked);
            setGroupSelected(group.childs, isChecked);
        });
        return convertView;
    }


    /**
     * Selects or clears all children in a group.
     */
    public final void setGroupSelected(List<VFile> files, boolean isChecked) {
        // files must not be null. The set ignores duplicates, so selecting a group twice adds
        // nothing.
        if (isChecked) {
            selectedFiles.addAll(files);
        } else {
            selectedFiles.removeAll(files);
        }
        Logger.log("-->" + selectedFiles.size());
        pageHost.updateSelection(selectedFiles);
        notifyDataSetChanged();
    }

    /**
     * Adds or removes one child from the selected set.
     */
    public final void setFileSelected(VFile child, boolean isChecked) {
        if (isChecked) {
            if (!selectedFiles.contains(child)) {
                selectedFiles.add(child);
            }
        } else {
            selectedFiles.remove(child);
        }
        Logger.log("-->" + selectedFiles.size());
        pageHost.updateSelection(selectedFiles);
        notifyDataSetChanged();
    }

    /**
     * @return files currently checked for cleanup
     */
    public Set<VFile> getSelectedFiles() {
        // The set is static, so the selection outlives this adapter instance until files are
        // removed.
        return selectedFiles;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Formats a byte count for display in the trash rows.
     */
    public final String formatSize(long size) {
        return Formatter.formatFileSize(App.getInstance(), size);
    }

    /**
     * Resolves one child size either from the real file or stored tag.
     */
    public final long getFileSize(VFile child) {
        // A regular file reports its length. Anything else parses tag as a byte count, so tag
        // "2048" gives 2048. A null path, a null tag or non-numeric text all yield 0.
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

        return size;
    }

    /**
     * Sums the size of all children in a group.
     */
    public final long getTotalSize(List<VFile> childs) {
        // childs must not be null. Each unreadable entry counts as 0.
        long total = 0;
        for (VFile child : childs) {
            total += getFileSize(child);
        }
        return total;
    }

    /**
     * Child row holder for one trash file.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView sizeView;

        public ImageView iconView;

        public AppCompatCheckBox checkBox;

        /**
         * Both the child and group layouts must provide these ids.
         */
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameView);
            sizeView = itemView.findViewById(R.id.sizeView);
            iconView = itemView.findViewById(R.id.iconView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Group row holder. It extends the child holder and adds a progress bar.
     */
    public static class GroupViewHolder extends ChildViewHolder {

        public CircularProgressBar progressBar;

        /**
         * Same lookups as the child row, plus the spinner shown while a group is still scanning.
         */
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }
}
