/*
 * Holds the flags that VideoPlayer reads when it builds and opens a player. Only mediaCodec and
 * mediaCodecHevc have setters; loop, surfaceRender and handleResolution are public fields that
 * start false. The remaining getters return constants, so player type is 0, the file data-source
 * path is off, auto-rotate and OpenSL are off, and the overlay format is empty.
 */
package media.player.core;

import android.content.Context;

public class PlayerOptions {
    
    public boolean mediaCodec;
    public boolean mediaCodecHevc;
    public boolean loop;
    public boolean surfaceRender;
    public boolean handleResolution;
    
    public PlayerOptions(Context context) {
        mediaCodec = false;
        mediaCodecHevc = false;
        loop = false;
        handleResolution = false;
        surfaceRender = false;
        context.getApplicationContext();
    }
    
    public int getPlayerType() {
        return 0;
    }
    
    public boolean isFileDataSource() {
        return false;
    }
    
    public boolean isAutoRotate() {
        return false;
    }
    
    public boolean isMediaCodec() {
        return mediaCodec;
    }
    
    public void setMediaCodec(boolean enable) {
        mediaCodec = enable;
    }
    
    public boolean isMediaCodecHevc() {
        return mediaCodecHevc;
    }
    
    public void setMediaCodecHevc(boolean enable) {
        mediaCodecHevc = enable;
    }
    
    public boolean isOpenSlesEnabled() {
        return false;
    }
    
    public String getOverlayFormat() {
        return "";
    }
    
    /**
     * This getter, not the handleResolution field, is what createPlayer reads, so
     * mediacodec-handle-resolution-change is always written as 0.
     */
    public boolean isResolutionChangeEnabled() {
        return false;
    }
    
    public boolean isHandleResolution() {
        return handleResolution;
    }
    
    public boolean isSurfaceRender() {
        return surfaceRender;
    }
    
    public boolean isLoop() {
        return loop;
    }
}
