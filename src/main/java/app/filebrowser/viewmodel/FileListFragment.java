/*
 * Shows one folder's contents as a RecyclerView list and tracks whether the list is in selection
 * mode. onCreate reads the folder VFile from the arguments and observes a private LiveData.
 * onViewCreated builds the adapter, then asks the activity's FileBrowserViewModel to load the
 * folder's children into that LiveData, and the observer hands the results to the main thread to
 * append. A tap posts the file to the shared view model for BrowserPresenter, unless selection
 * mode is on; in that mode the tap toggles the file in the activity's SelectionBar. A long press
 * starts selection mode and gives the activity a callback that updates the list after a rename or
 * delete.
 */
package app.filebrowser.viewmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.list.DirectoryActivity;
import com.renlavik.android.fila.virtual.VFile;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import app.base.ImageLoader;
import app.base.ImageRequestManager;
import app.clean.helper.FileManager;
import app.filebrowser.adapter.FileAdapter;
import app.ui.holder.FileItemHolder;
import app.util.FragmentUtils;

import java.util.List;

public class FileListFragment extends Fragment {

    private Bundle arguments;
    private VFile directory;
    /**
     * Turned on by a long press, turned off by consumeBack, and set from outside through
     * setSelectionMode; refreshList passes it to the adapter as 1 or 0.
     */
    private boolean selectionMode = false;
    private ImageRequestManager requestManager;
    private RecyclerView recyclerView;
    private FileAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SelectionBar bottomBar;
    private SharedViewModel viewModel;
    /**
     * Index of the long-pressed item, kept until refreshList checks it in the adapter and then
     * reset to -1, so it is applied once.
     */
    private int selectedPosition = -1;

    /**
     * Created per fragment in onCreate and handed to the loader, which fills it with the folder's
     * children.
     */
    private MutableLiveData<List<VFile>> filesLiveData;
    /**
     * Results are handed on to the main thread, where the adapter may be changed. They are dropped
     * if the view, and so the adapter, is not created yet, or if the activity is gone.
     */
    private Observer<List<VFile>> fileObserver = (files) -> App.getInstance().executor.executeOnMain(() -> {
        if (adapter == null) {
            return;
        }
        if (!FragmentUtils.isActivityAlive(getContext())) {
            return;
        }
        setLoading(false);
        adapter.addItems(files);
    });

    private FileBrowserViewModel fileLoader;

    /**
     * Returns true when a back press only ended selection mode; the activity is told through
     * dispatchResult with no callback. Returns false so the caller handles back itself.
     */
    public boolean consumeBack() {
        if (selectionMode) {
            selectionMode = false;
            dispatchResult(false, null);
            return true;
        }
        return false;
    }

    /**
     * The returned callback looks at adapter when the result arrives, because the view may be gone
     * by then. Failed results and any other code leave the list unchanged.
     */
    private FileManager.FileOpCallback createSelectionCallback() {
        return (code, success, vFiles) -> {
            // -2: rename, -1: delete
            switch (code) {
                case -2:
                    if (adapter != null && success) {
                        adapter.replaceItem(vFiles);
                    }
                    break;
                case -1:
                    if (adapter != null && success) {
                        adapter.removeItems(vFiles);
                    }
                    break;
            }
        };
    }

    private void initRequestManager() {
        requestManager = ImageLoader.getRequestManagerForFragment(this);
    }

    /**
     * Uses adapter without a check, so it needs onViewCreated to have run. Every item is rebound
     * so that the check boxes follow the current mode.
     */
    public void refreshList() {
        if (selectedPosition != -1) {
            adapter.setCheckedPosition(selectedPosition);
            selectedPosition = -1;
        }
        adapter.setSelectionMode(selectionMode ? 1 : 0);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filesLiveData = new MutableLiveData<>();
        arguments = getArguments();
        if (arguments != null) {
            directory = arguments.getParcelable("vFile");
        }
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The owner is the fragment, not its view lifecycle, so delivery runs from onCreate until
        // onDestroy.
        filesLiveData.observe(this, fileObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directory_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the header's loading indicator in case a load was still pending when the fragment
        // is destroyed.
        setLoading(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page, keyed by the class name; onResume starts it under the same key.
        MobclickAgent.onPageEnd(FileListFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FileListFragment.class.getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.dir_list);
        // bottomBar is fetched only while the activity is alive; if it stays null, onItemClick
        // ignores every tap.
        if (FragmentUtils.isActivityAlive(getContext())) {
            bottomBar = ((DirectoryActivity) getActivity()).getSelectionController();
        }
        initRequestManager();
        adapter = new FileAdapter(requestManager);
        // The adapter is given stable IDs before it is attached to the list.
        adapter.setHasStableIds(true);
        // setupList runs after the adapter exists, because the preloader takes the adapter.
        setupList(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItemListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, VFile file, AppCompatCheckBox selector) {
                if (bottomBar == null || file == null || selector == null) {
                    return;
                }
                if (viewModel == null || viewModel.getSelectedFile() == null) {
                    return;
                }
                if (selectionMode) {
                    // The check box is read before it is flipped, so an unchecked box means the
                    // file is being added.
                    if (!selector.isChecked()) {
                        bottomBar.addSelected(file);
                    } else {
                        bottomBar.removeSelected(file);
                    }
                    selector.setChecked(!selector.isChecked());
                } else {
                    // Outside selection mode the file goes to BrowserPresenter, which either opens
                    // it or pushes its folder.
                    viewModel.getSelectedFile().postValue(file);
                }
            }

            @Override
            public void onItemLongClick(int position, VFile file) {
                if (!selectionMode) {
                    // The position is stored so that refreshList can pre-check the pressed item;
                    // the callback then lets the activity apply rename and delete results to this
                    // list.
                    bottomBar.addSelected(file);
                    selectedPosition = position;
                    selectionMode = true;
                    dispatchResult(selectionMode, createSelectionCallback());
                }
            }
        });
        // Loading starts only once the adapter and listener are in place, because results are
        // dropped while adapter is null.
        loadFiles();
    }

    /**
     * Does nothing if the activity is gone, and then the list stays empty. setLoading(true) is
     * cleared when results arrive or when the fragment is destroyed.
     */
    private void loadFiles() {
        if (FragmentUtils.isActivityAlive(getContext())) {
            setLoading(true);
            fileLoader = ((DirectoryActivity) getActivity()).getFileViewModel();
            fileLoader.loadChildren(directory, filesLiveData);
        }
    }

    /**
     * Reaches the header only when the Context is a live DirectoryActivity that has a header
     * controller.
     */
    private void setLoading(boolean loading) {
        if (FragmentUtils.isActivityAlive(getContext())) {
            if (getContext() instanceof DirectoryActivity && ((DirectoryActivity) getContext()).getHeaderController() != null) {
                ((DirectoryActivity) getContext()).getHeaderController().setLoading(loading);
            }
        }
    }

    public static FileListFragment newInstance(Bundle args) {
        FileListFragment fileListFragment = new FileListFragment();
        fileListFragment.setArguments(args);
        return fileListFragment;
    }

    /**
     * Ignored before the view exists or after the activity is gone; after adding, the list scrolls
     * to its top.
     */
    public void prependFile(VFile vFile) {
        if (adapter == null) {
            return;
        }
        if (!FragmentUtils.isActivityAlive(getContext())) {
            return;
        }
        adapter.addItem(vFile);
        recyclerView.scrollToPosition(0);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The activity applies the mode and keeps the callback, or null when leaving selection mode.
     */
    private void dispatchResult(boolean selectionMode, FileManager.FileOpCallback callback) {
        if (FragmentUtils.isActivityAlive(getContext())) {
            if (getActivity() instanceof DirectoryActivity) {
                ((DirectoryActivity) getActivity()).applySelectionMode(selectionMode, callback);
            }
        }
    }

    /**
     * Thumbnails for up to 10 items ahead are preloaded while scrolling. A view cache size of 0
     * sends rows off screen straight to recycling, and the recycler listener then clears each
     * row's thumbnail request. The cast assumes every holder is a FileItemHolder, and
     * requestManager is set before this runs.
     */
    private void setupList(RecyclerView recyclerView) {
        ViewPreloadSizeProvider preloadSizeProvider = new ViewPreloadSizeProvider<>();
        RecyclerView.OnScrollListener preloader =
                new RecyclerViewPreloader<>(
                        ImageLoader.getRequestManagerForFragment(this), adapter, preloadSizeProvider, 10);
        recyclerView.addOnScrollListener(preloader);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setRecyclerListener(holder -> {
            requestManager.clear(((FileItemHolder) holder).thumbnail);
        });
    }

    public void setViewModel(SharedViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
