/*
 * Opens the file at vFile.realPath with MediaMetadataRetriever, writes each parsed field back into
 * the VFile, and releases the retriever in every case.
 */
package app.util;

import android.media.MediaMetadataRetriever;

import com.renlavik.android.fila.virtual.VFile;

/**
 * Reads a video's width, height, rotation and duration (ms) into its VFile. A file that can't be
 * read leaves the fields as they were.
 */
public class VideoMetadataReader {

    public static void readVideoMetadata(VFile vFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(vFile.realPath);
            // Each field is parsed on its own with its current value as the fallback, so a missing
            // or non-numeric key leaves only that field unchanged.
            vFile.w = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), vFile.w);
            vFile.h = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), vFile.h);
            vFile.r = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), vFile.r);
            vFile.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), vFile.duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally, so it is released whether reading worked or not; an error
                // from release itself is swallowed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * "1920" gives 1920, while "90.0" fails parseInt and returns the fallback.
     */
    private static int parse(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
