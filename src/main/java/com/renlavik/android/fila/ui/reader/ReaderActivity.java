/*
 * Shows a file, given by its path, in a full-screen reader whose app bar slides out of view and
 * back. onCreate needs the file_path extra and binds the app bar helper and the reader page to
 * their views. onDestroy detaches both. attachTitleView styles the toolbar, wires the share and
 * open menu items to the file, installs a system-UI listener and schedules the first hide one
 * second later. hideBars, showBars and toggleBars keep barsHidden in step with the app bar's
 * translation and the window's system-UI flags.
 */
package com.renlavik.android.fila.ui.reader;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.yu.act.CoreActivity;

import app.ui.browse.AppBarBinder;
import app.ui.reader.X5ReaderPage;
import app.util.FileIntents;

import java.io.File;

public class ReaderActivity extends CoreActivity {

    /**
     * Null until onCreate has a non-empty path; attachTitleView and the bar methods dereference
     * it.
     */
    public AppBarBinder toolbarHelper;
    public X5ReaderPage controls;
    /**
     * Path from the file_path extra; menu actions wrap it in a File each time.
     */
    public String filePath;

    public final void setupToolbarHelper() {
        toolbarHelper = new AppBarBinder(filePath);
        toolbarHelper.onAttached(findViewById(R.id.appbar));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

        // An empty or missing path ends the activity before either helper exists, which is why
        // onDestroy checks both for null.
        filePath = getIntent().getStringExtra("file_path");
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        setupToolbarHelper();

        // The reader page is built from the whole intent rather than from filePath alone.
        controls = new X5ReaderPage(getIntent());
        controls.onAttached(findViewById(R.id.reader));
    }

    @Override
    public void onDestroy() {
        // Both are only set up when a file path was given
        if (controls != null) {
            controls.onDetached(findViewById(R.id.reader));
        }
        if (toolbarHelper != null) {
            toolbarHelper.onDetached(null);
        }
        super.onDestroy();
    }

    @Override
    public void attachTitleView(View v) {
        // 0x90 alpha black (144/255, about 56% opaque) lets the content show through the bars
        // while they overlay it.
        toolbarHelper.getAppBar().setBackgroundColor(Color.parseColor("#90000000"));
        toolbarHelper.getToolbar().setBackgroundColor(Color.parseColor("#90000000"));
        toolbarHelper.getToolbar().setTitleTextColor(Color.WHITE);
        toolbarHelper.getToolbar().setSubtitle("");

        //设置Navigation icon
        toolbarHelper.getToolbar().setNavigationIcon(R.drawable.ic_baseline_close_24);
        //设置Toolbar的菜单Item
        toolbarHelper.getToolbar().inflateMenu(R.menu.browser_view_menu);

        //设置Toolbar菜单Item点击监听
        toolbarHelper.getToolbar().setOnMenuItemClickListener(item -> {
            // Both actions build a new File from filePath on each click; the listener returns true
            // for every item, so unmatched ids are consumed too.
            switch (item.getItemId()) {
                case R.id.menu_share:
                    FileIntents.shareFile(toolbarHelper.getToolbar().getContext(),new File(filePath));
                    break;
                case R.id.menu_open:
                    FileIntents.openFile(toolbarHelper.getToolbar().getContext(),new File(filePath));
                    break;
            }
            return true;
        });

        // The listener must be installed before the delayed hide so that system-driven changes can
        // bring the bars back.
        setupSystemUiListener();

        // Hides the bars one second after setup; hideBars switches to the UI thread itself, so the
        // handler's thread does not matter.
        App.getInstance().getHandler().postDelayed(this::hideBars, 1000);
    }

    /**
     * Tracks whether hideBars or showBars ran last; toggleBars reads it to choose the opposite.
     */
    public boolean barsHidden = false;

    /**
     * Runs its work through runOnUiThread because it is also posted from App's handler.
     */
    public void hideBars() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout appBar = toolbarHelper.getAppBar();
                // Slides the app bar up by its own height, e.g. -56 px for a 56 px bar, so it ends
                // fully above the screen.
                appBar.animate().translationY(-appBar.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(200).start();
                // Visibility changes are ignored while the bars are hidden
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                    }
                });
                // The IMMERSIVE_STICKY flag lets a swipe show the system bars only briefly without
                // clearing these flags.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                barsHidden = true;
            }
        });
    }

    public void showBars() {
        runOnUiThread(() -> {
            // Moves the bar down by the status bar height rather than to 0, because
            // LAYOUT_FULLSCREEN lets content draw under the status bar.
            toolbarHelper.getAppBar().animate().translationY(getStatusBarHeight()).setInterpolator(new DecelerateInterpolator()).setDuration(240).start();
            // Dropping the HIDE_NAVIGATION and FULLSCREEN flags shows the system bars while
            // keeping the stable full-screen layout.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            barsHidden = false;
        });
    }

    /**
     * Flips based on barsHidden, so calling it twice returns to the starting state.
     */
    public void toggleBars() {
        if (barsHidden) {
            showBars();
        } else {
            hideBars();
        }
    }


    public void setupSystemUiListener() {
        initBarPositions();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // For example, if a user swipe clears the FULLSCREEN bit, visibility & FULLSCREEN is 0
            // and the bars are shown; if the bit is set, they are hidden.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                showBars();
            } else {
                hideBars();
            }
        });
    }

    public final void initBarPositions() {
        // Duration 0 places the bar below the status bar immediately, giving showBars and hideBars
        // a known starting position.
        toolbarHelper.getAppBar().animate().translationY(getStatusBarHeight()).setInterpolator(new DecelerateInterpolator()).setDuration(0).start();

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

}
