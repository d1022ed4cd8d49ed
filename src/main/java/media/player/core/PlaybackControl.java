/*
 * Minimal contract for something that can be started and stopped.
 */
package media.player.core;

public interface PlaybackControl {
    void start();
    
    void stop();
}
