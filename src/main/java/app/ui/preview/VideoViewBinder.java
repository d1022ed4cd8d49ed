package app.ui.preview;

import android.view.View;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.ui.media.ijk.IjkVideoView;

import app.attach.AttachCallback;

public class VideoViewBinder extends AttachCallback {
    public IjkVideoView videoView;

    public VideoViewBinder(String file) {
    }

    @Override
    public void onAttached(@NonNull View view) {
        // The attached view itself must be an IjkVideoView, or this cast throws.
        videoView = (IjkVideoView) view;
        view.post(this::onViewAttached);
    }

    @Override
    public void onDetached(@NonNull View view) {
        // Release is posted, so it runs after the current detach pass has finished.
        view.post(this::releasePlayer);
    }

    public final void onViewAttached() {

    }

    /**
     * Order matters: mark as released, pause, drop the surface listener, then release the player.
     */
    public final void releasePlayer() {
        videoView.setPlayerRelease(true);
        videoView.pause();

        videoView.setSurfaceListener(null);
        videoView.release();
    }

}
