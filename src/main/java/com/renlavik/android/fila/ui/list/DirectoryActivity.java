/*
 * Shows the contents of the directory passed as the "vFile" parcelable extra. Creation wires a
 * selection bar, two view models, a header controller and a tab presenter; the header and tabs
 * both observe the shared view model. Loading begins when attachTitleView posts an "init" request
 * carrying the vFile into the shared model's extras. Back presses go first to the file list
 * fragment, then to the header, and only then to the default handling. Selection mode switches the
 * selection bar, the bottom bar and the fragment's list together.
 */
package com.renlavik.android.fila.ui.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.act.CoreActivity;

import app.filebrowser.viewmodel.BrowserPresenter;
import app.filebrowser.viewmodel.FileListFragment;
import app.filebrowser.viewmodel.SelectionBar;
import app.filebrowser.viewmodel.FileBrowserViewModel;
import app.filebrowser.viewmodel.SharedViewModel;
import app.ui.browse.BrowseFragment;
import app.clean.helper.FileManager;

public class DirectoryActivity extends CoreActivity {

    /**
     * Scoped to this activity, so every request made with this activity as owner gets the same
     * instance.
     */
    public SharedViewModel listViewModel;
    /**
     * Built with AndroidViewModelFactory over the application, so the model receives the
     * Application.
     */
    public FileBrowserViewModel fileViewModel;
    public BrowserPresenter tabAdapter;
    public BrowseFragment headerController;
    public SelectionBar selectionController;
    public VFile vFile;
    public View bottomBar;
    public View titleBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);

        // Stays null if the extra is absent; it is passed on unchanged in the init request.
        this.vFile = getIntent().getParcelableExtra("vFile");
        initViews();
    }

    public final void initViews() {
        // bottomBar is the view toggled by selection mode; titleBar hosts the selection controls.
        bottomBar = findViewById(R.id.directory_container_edit_idle);
        titleBar = findViewById(R.id.edit_layout);
        selectionController = new SelectionBar(titleBar, findViewById(R.id.edit_more_layout));
        // View models must exist first, because initHeader and initTabs both pass listViewModel
        // on; otherwise they would receive null.
        initViewModels();
        initHeader();
        initTabs();
    }

    public final void initViewModels() {
        this.listViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        this.fileViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(App.getInstance())).get(FileBrowserViewModel.class);
    }

    public final void initHeader() {
        this.headerController = new BrowseFragment();
        this.headerController.onAttached(findViewById(R.id.appbar_layout));
        this.headerController.observeViewModel(this, listViewModel);
    }

    public final void initTabs() {
        this.tabAdapter = new BrowserPresenter(getSupportFragmentManager());
        this.tabAdapter.onAttached(findViewById(R.id.directory_layout));
        this.tabAdapter.bind(this, listViewModel);
    }

    @Override
    public void attachTitleView(View view) {
        // The header shows loading before the request is posted. postValue delivers the bundle to
        // observers later on the main thread.
        headerController.setLoading(true);

        // 加载目录
        Bundle args = new Bundle();
        args.putString("action", "init");
        args.putParcelable("vFile", vFile);
        listViewModel.getExtras().postValue(args);
    }

    @Override
    public void onBackPressed() {
        // Only when neither the file list nor the header consumes the press does the activity
        // close.
        FileListFragment fragment = tabAdapter.findFileFragment();
        if (fragment != null && fragment.consumeBack()) return;
        if (headerController.handleBack()) return;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Both controllers detach before super.onDestroy, while their views are still attached.
        headerController.onDetached(null);
        tabAdapter.onDetached(null);
        super.onDestroy();
    }

    public FileBrowserViewModel getFileViewModel() {
        return fileViewModel;
    }

    public BrowserPresenter getTabAdapter() { return tabAdapter; }

    public BrowseFragment getHeaderController() {
        return headerController;
    }

    public SelectionBar getSelectionController() { return selectionController; }

    /**
     * Enabling installs the callback and disabling resets the selection bar; the bottom bar
     * follows the same flag. The list fragment, if present, is switched and refreshed so its rows
     * redraw; without a fragment, only the bars change.
     */
    public void applySelectionMode(boolean enable, FileManager.FileOpCallback callback) {
        if (enable) {
            selectionController.setCallback(callback);
        } else {
            selectionController.reset();
        }
        setBottomBarVisible(enable);

        FileListFragment fragment = tabAdapter.findFileFragment();
        if (fragment != null) {
            fragment.setSelectionMode(enable);
            fragment.refreshList();
        }
    }

    public final void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
