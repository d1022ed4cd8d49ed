/*
 * EventBus message holding one VFile; VideoListPage rebinds every row when it receives one.
 */
package app.model;

import com.renlavik.android.fila.virtual.VFile;

/**
 * 短视频事件
 */
public class VideoEvent {

    public VFile file;

    public VideoEvent(VFile file) {
        this.file = file;
    }

}
