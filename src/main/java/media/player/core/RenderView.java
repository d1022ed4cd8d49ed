/*
 * Contract for a view that draws video. Size, aspect and rotation setters pass video geometry in;
 * RenderCallback reports surface creation and changes together with a RenderHolder.
 * VideoPlayer.bindRender hands its player to that holder's bindPlayer to connect output to the
 * surface.
 */
package media.player.core;

import android.view.View;

import androidx.annotation.NonNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {
    void setAspectRatio(int aspectRatio);
    
    void setVideoRotation(int rotation);
    
    void setVideoSize(int width, int height);
    
    void setSurfaceSize(int width, int height);
    
    boolean isReady();
    
    View getView();
    
    void addRenderCallback(@NonNull RenderView.RenderCallback callback);
    
    void removeRenderCallback(@NonNull RenderView.RenderCallback callback);
    
    /**
     * Links a surface back to its RenderView and attaches a player to it; VideoPlayer ignores the
     * boolean bindPlayer returns.
     */
    public interface RenderHolder {
        @NonNull
        RenderView getRenderView();
        
        boolean bindPlayer(IMediaPlayer player);
    }
    
    public interface RenderCallback {
        void onSurfaceCreated(@NonNull RenderView.RenderHolder holder);
        
        void onSurfaceChanged(@NonNull RenderView.RenderHolder holder, int width, int height);
        
        void onSurfaceChangedWithFormat(@NonNull RenderView.RenderHolder holder, int format, int width, int height);
    }
}
