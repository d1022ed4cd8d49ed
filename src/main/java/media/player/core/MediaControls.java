/*
 * Contract for an on-screen control bar attached to a player control and an anchor view.
 */
package media.player.core;

import android.view.View;
import android.widget.MediaController;

public interface MediaControls {
    void show();
    void hide();
    boolean isShowing();
    void setEnabled(boolean enabled);
    void setMediaPlayer(MediaController.MediaPlayerControl playerControl);
    void setAnchorView(View view);
    void setTimeout(int timeout);
}
