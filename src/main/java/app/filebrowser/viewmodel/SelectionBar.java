/*
 * Holds the set of selected files in the file list and drives a bottom bar and a pop-up panel of
 * actions on them. FileListFragment adds and removes files, and each change recolours the controls
 * through updateButtonColors. Each control's click guard applies count and file-type rules before
 * it acts. Actions run through FileManager; rename and delete results go to the callback given by
 * setCallback, and closeDirectoryPanel tells the activity to leave selection mode. Zip and copy
 * results are prepended to the current folder list through the activity's tab adapter.
 */
package app.filebrowser.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.list.DirectoryActivity;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.helper.FileManager;
import app.clean.helper.Navigator;
import app.util.FileIntents;
import app.util.FileTypeUtil;
import app.util.FragmentUtils;
import app.uikit.dialog.InputDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectionBar {

    private View rootView;
    private View panelView;

    private TextView detailsItem;
    private TextView shareItem;
    private TextView renameItem;
    private TextView zipItem;
    private TextView dismissItem;

    private AppCompatImageButton copyButton;
    private AppCompatImageButton openButton;
    private AppCompatImageButton deleteButton;
    private AppCompatImageButton moreButton;

    private TextView copyLabel;
    private TextView openLabel;
    private TextView deleteLabel;
    private TextView moreLabel;
    /**
     * addSelected keeps duplicates out of this list; contains and indexOf compare entries with
     * VFile.equals.
     */
    private List<VFile> selectedFiles;
    /**
     * Set by setCallback and dropped by reset; rename and delete results are passed to it.
     */
    private FileManager.FileOpCallback callback;

    public SelectionBar(View root, View panelRoot) {
        rootView = root;
        panelView = panelRoot;
        // Making the panel detail and the root clickable lets them take taps that would otherwise
        // pass through to the views beneath.
        panelView.findViewById(R.id.panel_detail).setClickable(true);
        rootView.setClickable(true);
        selectedFiles = new ArrayList<>();
        openButton = root.findViewById(R.id.btn_open);
        copyButton = rootView.findViewById(R.id.remove_btn);
        deleteButton = rootView.findViewById(R.id.move_button);
        moreButton = rootView.findViewById(R.id.more_button);
        openLabel = root.findViewById(R.id.tv_open_label);
        copyLabel = rootView.findViewById(R.id.tv_del_label);
        deleteLabel = rootView.findViewById(R.id.tv_move_label);
        moreLabel = rootView.findViewById(R.id.tv_more_label);

        shareItem = panelRoot.findViewById(R.id.tv_share);
        zipItem = panelRoot.findViewById(R.id.tv_del);
        renameItem = panelRoot.findViewById(R.id.tv_rename);
        detailsItem = panelRoot.findViewById(R.id.tv_details);
        dismissItem = panelRoot.findViewById(R.id.tv_dissmiss);
        bindClickListeners();
        updateButtonColors();
    }

    private void bindClickListeners() {
        // A tap on the panel that no item takes hides the panel.
        panelView.setOnClickListener(v -> panelView.setVisibility(View.GONE));
        // The open button shares the file, and only when exactly one selected item is a regular
        // file that exists.
        openButton.setOnClickListener(v -> {
            if (selectedFiles.size() != 1) {
                return;
            }
            File file = new File(selectedFiles.get(0).realPath);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            FileIntents.shareFile(v.getContext(), file);
        });
        openLabel.setOnClickListener(v -> {
            if (selectedFiles.size() != 1) {
                return;
            }
            File file = new File(selectedFiles.get(0).realPath);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            FileIntents.shareFile(v.getContext(), file);
        });
        copyButton.setOnClickListener(v -> {
            // Same single-regular-file rule, then runs copySelected, which goes through
            // FileManager.copyFile.
            if (selectedFiles.size() != 1) {
                return;
            }
            File file = new File(selectedFiles.get(0).realPath);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            copySelected(v.getContext());
        });
        copyLabel.setOnClickListener(v -> {
            if (selectedFiles.size() != 1) {
                return;
            }
            File file = new File(selectedFiles.get(0).realPath);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            copySelected(v.getContext());
        });
        // Delete works on any non-empty selection and passes the live list itself.
        deleteButton.setOnClickListener(v -> {
            if (selectedFiles.isEmpty()) {
                return;
            }
            deleteFiles(selectedFiles);
        });
        deleteLabel.setOnClickListener(v -> {
            if (selectedFiles.isEmpty()) {
                return;
            }
            deleteFiles(selectedFiles);
        });
        // More opens the panel for any non-empty selection; each panel item then checks its own
        // rule.
        moreButton.setOnClickListener(v -> {
            if (selectedFiles.isEmpty()) {
                return;
            }
            panelView.setVisibility(View.VISIBLE);
        });
        moreLabel.setOnClickListener(v -> {
            if (selectedFiles.isEmpty()) {
                return;
            }
            panelView.setVisibility(View.VISIBLE);
        });

        renameItem.setOnClickListener(v -> {
            // Rename needs exactly one selected item, whether it is a file or a folder.
            if (selectedFiles.size() != 1) {
                return;
            }
            hidePanel();
            if (selectedFiles.isEmpty()) {
                return;
            }
            showRenameDialog(selectedFiles.get(0));
        });
        zipItem.setOnClickListener(v -> {
            // Zip passes for two files or for one folder alone, but refuses a folder among other
            // items.
            if (!isSingleDirectory()) {
                return;
            }
            hidePanel();
            zipSelected(v.getContext());
        });
        shareItem.setOnClickListener(v -> {
            // The same rule as the bar's share button: one regular file that exists.
            if (selectedFiles.size() != 1) {
                return;
            }
            File file = new File(selectedFiles.get(0).realPath);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            hidePanel();
            FileIntents.shareFile(v.getContext(), file);
        });
        // Details needs exactly one item of any type.
        detailsItem.setOnClickListener(v -> {
            if (selectedFiles.size() != 1) {
                return;
            }
            hidePanel();
            Navigator.openFileDetail(v.getContext(), selectedFiles.get(0));
        });
        dismissItem.setOnClickListener(v -> {
            if (selectedFiles.size() != 1) {
                return;
            }
            hidePanel();
        });
    }

    private void zipSelected(Context context) {
        // Only code -4 with success and a non-empty list prepends the first returned file, and
        // only while the activity is alive. Selection mode is closed whatever the outcome.
        FileManager.zipFiles(context, selectedFiles, ((code, success, vFiles) -> {
            if (code == -4 && success) {
                if (vFiles != null) {
                    if (vFiles.size() > 0) {
                        VFile target = vFiles.get(0);
                        if (FragmentUtils.isActivityAlive(context)) {
                            openInDirectory(context, target);
                        }
                    }
                }
            }
            closeDirectoryPanel();
        }));
    }

    /**
     * Any exception from finding the folder list or prepending to it, including a list that cannot
     * be found, is printed and swallowed; the new file is then just not shown.
     */
    private void openInDirectory(Context context, VFile vFile) {
        try {
            if (context instanceof DirectoryActivity) {
                FileListFragment fragment = ((DirectoryActivity) context).getTabAdapter().findFileFragment();
                fragment.prependFile(vFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With 0 selected, every control is greyed. With 2 or more, the single-item controls and
     * details are greyed, delete and more are left as they were, and zip follows
     * isSingleDirectory. With exactly 1, everything is active, except that share and the bar's
     * copy button are greyed when the item is a folder.
     */
    private void updateButtonColors() {
        if (selectedFiles.size() != 1) {
            copyButton.setImageResource(R.drawable.ic_trash_bar);
            openButton.setImageResource(R.drawable.ic_share_bar);
            copyLabel.setTextColor(Color.parseColor("#9e9e9e"));
            openLabel.setTextColor(Color.parseColor("#9e9e9e"));
            shareItem.setTextColor(Color.parseColor("#9e9e9e"));
            dismissItem.setTextColor(Color.parseColor("#9e9e9e"));
            renameItem.setTextColor(Color.parseColor("#9e9e9e"));
            detailsItem.setTextColor(Color.parseColor("#9e9e9e"));
            if (selectedFiles.size() == 0) {
                deleteButton.setImageResource(R.drawable.ic_move_bar);
                moreButton.setImageResource(R.drawable.ic_more_bar);
                deleteLabel.setTextColor(Color.parseColor("#9e9e9e"));
                moreLabel.setTextColor(Color.parseColor("#9e9e9e"));

                zipItem.setTextColor(Color.parseColor("#9e9e9e"));
                detailsItem.setTextColor(Color.parseColor("#9e9e9e"));
            } else {
                // With two or more selected, the panel's zip entry follows the same rule as its
                // click guard.
                if (!isSingleDirectory()) {
                    zipItem.setTextColor(Color.parseColor("#9e9e9e"));
                } else {
                    zipItem.setTextColor(Color.BLACK);
                }
            }
        } else {
            deleteButton.setImageResource(R.drawable.ic_move_bar_default);
            moreButton.setImageResource(R.drawable.ic_more_bar_default);

            deleteLabel.setTextColor(Color.BLACK);
            moreLabel.setTextColor(Color.BLACK);
            zipItem.setTextColor(Color.BLACK);
            detailsItem.setTextColor(Color.BLACK);

            dismissItem.setTextColor(Color.BLACK);
            renameItem.setTextColor(Color.BLACK);
            File file = new File(selectedFiles.get(0).realPath);
            // Share and the bar's copy only work on regular files, so a lone directory greys
            // them.
            if (file.isDirectory()) {
                openLabel.setTextColor(Color.parseColor("#9e9e9e"));
                openButton.setImageResource(R.drawable.ic_share_bar);

                shareItem.setTextColor(Color.parseColor("#9e9e9e"));
                copyButton.setImageResource(R.drawable.ic_trash_bar);
                copyLabel.setTextColor(Color.parseColor("#9e9e9e"));
            } else {
                copyButton.setImageResource(R.drawable.ic_trash_bar_default);
                copyLabel.setTextColor(Color.BLACK);
                openLabel.setTextColor(Color.BLACK);
                openButton.setImageResource(R.drawable.ic_share_bar_default);
                shareItem.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * An empty name, or one equal to the current name, is dropped after the dialog closes. For a
     * regular file whose extension would change, the old extension is put back on the end:
     * renaming a.txt to b gives b.txt, and to b.doc gives b.doc.txt. Folders keep the typed name,
     * and so does a file when the extension step throws.
     */
    private void showRenameDialog(VFile vFile) {
        InputDialogFragment dialog = new InputDialogFragment();
        dialog.setPresetText(vFile.vName);
        dialog.setTitleText("重命名");
        dialog.setCancelOnBack(true);
        dialog.setCancelOnOutside(true);
        dialog.setConfirmListener(fragment -> {
            String name = ((InputDialogFragment) fragment).getInputText();
            fragment.dismissAllowingStateLoss();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            File file = new File(vFile.realPath);
            if (file.getName().equals(name)) {
                return;
            }
            try {
                if (file.isFile()) {
                    String ext = FileTypeUtil.getExtension(file.getAbsolutePath());
                    if (ext == null) {
                        ext = "";
                    }

                    String newExt = FileTypeUtil.getExtension(name);
                    if (newExt == null) {
                        newExt = "";
                    }
                    // keep the original extension when the new name changes it
                    if (!TextUtils.equals(ext, newExt)) {
                        if (!TextUtils.isEmpty(ext)) {
                            String path = file.getAbsolutePath();
                            int index = path.lastIndexOf('.');
                            // An index of 0 means the only dot starts the path, so nothing is
                            // appended in that case.
                            if (index > 0) {
                                ext = path.substring(index);
                                name = name + ext;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //ignored
            }
            // The callback gets code -2, the rename result, the old VFile and a new VFile built
            // from the parent folder and the final name, in that order.
            boolean renamed = renameFile(vFile.realPath, name);
            if (callback != null) {
                List<VFile> files = new ArrayList<>();
                files.add(vFile);
                file = new File(new File(vFile.realPath).getParent(), name);
                files.add(new VFile(file.getAbsolutePath(), file.getName()));
                callback.onResult(-2, renamed, files);
            }
            closeDirectoryPanel();
        });
        dialog.showIn(rootView.getContext(), "dialog_input");
    }

    private void hidePanel() {
        panelView.setVisibility(View.GONE);
    }

    /**
     * After this, results have nowhere to go until setCallback is called again.
     */
    public void reset() {
        rootView.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
        clearSelection();
        callback = null;
    }

    /**
     * Closes selection mode before looking at the result. Only code -5 with success and a
     * non-empty list prepends the first returned file while the activity is alive.
     */
    private void copySelected(Context context) {
        FileManager.copyFile(context, selectedFiles.get(0), ((code, success, vFiles)
                -> {
            closeDirectoryPanel();
            if (code == -5 && success) {
                if (vFiles != null) {
                    if (vFiles.size() > 0) {
                        VFile target = vFiles.get(0);
                        if (FragmentUtils.isActivityAlive(context)) {
                            openInDirectory(context, target);
                        }
                    }
                }
            }
        }));
    }

    /**
     * These static helpers let the anonymous delete callback reach the enclosing instance's state.
     */
    private static FileManager.FileOpCallback getCallback(SelectionBar selectionController) {
        return selectionController.callback;
    }

    private static void clearAndClose(SelectionBar selectionController) {
        selectionController.closeDirectoryPanel();
    }

    /**
     * Expects rootView's Context to be the DirectoryActivity; if it is something else or the
     * activity is gone, nothing happens.
     */
    private void closeDirectoryPanel() {
        Context context = rootView.getContext();
        if (FragmentUtils.isActivityAlive(context)) {
            if (context instanceof DirectoryActivity) {
                ((DirectoryActivity) context).applySelectionMode(false, null);
            }
        }
    }

    /**
     * Removes the first equal entry. An unknown file is ignored, but the colours are still
     * refreshed.
     */
    public void removeSelected(VFile vFile) {
        int index = selectedFiles.indexOf(vFile);
        if (index != -1) {
            selectedFiles.remove(index);
        }
        updateButtonColors();
    }

    private void clearSelection() {
        selectedFiles.clear();
        updateButtonColors();
    }

    /**
     * Only a successful code -1 is forwarded, passed on as success, and then selection mode is
     * closed. Every other outcome leaves selection mode on.
     */
    private void deleteFiles(List<VFile> selectedFiles) {
        FileManager.confirmDelete(rootView.getContext(), selectedFiles, new FileManager.FileOpCallback() {
            @Override
            public void onResult(int code, boolean success, List<VFile> vFiles) {
                if (success) {
                    switch (code) {
                        case -1:
                            if (getCallback(SelectionBar.this) != null) {
                                getCallback(SelectionBar.this).onResult(code, true, vFiles);
                            }
                            clearAndClose(SelectionBar.this);
                            break;
                    }
                }
            }
        });
    }

    /**
     * An empty name returns false without touching the disk.
     */
    private boolean renameFile(String realPath, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return FileManager.renameFile(realPath, name);
    }

    /**
     * Re-adding a file that is already selected changes nothing but the colours.
     */
    public void addSelected(VFile vFile) {
        if (!selectedFiles.contains(vFile)) {
            selectedFiles.add(vFile);
        }
        updateButtonColors();

    }

    // true when no directory is selected, or the only selection is a directory
    private boolean isSingleDirectory() {
        // Examples: [a.txt, dir] finds dir with size 2 and gives false; [dir] gives true; [a.txt,
        // b.txt] has no folder and stays true.
        boolean result = true;
        for (VFile vFile : selectedFiles) {
            if (new File(vFile.realPath).isDirectory()) {
                result = selectedFiles.size() == 1;
                break;
            }
        }
        return result;
    }

    /**
     * Besides storing the callback, this shows the bar with the panel closed, so it begins a
     * selection session.
     */
    public void setCallback(FileManager.FileOpCallback fileOpCallback) {
        callback = fileOpCallback;
        rootView.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.GONE);
    }


}
