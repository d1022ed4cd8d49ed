/*
 * Shows a video feed over the files held in CleanManager.cleanFiles, starting at the file named by
 * target_path in the intent's "bundle" extra. onCreate builds the fragment and loads the list.
 * onPause and onResume pause and resume the current item, and onDestroy detaches the fragment.
 */
package com.renlavik.android.fila.ui.media.feed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.act.CoreActivity;

import app.clean.util.Logger;
import app.media.browser.VideoFeedFragment;
import app.scan.CleanManager;

import java.util.List;

public class FeedActivity extends CoreActivity {

    public VideoFeedFragment feedPresenter;

    public final void initFeed() {

        feedPresenter = new VideoFeedFragment();
        feedPresenter.onAttached(findViewById(R.id.feed_root));

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Defaults to an empty string so the equals check in loadFeed has a non-null receiver.
        String targetPath = bundle.getString("target_path", "");

        loadFeed(CleanManager.cleanFiles, targetPath);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setImmersive(true);
        setContentView(R.layout.activity_feed);
        findViewById(R.id.tv_headline).post(() -> {

        });

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        initFeed();
    }

    @Override
    public void onDestroy() {
        feedPresenter.onDetached(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (feedPresenter != null) {
            feedPresenter.pauseCurrent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedPresenter != null) {
            feedPresenter.playCurrent();
        }
    }

    public final void loadFeed(List<VFile> files, String targetFile) {

        // A null or empty list leaves nothing to play, so the activity closes.
        if (files == null || files.size() == 0) {
            finish();
            return;
        }

        // Start at the file that was opened, or at the first one
        int position = 0;

        // Example: real paths a, b, c with target b gives position 1; with no match, position
        // stays 0.
        for (int i = 0; i < files.size(); i ++) {
            if (targetFile.equals(files.get(i).realPath)) {
                position = i;
                break;
            }
        }

        Logger.log("position = " + position);

        feedPresenter.setFiles(files);

        feedPresenter.scrollTo(position);

        // Posted to the main looper so playback starts only after the current main-thread work,
        // including the rest of onCreate, has finished.
        new Handler(Looper.getMainLooper()).post(() -> {
            feedPresenter.playCurrent();
        });

    }
}
