/*
 * Plays one video full screen, with the screen kept on. The path comes from the "file_path" extra,
 * and a video binder is attached to the preview container.
 */
package com.renlavik.android.fila.ui.media;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachHelper;
import app.ui.preview.VideoViewBinder;

public class VideoActivity extends CoreActivity {

    public String filePath;

    public final void initViews() {
        attachPlayer();
    }

    public final void attachPlayer() {
        AttachHelper.attach(findViewById(R.id.cl_preview),
            v -> new VideoViewBinder(filePath));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setImmersive(true);
        setKeepScreenOn(true);

        setContentView(R.layout.activity_video);
        // Read before initViews because the binder factory reads this field when it runs.
        filePath = getIntent().getStringExtra("file_path");

        initViews();
    }
}
