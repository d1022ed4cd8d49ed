// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.IMediaDataSource (ijkplayer is not
// served): a random-access source of media bytes.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

/**
 * Declares positioned reads, size lookup and close.
 */
public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
