/*
 * Full-screen photo preview that builds a pager from the intent's "bundle" extra and lets the user
 * hide or show the top app bar, the bottom action bar and the system bars together. setupFeed runs
 * in onCreate and sets both binders. attachTitleView then paints the bars black and installs a
 * system-UI listener that drives showBars and hideBars. barsHidden records the last applied state
 * and is what toggleBars reads.
 */
package com.renlavik.android.fila.ui.media;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachHelper;
import app.ui.display.DeviceUtils;
import app.ui.preview.PreviewPagerBinder;
import app.ui.preview.PreviewToolbarBinder;
import app.ui.preview.PreviewViewModel;

public class PhotoFeedActivity extends CoreActivity {

    public PreviewPagerBinder feedPresenter;

    public PreviewToolbarBinder viewHolder;

    public boolean barsHidden = false;

    @Override
    public void attachTitleView(View titleView) {
        viewHolder.getAppBar().setBackgroundColor(Color.BLACK);
        viewHolder.getToolbar().setBackgroundColor(Color.BLACK);
        viewHolder.getToolbar().setTitleTextColor(Color.WHITE);
        viewHolder.getToolbar().setSubtitle("");
        viewHolder.getToolbar().setNavigationIcon(R.drawable.ic_clear_white_24dp);

        setupSystemUiToggle();
    }

    public void hideBars() {
        runOnUiThread(() -> {
            final LinearLayout topBar = viewHolder.getAppBar();
            topBar.animate()
                .translationY(-topBar.getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200)
                .start();

            View bottomBar = findViewById(R.id.photo_actions_bottom);
            // The bottom bar moves down by its own height plus the navigation bar height, e.g. 120
            // px + 48 px = 168 px, so it clears the screen edge even though the layout extends
            // under the navigation bar.
            int  height    = bottomBar.getHeight() + DeviceUtils.getNavigationBarHeight(bottomBar.getContext());
            bottomBar.animate()
                .translationY(height)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200)
                .start();

            // Swaps in a listener that does nothing, so the flag change below and later system-bar
            // changes no longer call showBars or hideBars until setupSystemUiToggle installs the
            // toggling listener again.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {}
            });

            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            barsHidden = true;
        });

    }

    public final void initialize() {

        setupFeed();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_container);

        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setupFeed() {
        // Without the bundle there is nothing to show, so the activity finishes and skips binding.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        String targetPath = bundle.getString("target_path");

        PreviewViewModel viewModel = new ViewModelProvider(
            this,
            new ViewModelProvider.AndroidViewModelFactory(App.getInstance())
        ).get(PreviewViewModel.class);


        AttachHelper.attach(findViewById(R.id.artificial), v -> {
            feedPresenter = new PreviewPagerBinder(viewModel, targetPath);
            return feedPresenter;
        });


        // feedPresenter is read straight after attach, so the factory above must have run by this
        // point; the toolbar binder comes from the pager binder, and data loads only after both
        // are wired.
        viewHolder = feedPresenter.getActions();
        viewModel.loadFromArguments(bundle);
    }

    public void setupSystemUiToggle() {
        // Starts from the shown state: the top bar is placed below the status bar at once, and the
        // system bars are visible with the layout drawn behind them.
        showBarsInstantly();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(flags -> {
            // The fullscreen flag is cleared when the system bars come back
            boolean visible = (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            if (visible) {
                showBars();
            } else {
                hideBars();
            }
        });
    }

    public final void showBarsInstantly() {
        final LinearLayout topBar = viewHolder.getAppBar();
        topBar.animate()
            .translationY(getStatusBarHeight())
            .setInterpolator(new DecelerateInterpolator())
            .setDuration(0)
            .start();

        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    public void showBars() {

        runOnUiThread(() -> {
            final LinearLayout topBar = viewHolder.getAppBar();
            // The top bar comes to rest one status-bar height down because the layout flags let
            // content draw under the status bar; the bottom bar rises by the navigation bar height
            // for the same reason.
            topBar.animate()
                .translationY(getStatusBarHeight())
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(240)
                .start();

            View bottomBar = findViewById(R.id.photo_actions_bottom);
            bottomBar.animate()
                .translationY(-DeviceUtils.getNavigationBarHeight(bottomBar.getContext()))
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200)
                .start();

            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

            barsHidden = false;
        });


    }

    public void toggleBars() {
        // Picks the opposite of the current state, using barsHidden, which only showBars and
        // hideBars update.
        if (barsHidden) {
            showBars();
        } else {
            hideBars();
        }
    }

}
