/*
 * Lists every video that MediaStore reports, with its size, width, height and duration, into
 * videoFiles and totalSize. scanVideos holds the class lock for the whole query. In its finally
 * block it marks the scan done, posts a TrashEvent of the storage type, and wakes any threads
 * waiting on that lock. recalcTotalSize later re-sums the total from the list.
 */
package app.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.clean.util.Logger;
import app.trash.ui.TrashEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class VideoScanner {
    public static volatile boolean scanDone;
    public static ArrayList<VFile> videoFiles = new ArrayList<>();
    public static long totalSize = 0;


    public static synchronized void scanVideos(Context context) {
        scanDone = false;
        totalSize = 0;
        videoFiles.clear();

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA,
                               MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                               MediaStore.Video.Media.WIDTH,
                               MediaStore.Video.Media.HEIGHT,
                               MediaStore.Video.Media.DURATION,
                               MediaStore.Video.Media.SIZE,
                               MediaStore.Video.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // No selection and no sort order are given, so rows arrive in whatever order the
            // provider returns.
            cursor = context.getContentResolver().query(videoUri, projection, null, null, null);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int bucketColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
            int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);


            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                // A row with no path is skipped; the other videos are still listed.
                if (path == null) {
                    continue;
                }
                long added = cursor.getLong(dateAddColumn);
                long size = cursor.getLong(sizeColumn);
                String bucketName = cursor.getString(bucketColumn);

                File f = new File(path);
                // The time comes from the file's lastModified rather than from the DATE_ADDED
                // value read above. A path that no longer exists on disk gives 0.
                VFile vf = new VFile(App.getInstance().getStorage().getRootPath(), path, "", f.lastModified(),
                                     size, f.getName(),
                                     f.getPath());

                vf.type = "video";

                int width = cursor.getInt(widthColumn);
                int height = cursor.getInt(heightColumn);
                int duration = cursor.getInt(durationColumn);

                // Copied straight from the provider's columns. MediaStore reports duration in
                // milliseconds.
                vf.w = width;
                vf.h = height;
                vf.duration = duration;

                totalSize += vf.mSize;
                videoFiles.add(vf);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanDone = true;
            Logger.logDebugDefault("video scan over: " + videoFiles.size());

            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_STORAGE));
            // Legal here because the static synchronized method holds the VideoScanner.class
            // monitor. It wakes threads blocked in VideoScanner.class.wait() once the list is
            // final.
            VideoScanner.class.notifyAll();
        }


    }

    /**
     * Shares the class lock with scanVideos, so it cannot run during a scan. It returns without
     * changes unless scanDone is true.
     */
    public static synchronized void recalcTotalSize() {
        if (!scanDone) {
            return;
        }
        scanDone = false;
        totalSize = 0;
        for (VFile f : videoFiles) {
            totalSize += f.mSize;
        }
        scanDone = true;
    }
}
