/*
 * Hosts a FileListFragment and guards leaving while CleanManager holds selected files. With no
 * selection, back closes the screen at once. Otherwise the first press shows a toast, and a second
 * press within 5 seconds closes it. onResume refreshes the fragment's list and summary so changes
 * made elsewhere show up.
 */
package com.renlavik.android.fila.filemanager;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.yu.act.CoreActivity;

import app.scan.CleanManager;
import app.scan.FileListFragment;
import app.util.ToastUtil;

public class FileManagerActivity extends CoreActivity {
    public FileListFragment fileListFragment;
    public static String FILE_MANAGER_TAG = "FILE_MANAGER_TAG";

    /**
     * 0 means the exit prompt has not been shown yet, and 1 means it has. Nothing here sets it
     * back to 0.
     */
    public int backPressState = 0;
    public long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        initFragment();
    }

    public final void initFragment() {
        FragmentManager frgManager = getSupportFragmentManager();
        fileListFragment = new FileListFragment();
        // 开启Fragment事务
        FragmentTransaction ft = frgManager.beginTransaction();
        ft.replace(R.id.fragment_list, fileListFragment, FILE_MANAGER_TAG);
        // Allows the commit even after state has been saved; the cost is that the transaction can
        // be lost if the activity is later restored. Because this runs on every onCreate, a
        // recreated activity replaces any restored fragment with a new one.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (CleanManager.selectedFiles.size() == 0) {
            this.finish();
            return;
        }

        if (backPressState == 0) {
            lastBackPressTime = System.currentTimeMillis();
            //提示一次
            ToastUtil.show(App.getInstance(), "再按后退键退出");
            backPressState = 1;
        } else if (backPressState == 1 && Math.abs(System.currentTimeMillis() - lastBackPressTime) < 5000) {
            this.finish();
            super.onBackPressed();
        } else {
            //提示一次
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show(App.getInstance(), "再按后退键退出");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here updates counts and selection after returning from another screen.
        if(fileListFragment != null){
            fileListFragment.refreshAdapter();
            fileListFragment.updateSummary();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
