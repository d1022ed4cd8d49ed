/*
 * Shows one cleaner feature screen chosen by the integer "from" extra. onCreate inflates a layout
 * that holds fragment_container, maps the values 1 to 9 to a fragment factory, and adds that
 * fragment in a single transaction. Only the junk-clean screen gets the "size" extra, and any
 * other value closes the activity.
 */
package com.renlavik.android.fila.ui.morefunction;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.cleaner.ui.AppListFragment;
import app.cleaner.ui.BatterySaveFragment;
import app.cleaner.ui.ClipboardCleanFragment;
import app.cleaner.ui.CoolDownFragment;
import app.cleaner.ui.HistoryFragment;
import app.cleaner.ui.JunkCleanFragment;
import app.cleaner.ui.MemoryOptimizeFragment;
import app.cleaner.ui.ScanFragment;
import app.cleaner.ui.VirusScanFragment;
import app.uikit.statusbar.StatusBarUtil;

public class FunctionAnimActivity extends CoreActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_5599FF), 0);
        setContentView(R.layout.activity_morefunction_anim);
        // When the inflated layout has no fragment_container, no fragment is added and the
        // activity shows only the layout.
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager restores the earlier fragment, so adding one here
            // would put a second copy in the container.
            if (savedInstanceState != null) {
                return;
            }
            int from = getIntent().getIntExtra("from", 0);
            // Defaults to 110 MiB when absent (110 × 1024 × 1024 = 115,343,360 bytes); only case 2
            // uses it.
            long size = getIntent().getLongExtra("size", 110L * 1024 * 1024);
            Fragment fragment = null;
            switch (from) {
                case 1:
                    fragment = MemoryOptimizeFragment.newInstance("", "");
                    break;
                case 2:
                    fragment = JunkCleanFragment.newInstance("", "", size);
                    break;
                case 3:
                    fragment = ScanFragment.newInstance("", "");
                    break;
                case 4:
                    fragment = CoolDownFragment.newInstance("", "");
                    break;
                case 5:
                    fragment = BatterySaveFragment.newInstance("", "");
                    break;
                case 6:
                    fragment = HistoryFragment.newInstance("", "");
                    break;
                case 7:
                    fragment = AppListFragment.newInstance("", "");
                    break;
                case 8:
                    fragment = ClipboardCleanFragment.newInstance("", "");
                    break;
                case 9:
                    fragment = VirusScanFragment.newInstance("", "");
                    break;
                default:
                    // No screen for this value: the activity closes instead of adding nothing.
                    finish();
                    return;
            }
            // Every case assigns a fragment from a newInstance call and the default branch returns
            // first, so this add only runs for the values 1 to 9.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
