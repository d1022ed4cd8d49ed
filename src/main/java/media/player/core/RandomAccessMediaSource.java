/*
 * Adapts a local file to the ijk IMediaDataSource interface so the player can read bytes by
 * position. The file is opened read-only and its length is cached once at construction, so getSize
 * does not track later growth. close zeroes the size and drops the file, after which getSize
 * returns 0.
 */
package media.player.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class RandomAccessMediaSource implements IMediaDataSource {
    
    public RandomAccessFile file;
    public long size;
    
    public RandomAccessMediaSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        size = this.file.length();
    }
    
    @Override
    public void close() throws IOException {
        size = 0L;
        file.close();
        file = null;
    }
    
    @Override
    public long getSize() throws IOException {
        return size;
    }
    
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (file.getFilePointer() != position) {
            file.seek(position);
        }
        if (size == 0) {
            return 0;
        }
        return file.read(buffer, offset, size);
    }
}
