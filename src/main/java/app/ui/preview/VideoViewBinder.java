/*
 * Plays one video in an IjkVideoView: attaching starts playback of the path given to the
 * constructor, and detaching pauses the video and releases the player.
 */
package app.ui.preview;

import android.view.View;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.ui.media.ijk.IjkVideoView;

import app.attach.AttachCallback;
import com.renlavik.android.fila.virtual.VFile;

import java.io.File;

public class VideoViewBinder extends AttachCallback {
    public IjkVideoView videoView;
    public String file;

    public VideoViewBinder(String file) {
        this.file = file;
    }

    @Override
    public void onAttached(@NonNull View view) {
        // The attached view must itself be an IjkVideoView, otherwise the cast throws.
        videoView = (IjkVideoView) view;
        // Start and release are both posted to the view's queue, so each runs after the attach or
        // detach callback returns.
        view.post(this::onViewAttached);
    }

    @Override
    public void onDetached(@NonNull View view) {
        view.post(this::releasePlayer);
    }

    public final void onViewAttached() {
        videoView.setPlayerRelease(false);
        // Playback starts at position 0; the VFile's second argument is the file name taken from
        // the path.
        videoView.setVideo(new VFile(file, new File(file).getName()), 0L, null);
        videoView.play(null);
    }

    public final void releasePlayer() {
        videoView.setPlayerRelease(true);
        videoView.pause();

        videoView.setSurfaceListener(null);
        videoView.release();
    }

}
