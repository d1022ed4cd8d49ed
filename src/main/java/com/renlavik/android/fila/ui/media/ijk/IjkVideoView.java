/*
 * Plays one file through a VideoPlayer and shows it on a SurfaceRenderView that fills this
 * FrameLayout. setVideo picks the file, and play() either starts a player that is already prepared
 * or calls openVideo, whose listeners post back to the main thread into onPrepared, onCompletion
 * and onError. The flags prepared and opening are shared by all of these and keep a file from
 * being opened twice, while the target state set by play() and pause() decides whether onPrepared
 * starts playback. Surface events flow the other way, from the render view to the player, and
 * onStarted runs progressUpdater.
 */
package com.renlavik.android.fila.ui.media.ijk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.virtual.VFile;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

import app.media.browser.VideoFeedFragment;
import media.player.core.PlayerOptions;
import media.player.core.RenderView;
import media.player.core.VideoPlayer;
import media.player.core.VideoSizeMeasurer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one local video or audio file through media.player.core.VideoPlayer and draws it on a
 * surface render view. A seek bar, a cover and a play indicator can be handed in; in the feed, the
 * coordinator moves on to the next page when playback completes.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * Never reassigned: releasePlayer frees through this object, and the next openVideo opens
     * through the same one.
     */
    public VideoPlayer videoPlayer = new VideoPlayer();
    public PlayerOptions options;
    public SurfaceRenderView renderView;
    /**
     * Set when the render surface is created and cleared when it is destroyed; openVideo hands it
     * over only while the render view reports ready.
     */
    public RenderView.RenderHolder surfaceHolder;
    public RenderView.RenderCallback surfaceListener;

    public VFile file;
    public Uri uri;
    public long videoId;
    /**
     * True from onPrepared until releasePlayer or onError; onCompletion leaves it set, so a later
     * play() calls start on the same player.
     */
    public boolean prepared;
    /**
     * True from openVideo until onPrepared, onError or releasePlayer; while set, play() only
     * records the target state.
     */
    public boolean opening;
    public boolean playerRelease;

    public VideoFeedFragment coordinator;
    public ImageView cover;
    public ImageView indicator;
    public BubbleSeekBar seekBar;
    /**
     * True while the user drags the seek bar, so progressUpdater does not move the thumb under the
     * finger.
     */
    public boolean seeking;

    /**
     * Writes the position as a percentage: at 50000 of 200000 ms the bar shows 25.0. It posts
     * itself again every 500 ms only while prepared, so releasePlayer and onError end the loop
     * even if a post is already queued.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int duration = videoPlayer.getDuration();
            // The float product avoids integer truncation; a duration of 0 or less skips both the
            // update and the division.
            if (seekBar != null && !seeking && duration > 0) {
                seekBar.setProgress(videoPlayer.getCurrentPosition() * 100f / duration);
            }
            if (prepared) {
                postDelayed(this, 500);
            }
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new PlayerOptions(context);
        renderView = new SurfaceRenderView(context);
        // addRenderCallback fires onSurfaceCreated at once if the surface already exists, so this
        // callback never misses one.
        renderView.addRenderCallback(new RenderView.RenderCallback() {
            @Override
            public void onSurfaceCreated(@NonNull RenderView.RenderHolder holder) {
                surfaceHolder = holder;
                // Each new surface is passed to the player, so a player opened without a surface
                // gets one when it appears.
                videoPlayer.setRenderView(holder, released -> { });
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceCreated(holder);
                }
            }

            @Override
            public void onSurfaceChanged(@NonNull RenderView.RenderHolder holder, int width, int height) {
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceChanged(holder, width, height);
                }
            }

            @Override
            public void onSurfaceChangedWithFormat(@NonNull RenderView.RenderHolder holder, int format, int width, int height) {
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceChangedWithFormat(holder, format, width, height);
                }
            }
        });
        // Registered on the SurfaceHolder itself because SurfaceRenderView does not forward
        // destruction to its render callbacks; the player loses its display, and openVideo gets no
        // holder until a new surface exists.
        renderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceHolder = null;
                videoPlayer.setDisplay(null);
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** True once the view is being torn down: a player that gets ready then does not start. */
    public void setPlayerRelease(boolean release) {
        playerRelease = release;
    }

    /**
     * Consulted twice: a paused coordinator holds back the start in onPrepared and the scroll in
     * onCompletion.
     */
    public void setCoordinator(VideoFeedFragment coordinator) {
        this.coordinator = coordinator;
    }

    public void setSurfaceListener(RenderView.RenderCallback listener) {
        surfaceListener = listener;
    }

    /**
     * Sets the file the next play() opens, under the caller's id; the cover shows until playback
     * starts. A player still holding another file is released.
     */
    public void setVideo(VFile file, long videoId, ImageView cover) {
        // Only a prepared player holding a different file (by VFile.equals) is released; one still
        // opening keeps going, and the same file keeps its player.
        if (prepared && this.file != null && !this.file.equals(file)) {
            releasePlayer();
        }
        this.file = file;
        this.videoId = videoId;
        this.cover = cover;
        uri = Uri.fromFile(new File(file.realPath));
        // When the player is already prepared, the cover is left as it is.
        if (cover != null && !prepared) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    public void setBubbleSeekBar(BubbleSeekBar bar) {
        seekBar = bar;
        if (bar == null) {
            return;
        }
        // The bar works in percent both ways: progressUpdater writes percent, and a drop at 30 on
        // a 200000 ms video seeks to 200000 * 30 / 100 = 60000 ms.
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                seeking = false;
                int duration = videoPlayer.getDuration();
                if (duration > 0) {
                    videoPlayer.seekTo(duration * s.getProgress() / 100);
                }
            }
        });
    }

    public void setIndicator(ImageView indicator) {
        this.indicator = indicator;
    }

    /** Starts the file set by setVideo, opening it first when no player holds it yet. */
    public void play(ImageView cover) {
        if (cover != null) {
            this.cover = cover;
        }
        if (uri == null) {
            return;
        }
        // Recorded before any open, so that onPrepared, which runs later, knows to start.
        videoPlayer.setTargetState(3);
        if (prepared) {
            videoPlayer.start();
            onStarted();
        } else if (!opening) {
            openVideo();
        }
    }

    public void pause() {
        // Changing the target state first keeps an open still in flight from starting once it is
        // prepared.
        videoPlayer.setTargetState(4);
        videoPlayer.pause();
        removeCallbacks(progressUpdater);
    }

    public boolean isPlaying() {
        // Also true for a prepared player whose target state is still 3 while the player itself
        // does not report playing.
        return videoPlayer.isPlaying() || (prepared && videoPlayer.getTargetState() == 3);
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Frees the player; a later play() opens the file again. */
    public void releasePlayer() {
        // Flags go first, so the progress loop stops and the next play() reopens the file.
        prepared = false;
        opening = false;
        removeCallbacks(progressUpdater);
        videoPlayer.release(getContext(), true, uri, true);
    }

    /** Frees the player and forgets the file, the coordinator and the controls. */
    public void release() {
        // releasePlayer runs before uri is cleared because it passes uri to the player's release.
        releasePlayer();
        coordinator = null;
        seekBar = null;
        indicator = null;
        cover = null;
        file = null;
        uri = null;
    }

    public final void openVideo() {
        prepared = false;
        opening = true;
        // Without a ready surface the player is opened with no holder; onSurfaceCreated passes one
        // later.
        videoPlayer.openVideo(getContext(), null, uri, options, renderView.isReady() ? surfaceHolder : null,
                mp -> post(() -> {
                    // A prepared event from a player that is no longer the current one is dropped.
                    if (mp == videoPlayer.getPlayer()) {
                        onPrepared();
                    }
                }),
                (mp, width, height, sarNum, sarDen) -> post(() -> {
                    renderView.setVideoSize(width, height);
                    renderView.requestLayout();
                }),
                mp -> post(this::onCompletion),
                (mp, what, extra) -> {
                    post(this::onError);
                    return true;
                },
                (mp, what, extra) -> false,
                (mp, percent) -> { },
                mp -> { },
                (mp, text) -> { });
    }

    public final void onPrepared() {
        opening = false;
        prepared = true;
        videoPlayer.setState(2);
        IMediaPlayer player = videoPlayer.getPlayer();
        if (player != null) {
            // The size is read from the player here as well, so the render view is sized even if
            // no size event has arrived.
            renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
        }
        // A held player stays prepared without starting; a later play() then starts it directly.
        boolean held = playerRelease || (coordinator != null && coordinator.isPaused());
        if (videoPlayer.getTargetState() == 3 && !held) {
            videoPlayer.start();
            onStarted();
        }
    }

    public final void onStarted() {
        if (cover != null) {
            cover.setVisibility(View.GONE);
        }
        if (indicator != null) {
            indicator.setVisibility(View.INVISIBLE);
        }
        // Removing before posting keeps a single copy of the loop running after repeated starts.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    public final void onCompletion() {
        videoPlayer.setState(5);
        // The target state changes too, so isPlaying turns false once the player stops.
        videoPlayer.setTargetState(5);
        removeCallbacks(progressUpdater);
        if (seekBar != null) {
            // Fills the bar, since the last 500 ms tick may have fallen short of the end.
            seekBar.setProgress(100f);
        }
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
        if (coordinator != null && !coordinator.isPaused()) {
            coordinator.scrollToNext();
        }
    }

    public final void onError() {
        opening = false;
        prepared = false;
        removeCallbacks(progressUpdater);
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    /** A SurfaceView render target sized to the video by VideoSizeMeasurer. */
    public static class SurfaceRenderView extends SurfaceView implements RenderView, RenderView.RenderHolder {
        /**
         * Turns the video size, scale mode and rotation into this view's measured size in
         * onMeasure.
         */
        public final VideoSizeMeasurer measurer = new VideoSizeMeasurer(this);
        /**
         * Copy-on-write, so a callback may add or remove callbacks while the surface events
         * iterate the list.
         */
        public final java.util.List<RenderCallback> callbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
        public boolean ready;

        public SurfaceRenderView(Context context) {
            super(context);
            getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    ready = true;
                    for (RenderCallback callback : callbacks) {
                        callback.onSurfaceCreated(SurfaceRenderView.this);
                    }
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                    // The measurer learns the new surface size before any callback runs.
                    setSurfaceSize(width, height);
                    for (RenderCallback callback : callbacks) {
                        callback.onSurfaceChanged(SurfaceRenderView.this, width, height);
                        callback.onSurfaceChangedWithFormat(SurfaceRenderView.this, format, width, height);
                    }
                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                    // Destruction is not forwarded to render callbacks; IjkVideoView handles it
                    // through its own holder callback.
                    ready = false;
                }
            });
        }

        @Override
        public void setAspectRatio(int aspectRatio) {
            measurer.setScaleMode(aspectRatio);
            requestLayout();
        }

        @Override
        public void setVideoRotation(int rotation) {
            measurer.setRotation(rotation);
        }

        @Override
        public void setVideoSize(int width, int height) {
            // Non-positive sizes are ignored; the fixed size makes the surface buffer the video's
            // resolution while layout sets the view's size.
            if (width > 0 && height > 0) {
                measurer.setVideoSize(width, height);
                getHolder().setFixedSize(width, height);
            }
        }

        @Override
        public void setSurfaceSize(int width, int height) {
            measurer.onSizeChanged(width, height);
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void addRenderCallback(@NonNull RenderCallback callback) {
            callbacks.add(callback);
            if (ready) {
                callback.onSurfaceCreated(this);
            }
        }

        @Override
        public void removeRenderCallback(@NonNull RenderCallback callback) {
            callbacks.remove(callback);
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return this;
        }

        @Override
        public boolean bindPlayer(IMediaPlayer player) {
            if (player == null || !ready) {
                return false;
            }
            player.setDisplay(getHolder());
            return true;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measurer.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
        }
    }
}
