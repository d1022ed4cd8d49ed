/*
 * Collects each audio file the media store lists on external storage into a shared static list
 * with their summed size, and posts an event-bus event when a pass ends. scanAudio and
 * recalcTotalSize lock the class, so a size recount never interleaves with a scan. The volatile
 * scanFinished flag lets other threads check completion without locking.
 */
package app.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.trash.ui.TrashEvent;
import app.clean.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class AudioScanner {

    public static ArrayList<VFile> audioFiles = new ArrayList<>();

    public static long totalSize = 0;
    public static volatile boolean scanFinished;

    public synchronized static void scanAudio(Context context) {
        scanFinished = false;
        audioFiles.clear();
        totalSize = 0;

        Uri external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,//时长
                MediaStore.Audio.Media.SIZE,//大小
                MediaStore.Audio.Media.DATE_MODIFIED
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(external, proj, null, null, null);
            // Column indexes are looked up once before the loop. A missing column throws, the
            // catch below ends the scan, and the finally block still runs.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int timeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                long filetime = cursor.getLong(timeIndex);
                long filesize = cursor.getLong(sizeIndex);
                File f = new File(path);
                // The timestamp comes from the file on disk, in milliseconds, or 0 if the file is
                // absent. The size is the media store's value.
                VFile itemFile = new VFile(
                        App.getInstance().getStorage().getRootPath(),
                        path,
                        "",
                        f.lastModified(),
                        filesize,
                        f.getName(), f.getPath()
                );
                itemFile.type = "audio";
                itemFile.duration = cursor.getInt(durationIndex);
                audioFiles.add(itemFile);
                totalSize +=itemFile.mSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set, logged and posted whether the query succeeded or not, so screens waiting on the
            // storage-type event get it even when the list is empty.
            scanFinished = true;
            Logger.logDebugDefault("audio scan over: " + audioFiles.size());
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_STORAGE));
        }

    }

    /**
     * Skipped while a scan runs; synchronized like scanAudio, so the two never overlap. During the
     * sum other threads see scanFinished false.
     */
    public synchronized static void recalcTotalSize() {
        // Also returns at once before the first scan, since the flag starts false.
        if(!scanFinished){
            return;
        }
        scanFinished = false;
        totalSize = 0;
        for (VFile item : audioFiles) {
            totalSize +=item.mSize;
        }
        scanFinished = true;
    }
}
