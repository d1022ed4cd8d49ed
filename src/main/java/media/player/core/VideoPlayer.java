/*
 * Wraps one ijk media player and runs every change to it on a single-thread executor taken
 * round-robin from a static pool of eight. Public calls such as openVideo, start, pause, seekTo,
 * setVolume and release only queue do* tasks, which run one at a time in submission order. The
 * fields state and targetState record what was done and what was last asked; released is set
 * before teardown so queued tasks and caller-thread getters stop touching the player. openVideo
 * must be queued before start or seek can act, because isInPlaybackState stays false until then.
 */
package media.player.core;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
    
    /**
     * Used both to size the static executor array and as the modulus in pickExecutor.
     */
    public static int poolSize = 8;
    public static int executorIndex = 0;
    public static ExecutorService[] executors = new ExecutorService[poolSize];
    
    static {
        // The pool is built once at class load and shared by every instance, so several players
        // may share one thread.
        for (int i = 0; i < poolSize; ++i) {
            executors[i] = Executors.newSingleThreadExecutor();
        }
    }
    
    /**
     * True from construction's false until doOpenVideo clears it again; doStop and doRelease set
     * it true before touching the player.
     */
    public AtomicReference<Boolean> released;
    public ExecutorService executor;
    public IMediaPlayer player;
    /**
     * Values assigned here: -1 on open failure, 0 after stop or release, 1 after prepareAsync, 3
     * after start, 4 after pause; setState can write any other.
     */
    public int state;
    /**
     * Records the last requested state even when the player could not act on it.
     */
    public int targetState;

    public VideoPlayer() {
        released = new AtomicReference<>();
        state = 0;
        targetState = 0;
        released.set(Boolean.valueOf(false));
        executor = pickExecutor();
    }
    
    /**
     * Round robin over the pool: the fifth instance gets executors[4] and the ninth wraps to
     * executors[0]. Synchronized so two constructors cannot read the same counter value.
     */
    public static synchronized ExecutorService pickExecutor() {
        int index = (executorIndex++) % poolSize;
        return executors[index];
    }
    
    /**
     * The Future from submit is dropped, so an exception thrown inside a task never reaches the
     * caller.
     */
    public final void post(Runnable runnable) {
        executor.submit(runnable);
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        // The null check runs when the task runs, so a display set before openVideo's task has run
        // is dropped.
        post(() -> {
            if (player != null) {
                player.setDisplay(surfaceHolder);
            }
        });
    }

    public IMediaPlayer getPlayer() {
        return player;
    }
    
    public int getTargetState() {
        return targetState;
    }
    
    /**
     * False while player is null or state is -1, 0 or 1, so only a later start, pause or setState
     * makes playback calls act.
     */
    public boolean isInPlaybackState() {
        return player != null && state != -1 && state != 0 && state != 1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player != null && !released.get().booleanValue() && player.isPlaying();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void pause() {
        post(this::doPause);
    }

    /**
     * Pauses only when actually playing, but targetState becomes 4 in every case so the request is
     * still recorded.
     */
    public final void doPause() {
        if (isInPlaybackState() && player != null && !released.get().booleanValue()
                && player.isPlaying()) {
            player.pause();
            state = 4;
        }
        targetState = 4;
    }

    public void start() {
        post(this::doStart);
    }

    /**
     * An exception from start is swallowed and state is left as it was; targetState still becomes
     * 3.
     */
    public final void doStart() {
        if (isInPlaybackState() && player != null) {
            try {
                player.start();
                state = 3;
            } catch (Exception e) {}
        }
        targetState = 3;
    }

    public void stopPlayback() {
        post(this::doStop);
    }

    /**
     * released is set first so pending tasks skip the player. The finally block resets both states
     * even if a call throws, although player keeps its reference when the throw comes before it is
     * nulled.
     */
    public final synchronized void doStop() {
        released.set(true);
        try {
            if (player != null) {
                player.setSurface(null);
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            state = 0;
            targetState = 0;
        }
    }

    /**
     * Audio focus is abandoned on the caller's thread right away, before the release task is
     * queued.
     */
    public void release(Context context, boolean clearTargetState, Uri uri, boolean clearFocus) {
        if (clearFocus) {
            try {
                ((AudioManager) context.getSystemService("audio")).abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        post(() -> doRelease(context, clearTargetState, uri));
    }
    
    public void openVideo(Context context, Map<String, String> headers, Uri uri, PlayerOptions options, RenderView.RenderHolder rendererHolder, IMediaPlayer.OnPreparedListener onPreparedListener, IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener, IMediaPlayer.OnCompletionListener onCompletionListener, IMediaPlayer.OnErrorListener onErrorListener, IMediaPlayer.OnInfoListener onInfoListener, IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener, IMediaPlayer.OnTimedTextListener onTimedTextListener) {
        // Everything happens on the executor, so player is still unset when this returns.
        post(() -> doOpenVideo(context, headers, uri, options, rendererHolder, onPreparedListener, onVideoSizeChangedListener, onCompletionListener, onErrorListener, onInfoListener, onBufferingUpdateListener, onSeekCompleteListener, onTimedTextListener));
    }
    
    /**
     * Listeners are attached before the data source is set and prepareAsync runs, so no early
     * callback is lost.
     */
    public final void doOpenVideo(Context context, Map<String, String> headers, Uri uri, PlayerOptions options, RenderView.RenderHolder rendererHolder, IMediaPlayer.OnPreparedListener onPreparedListener, IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener, IMediaPlayer.OnCompletionListener onCompletionListener, IMediaPlayer.OnErrorListener onErrorListener, IMediaPlayer.OnInfoListener onInfoListener, IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener, IMediaPlayer.OnTimedTextListener onTimedTextListener) {
        try {
            player = createPlayer(options.getPlayerType(), uri, options);
            player.setOnPreparedListener(onPreparedListener);
            player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnErrorListener(onErrorListener);
            player.setOnInfoListener(onInfoListener);
            player.setOnBufferingUpdateListener(onBufferingUpdateListener);
            player.setOnSeekCompleteListener(onSeekCompleteListener);
            player.setOnTimedTextListener(onTimedTextListener);
            
            String scheme = uri.getScheme();
            // The file source path needs API 23 or newer, isFileDataSource and an empty or file
            // scheme; with PlayerOptions as shown isFileDataSource is false, so the context, uri
            // and headers overload is taken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && options.isFileDataSource() && (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                File file = new File(uri.toString());
                RandomAccessMediaSource source = new RandomAccessMediaSource(file);
                player.setDataSource(source);
            } else {
                player.setDataSource(context, uri, headers);
            }
            bindRender(player, rendererHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            
            // released is cleared only after data source and render are in place, just before
            // preparation starts.
            released.set(false);
            player.prepareAsync();
            // State 1 keeps isInPlaybackState false until start, pause or setState moves it on.
            state = 1;
            
        } catch (Exception e) {
            // If uri is null, createPlayer returns null, the first listener call throws, and
            // onError receives a null player with what 1 and extra 0. A null onErrorListener would
            // make this throw inside the task.
            state = -1;
            targetState = -1;
            onErrorListener.onError(player, 1, 0);
        }
    }
    
    public void setTargetState(int state) {
        this.targetState = state;
    }
    
    /**
     * Unlike doStop this skips stop(), and targetState survives when clearTargetState is false.
     */
    public final synchronized void doRelease(Context context, boolean clearTargetState, Uri uri) {
        released.set(true);
        try {
            if (player != null) {
                player.setSurface(null);
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            state = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }
    
    /**
     * Returns null when uri is null; otherwise every option is written before the data source is
     * set. Each boolean flag is written explicitly as 1 or 0, so the player gets a defined value
     * either way.
     */
    public final IMediaPlayer createPlayer(int playerType, Uri uri, PlayerOptions options) {
        IjkMediaPlayer player = null;
        if (uri != null) {
            player = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(8);
            player.setOption(4, "enable-accurate-seek", 1L);
            if (options.isMediaCodec()) {
                player.setOption(4, "mediacodec", 1L);
                if (options.isMediaCodecHevc()) {
                    player.setOption(4, "mediacodec-hevc", 1L);
                }
                
                if (options.isAutoRotate()) {
                    player.setOption(4, "mediacodec-auto-rotate", 1L);
                } else {
                    player.setOption(4, "mediacodec-auto-rotate", 0L);
                }
                
                if (options.isResolutionChangeEnabled()) {
                    player.setOption(4, "mediacodec-handle-resolution-change", 1L);
                } else {
                    player.setOption(4, "mediacodec-handle-resolution-change", 0L);
                }
            } else {
                player.setOption(4, "mediacodec", 0L);
            }
            
            if (options.isOpenSlesEnabled()) {
                player.setOption(4, "opensles", 1L);
            } else {
                player.setOption(4, "opensles", 0L);
            }
            
            String overlayFormat = options.getOverlayFormat();
            // An empty format falls back to a fixed numeric code; any other string is passed as
            // given.
            if (TextUtils.isEmpty(overlayFormat)) {
                player.setOption(4, "overlay-format", 842225234L);
            } else {
                player.setOption(4, "overlay-format", overlayFormat);
            }
            
            player.setOption(4, "framedrop", 1L);
            player.setOption(4, "start-on-prepared", 0L);
            player.setOption(1, "http-detect-range-support", 0L);
            player.setOption(2, "skip_loop_filter", 48L);
            player.setOption(1, "timeout", 30000000L);
        }
        return player;
    }
    
    public void setVolume(float volume) {
        post(() -> doSetVolume(volume));
    }
    
    /**
     * The same value is used for the left and right channels.
     */
    public final void doSetVolume(float volume) {
        try {
            if (isInPlaybackState() && player != null && !released.get().booleanValue()) {
                player.setVolume(volume, volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on the caller's thread, holding the same monitor as doStop and doRelease. Returns -1
     * when unavailable; the long-to-int cast truncates durations above Integer.MAX_VALUE
     * milliseconds.
     */
    public synchronized int getDuration() {
        int ret = -1;
        try {
            if (isInPlaybackState() && player != null && !released.get().booleanValue()) {
                ret = (int) player.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Returns 0, not -1, when unavailable, and an exception from the player reaches the caller
     * since there is no try.
     */
    public synchronized int getCurrentPosition() {
        if (isInPlaybackState() && player != null && !released.get().booleanValue()) {
            return (int) player.getCurrentPosition();
        } else {
            return 0;
        }
    }
    
    public int seekTo(final int msec) {
        // returns 0 once the seek is queued, otherwise the requested position
        int result = msec;
        // The check runs on the caller's thread; the task checks released and player again because
        // a release queued earlier may run first.
        if (isInPlaybackState()) {
            post(() -> {
                if (!released.get().booleanValue()) {
                    if (player != null) {
                        long seekPosition = msec;
                        try {
                            player.seekTo(seekPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            result = 0;
        }
        return result;
    }
    
    /**
     * A null holder clears the player's display instead of binding one.
     */
    public final void bindRender(IMediaPlayer player, final RenderView.RenderHolder renderHolder) {
        if (player != null) {
            if (renderHolder == null) {
                player.setDisplay(null);
            } else {
                renderHolder.bindPlayer(player);
            }
        }
    }
    
    public void setRenderView(RenderView.RenderHolder renderHolder, ResultCallback callback) {
        // The callback runs on the executor thread; true means no live player existed and nothing
        // was bound.
        post(() -> {
            if (player != null && !released.get().booleanValue()) {
                bindRender(player, renderHolder);
                callback.onResult(false);
            } else {
                callback.onResult(true);
            }
        });
    }
    
    public interface ResultCallback {
        void onResult(boolean released);
    }
}
