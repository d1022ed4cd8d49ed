/*
 * Drives the folder-browsing screen's fragment stack from two LiveData streams in SharedViewModel.
 * A tapped file arrives on getSelectedFile, and postFileAction turns it into an action Bundle that
 * it posts to getExtras. handleAction reads that Bundle back to push a FileListFragment, pop one,
 * trim the stack to a breadcrumb depth, or open a file in a viewer. Each folder fragment is tagged
 * with its realPath, and that tag is how it is found again for removal. bind must run before any
 * file is selected, and onAttached must run before any open action, because the attached View
 * supplies the Context for viewers and dialogs.
 */
package app.filebrowser.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.attach.AttachCallback;
import app.clean.helper.FileManager;
import app.clean.helper.Navigator;
import app.scan.CleanManager;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowserPresenter extends AttachCallback {

    /**
     * Set only by onAttached; handleAction takes its Context to launch viewers and the unzip
     * dialog.
     */
    private View view;
    private SharedViewModel viewModel;
    /**
     * Holds every folder level as an added fragment; all adds and removals here go through this
     * manager.
     */
    private FragmentManager fragmentManager;

    public BrowserPresenter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onAttached(@NonNull View v) {
        view = v;
    }

    @Override
    public void onDetached(@NonNull View v) {
    }

    /**
     * Both observers are tied to lifecycleOwner, so they stop when it is destroyed. getExtras is
     * written by postFileAction and read by handleAction, so a selection loops back through it as
     * an action.
     */
    public void bind(LifecycleOwner lifecycleOwner, SharedViewModel vm) {
        viewModel = vm;
        viewModel.getExtras().observe(lifecycleOwner, this::handleAction);
        viewModel.getSelectedFile().observe(lifecycleOwner, this::postFileAction);
    }

    /**
     * Paths starting with wx_ count as folders even when no such file exists on disk. Example: a
     * real directory gives action "append", and a regular file such as /sdcard/a.txt gives "open".
     * A path that is neither still posts an empty Bundle, which matches no branch in handleAction.
     */
    private void postFileAction(VFile vFile) {
        Bundle args = new Bundle();
        File file = new File(vFile.realPath);
        if (vFile.realPath.startsWith("wx_") || (file.exists() && file.isDirectory())) {
            args.putString("action", "append");
            args.putParcelable("vFile", vFile);
        } else {
            if (file.isFile()) {
                args.putString("action", "open");
                args.putParcelable("vFile", vFile);
            }
        }
        viewModel.getExtras().postValue(args);
    }

    /**
     * The tag is the realPath given in openFragment, so a folder with no open fragment is ignored.
     * Allowing state loss lets the removal go through even after the host has saved its state.
     */
    private void removeFileFragment(VFile vFile) {
        Fragment fragment = fragmentManager.findFragmentByTag(vFile.realPath);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * position falls back to -1 when the Bundle has none, and the click branch treats that as
     * nothing to trim. Both "init" and "append" push a new folder level.
     */
    private void handleAction(Bundle arg) {
        String action = arg.getString("action");
        int position = arg.getInt("position", -1);
        VFile vFile = arg.getParcelable("vFile");
        if ("init".equals(action) || "append".equals(action)) {
            openFragment(vFile);
        } else if ("onBack".equals(action)) {
            removeFileFragment(vFile);
        } else if ("click".equals(action)) {
            if (position != -1) {
                removeFragmentsAfter(position);
            }
        } else if ("open".equals(action)) {
            // The viewers get the same path under both keys.
            Bundle extra = new Bundle();
            extra.putString("file_path", vFile.realPath);
            extra.putString("target_path", vFile.realPath);
            if (FileTypeUtil.isImage(vFile.realPath)) {
                Navigator.openPhotoFeed(view.getContext(), extra);
            } else if (FileTypeUtil.isVideo(vFile.realPath)) {
                // The feed plays CleanManager's list: here the tapped video alone.
                File src = new File(vFile.realPath);
                // The video entry is rebuilt from disk with the current storage id, size and
                // modification time, rather than taken from the tapped VFile.
                VFile video = new VFile(App.getInstance().getStorage().getId(), src.getPath(), "", src.lastModified(), src.length(), src.getName(), src.getPath());
                VideoMetadataReader.readVideoMetadata(video);
                video.type = "video";
                // CleanManager is reset before the new one-element list is assigned to cleanFiles.
                CleanManager.reset();
                CleanManager.cleanFiles = new ArrayList<>();
                CleanManager.cleanFiles.add(video);
                Navigator.openFeed(view.getContext(), extra);
            } else if (FileTypeUtil.isArchive(vFile.realPath)) {
                FileManager.confirmUnzip(view.getContext(), vFile, (code, success, vFiles)
                        -> {
                    // Only code -3 with success prepends the first returned file to the topmost
                    // folder list.
                    if (code == -3 && success) {
                        FileListFragment fileFragment = findFileFragment();
                        fileFragment.prependFile(vFiles.get(0));
                    }
                });
            } else {
                // Any file that is not an image, a video or an archive goes to the reader.
                Navigator.openReader(view.getContext(), vFile.realPath, null);
            }
        }
    }

    /**
     * Scans from the end of the manager's list, so the last FileListFragment in it wins. Returns
     * null when there are no fragments or none is a folder list.
     */
    public FileListFragment findFileFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof FileListFragment) {
                return (FileListFragment) fragments.get(i);
            }
        }
        return null;
    }

    private void removeFragmentsAfter(int position) {
        // position is the number of levels the breadcrumb keeps.
        // Only the folder levels count: Glide and the dialogs add fragments of their own.
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof FileListFragment) {
                fragments.add(fragment);
            }
        }
        if (fragments.isEmpty()) {
            return;
        }
        // Example: position 2 with four levels removes indices 2 and 3. Commits are only
        // scheduled, so the list being indexed is not shrunk by the loop itself.
        for (int i = position, size = fragments.size(); i < size; i++) {
            Fragment fragment = fragments.get(i);
            // Each level is removed in its own transaction.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Adding to file_list_container stacks the new level on top of earlier ones instead of
     * replacing them. The tag is the realPath, which removeFileFragment uses later. The view model
     * goes in through a setter, not through the Bundle.
     */
    private void openFragment(VFile vFile) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vFile", vFile);
        FileListFragment fileListFragment = FileListFragment.newInstance(bundle);
        fileListFragment.setViewModel(viewModel);
        fragmentManager.beginTransaction()
                .add(R.id.file_list_container, fileListFragment, vFile.realPath)
                .commitAllowingStateLoss();
    }
}
