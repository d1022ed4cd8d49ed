/*
 * Shows the files in CleanManager.cleanFiles as a RecyclerView list and lets the user sort them,
 * select some or all, and delete the selection after a confirmation dialog. The list, the
 * selection and the cleaning-mode switch are static fields of CleanManager, so every change made
 * here is seen by other screens, and DuplicateScanner.uniqueFiles limits what "select all" takes
 * in cleaning mode. onCreateView inflates the layout, and onViewCreated binds the views, builds
 * the adapter and calls loadFiles last. updateSummary writes to views that exist only after that
 * binding. In cleaning mode the list keeps its incoming order, the sort button is hidden and all
 * files except the unique ones start out selected.
 */
package app.scan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.filemanager.FileManagerActivity;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.util.SizeFormatter;
import app.util.ToastUtil;

import java.util.Collections;
import java.util.Comparator;

import net.igenius.customcheckbox.CustomCheckBox;

public class FileListFragment extends Fragment {
    /**
     * Stays null until onViewCreated, so refreshAdapter and updateSummary check it before touching
     * the list or the text views.
     */
    public FileListAdapter fileAdapter;
    public RecyclerView list;
    /**
     * Kept so confirmDelete can dismiss a dialog that is still showing before it opens a new one.
     */
    public Dialog deleteDialog;
    /**
     * Sorting happens before setFiles so the adapter gets the sorted order. In cleaning mode the
     * list keeps its order. sortBySize can finish the host activity when the list is empty, and
     * setFiles and updateSummary still run afterwards.
     */
    public final void loadFiles(){
        if(!CleanManager.cleaning) {
            sortBySize();
        }
        fileAdapter.setFiles(CleanManager.cleanFiles);
        updateSummary();
    }


    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    public void refreshAdapter(){
        if(fileAdapter!=null){
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the anonymous checkbox listener reach the adapter without a qualified this.
     */
    public static FileListAdapter getAdapter(FileListFragment fragment) {
        return fragment.fileAdapter;
    }

    /**
     * The first line shows the label, the file count and the formatted total of cleanFiles. The
     * second shows the count and formatted size of selectedFiles. It returns early before
     * onViewCreated, where the adapter and both text views are set.
     */
    public void updateSummary(){
        if(fileAdapter==null){
            return;
        }
        String text = SizeFormatter.formatSize(CleanManager.totalSize());
        summaryText.setText(CleanManager.largeFileLabel+" ("+CleanManager.cleanFiles.size()+"个文件, "+text+"）");
        String selectedSize = SizeFormatter.formatSize(CleanManager.selectedSize());
        selectedText.setText("已选"+CleanManager.selectedFiles.size()+", 共"+selectedSize);
    }
    /**
     * Newest first: o2 is compared to o1, so an mDate of 200 sorts before 100.
     */
    public final void sortByDateDesc() {
        sortMode = 1;
        Collections.sort(CleanManager.cleanFiles, new Comparator<VFile>() {
            @Override
            public int compare(VFile o1, VFile o2) {
                return Long.valueOf(o2.mDate).compareTo(o1.mDate);
            }
        });
    }
    /**
     * Oldest first: an mDate of 100 sorts before 200.
     */
    public final void sortByDateAsc() {
        sortMode = 2;
        Collections.sort(CleanManager.cleanFiles, new Comparator<VFile>() {
            @Override
            public int compare(VFile o1, VFile o2) {
                return Long.valueOf(o1.mDate).compareTo(o2.mDate);
            }
        });
    }
    /**
     * String.compareTo is case-sensitive, so "/B" sorts before "/a" because uppercase letters have
     * lower code points.
     */
    public final void sortByPath() {
        sortMode = 3;
        Collections.sort(CleanManager.cleanFiles, new Comparator<VFile>() {
            @Override
            public int compare(VFile o1, VFile o2) {
                return o1.realPath.compareTo(o2.realPath);
            }
        });
    }
    /**
     * Largest first, because o2.mSize is compared to o1.mSize. With a null or empty list it
     * finishes the host activity and returns without touching currentPath.
     */
    public final void sortBySize(){
        sortMode = 0;
        if(CleanManager.cleanFiles==null||CleanManager.cleanFiles.size()==0){
            if(getActivity()!=null){
                getActivity().finish();
            }
            return;
        }
        // If the sort throws, the exception is only printed and the list may be left in its old
        // order.
        try {
            Collections.sort(CleanManager.cleanFiles, new Comparator<VFile>() {
                @Override
                public int compare(VFile o1, VFile o2) {
                    return Long.compare(o2.mSize, o1.mSize);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // currentPath becomes currentName when one is set. Otherwise it becomes the path of the
        // first file, which is the largest one after a successful sort.
        if(CleanManager.currentName==null){
            CleanManager.currentPath = CleanManager.cleanFiles.get(0).realPath;
        }else {
            CleanManager.currentPath = CleanManager.currentName;
        }
    }
    public View rootView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_fragment_clean_file_list,container,false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public LinearLayoutManager layoutManager;
    public TextView summaryText;
    public TextView selectedText;
    public ImageView backButton;
    public ImageView sortButton;
    public CustomCheckBox selectAllBox;
    public RelativeLayout deleteBar;
    /**
     * 0 is size, 1 is newest date, 2 is oldest date and 3 is path. showSortMenu highlights the
     * matching entry, and any other value highlights path.
     */
    public int sortMode = 0;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
        list.setLayoutManager(layoutManager);
        // Each selection change in a row refreshes both summary lines.
        fileAdapter = new FileListAdapter(new FileListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateSummary();
            }
        });

        list.setAdapter(fileAdapter);
        backButton = (ImageView) view.findViewById(R.id.general_mgr_back_btn);
        // The back button is wired only when the host is a FileManagerActivity.
        if(getActivity() instanceof FileManagerActivity){
            backButton.setOnClickListener(v -> getActivity().finish());
        }
        sortButton = (ImageView) view.findViewById(R.id.sort);

        summaryText = (TextView) view.findViewById(R.id.summary_text);
        selectAllBox = (CustomCheckBox) view.findViewById(R.id.selectall);
        deleteBar = (RelativeLayout) view.findViewById(R.id.delete_bar);
        selectedText = (TextView) view.findViewById(R.id.selected_text);
        if(CleanManager.cleaning) {
            sortButton.setVisibility(View.GONE);
        }else {
            sortButton.setVisibility(View.VISIBLE);
            sortButton.setOnClickListener(v -> showSortMenu(sortButton));
        }
        // The preselection runs before the checkbox listener is registered, so setChecked(true)
        // here does not trigger the select-all logic.
        if(CleanManager.cleaning) {
            CleanManager.selectedFiles.addAll(CleanManager.cleanFiles);
            for(VFile uniqueFile:DuplicateScanner.uniqueFiles) {
                CleanManager.selectedFiles.remove(uniqueFile);
            }
            selectAllBox.setChecked(true);
        }

        selectAllBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean checked) {
                // Outside cleaning mode, only two combinations act. Checking while some files are
                // unselected selects all, and unchecking while all are selected clears the
                // selection. For example, with 5 of 5 selected and checked true it returns without
                // refreshing.
                if(!CleanManager.cleaning) {
                    if (CleanManager.cleanFiles.size() == CleanManager.selectedFiles.size()) {
                        // deselect all
                        if (checked) {
                            return;
                        }
                        CleanManager.selectedFiles.clear();
                    } else {
                        if (!checked) {
                            return;
                        }
                        CleanManager.selectedFiles.addAll(CleanManager.cleanFiles);
                    }
                    getAdapter(FileListFragment.this).notifyDataSetChanged();
                    updateSummary();
                    return;
                }
                // In cleaning mode, "all" means every file except the unique ones. With 10 files
                // and 3 unique ones, 7 selected counts as all, so unchecking clears and checking
                // is ignored.
                if(CleanManager.selectedFiles.size()>=CleanManager.cleanFiles.size()-DuplicateScanner.uniqueFiles.size()){
                    // deselect all
                    if (checked) {
                        return;
                    }
                    CleanManager.selectedFiles.clear();
                }else {
                    if (!checked) {
                        return;
                    }
                    CleanManager.selectedFiles.addAll(CleanManager.cleanFiles);
                    for(VFile uniqueFile:DuplicateScanner.uniqueFiles) {
                        CleanManager.selectedFiles.remove(uniqueFile);
                    }
                }
                getAdapter(FileListFragment.this).notifyDataSetChanged();
                updateSummary();
            }
        });

        // An empty selection shows a toast instead of the dialog.
        deleteBar.setOnClickListener(v -> {
            if(CleanManager.selectedFiles.size()==0){
                ToastUtil.showToast(v.getContext(),"请选择文件");
            }else {
                confirmDelete(v.getContext());
            }
        });
        // This runs last so updateSummary finds the text views already bound.
        loadFiles();
    }

    /**
     * Dismisses any dialog already showing, so only one confirmation is ever on screen.
     */
    public final void confirmDelete(Context context) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new AlertDialog.Builder(context, R.style.Dialog)
                .setCancelable(true)
                .setTitle("")
                .setMessage("删除文件不可恢复，确定要删除吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // selectedSize is read after deleteSelected has run, so both the message
                        // and the figure passed to showResult reflect selectedFiles as
                        // deleteSelected leaves it.
                        CleanManager.deleteSelected(CleanManager.cleanFiles,CleanManager.selectedFiles);
                        String size = CleanManager.largeFileLabel+", 共"+ SizeFormatter.formatSize(CleanManager.selectedSize());
                        CleanManager.showResult(getActivity(), size, CleanManager.selectedSize(),true);
                        dialog.dismiss();
                    }
                }).setNegativeButton("不删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The background is set after create, which builds the window, and before show.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        deleteDialog.show();
    }

    /**
     * Held in a field so the menu click handlers can dismiss the popup they belong to.
     */
    public PopupWindow sortPopup;

    /**
     * Builds a fresh menu and popup on every call. All four entries are reset to the common color,
     * and then the current sortMode is highlighted in blue.
     */
    public void showSortMenu(View view) {
        View menu = LayoutInflater.from(getActivity()).inflate(R.layout.view_duplicate_sort_menu, null);
        TextView size = (TextView) menu.findViewById(R.id.tv_size);
        TextView date = (TextView) menu.findViewById(R.id.tv_date);
        TextView dateAsc = (TextView) menu.findViewById(R.id.tv_date_asc);
        TextView path = (TextView) menu.findViewById(R.id.tv_path);
        size.setTextColor(getActivity().getResources().getColor(R.color.text_01_common));
        date.setTextColor(getActivity().getResources().getColor(R.color.text_01_common));
        dateAsc.setTextColor(getActivity().getResources().getColor(R.color.text_01_common));
        path.setTextColor(getActivity().getResources().getColor(R.color.text_01_common));
        if (sortMode == 0) {
            size.setTextColor(getActivity().getResources().getColor(R.color.text_03_blue));
        } else if (sortMode == 1) {
            date.setTextColor(getActivity().getResources().getColor(R.color.text_03_blue));
        } else if (sortMode == 2) {
            dateAsc.setTextColor(getActivity().getResources().getColor(R.color.text_03_blue));
        } else {
            path.setTextColor(getActivity().getResources().getColor(R.color.text_03_blue));
        }
        View by_size = menu.findViewById(R.id.by_size);
        View by_date = menu.findViewById(R.id.by_date);
        View by_date_asc = menu.findViewById(R.id.by_date_asc);
        View by_path = menu.findViewById(R.id.by_path);
        // Each handler ignores a click on the mode that is already active, leaving the popup open.
        // Otherwise it dismisses the popup, re-sorts the shared list, redraws it, updates the
        // summary and scrolls back to the top.
        by_size.setOnClickListener(v -> {
            if (sortMode == 0) {
                return;
            }
            sortMode = 0;
            sortPopup.dismiss();
            sortBySize();
            refreshAdapter();
            updateSummary();
            // Scrolls so the new first item is visible after the reorder.
            list.scrollToPosition(0);

        });
        by_date.setOnClickListener(v -> {
            if (sortMode == 1) {
                return;
            }
            sortMode = 1;
            sortPopup.dismiss();
            sortByDateDesc();
            refreshAdapter();
            updateSummary();
            list.scrollToPosition(0);

        });
        by_date_asc.setOnClickListener(v -> {
            if (sortMode == 2) {
                return;
            }
            sortMode = 2;
            sortPopup.dismiss();
            sortByDateAsc();
            refreshAdapter();
            updateSummary();
            list.scrollToPosition(0);

        });
        by_path.setOnClickListener(v -> {
            if (sortMode == 3) {
                return;
            }
            sortMode = 3;
            sortPopup.dismiss();
            sortByPath();
            refreshAdapter();
            updateSummary();
            list.scrollToPosition(0);

        });
        // Focusable and outside-touchable are set after showAsDropDown, and the final update()
        // applies them to the window that is already showing.
        sortPopup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.showAsDropDown(view, 20, 0);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.update();
    }
}
