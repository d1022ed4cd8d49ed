/*
 * Reads every external image from MediaStore into VFile objects and sums their sizes, also filing
 * each one under screenshots and small images when it fits. Both methods are synchronized on the
 * class, so a size recalculation cannot interleave with a scan. ready stays false while either one
 * runs and is read by StartupScanner.isReady. The scan posts a TrashEvent when it ends, whether it
 * succeeded or not.
 */
package app.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.clean.util.Logger;
import app.trash.ui.TrashEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ImageScanner {
    /**
     * screenshots and smallImages hold the same VFile objects as images, so one image can be
     * counted in all three totals.
     */
    public static ArrayList<VFile> images = new ArrayList<>();
    public static long totalSize = 0L;
    public static long screenshotsSize = 0L;
    public static long smallSize = 0L;
    /**
     * Volatile because other threads poll it through StartupScanner.isReady.
     */
    public static volatile boolean ready = false;
    public static ArrayList<VFile> screenshots = new ArrayList<>();
    public static ArrayList<VFile> smallImages = new ArrayList<>();


    // 每轮扫描前先清空静态集合和计数器，避免重扫时在旧数据上叠加。
    public synchronized static void scanImages(Context context) {
        smallImages.clear();
        screenshots.clear();
        images.clear();
        totalSize = 0L;
        screenshotsSize = 0L;
        smallSize = 0L;
        ready = false;
        Cursor cursor = null;
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only four of these columns are read below.
        String[] projection = new String[]{"_data", "bucket_display_name", "width", "height", "orientation", "_size", "date_modified"};
        try {
            // Any exception from the query or the loop ends the scan early. The files collected so
            // far stay, and finally still sets ready.
            cursor = context.getContentResolver().query(imagesUri, projection, null, null, null);
            int dataIndex = cursor.getColumnIndexOrThrow("_data");
            int bucketIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
            int dateIndex = cursor.getColumnIndexOrThrow("date_modified");
            int sizeIndex = cursor.getColumnIndexOrThrow("_size");
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                long date = cursor.getLong(dateIndex);
                long size = cursor.getLong(sizeIndex);
                String bucket = cursor.getString(bucketIndex);
                File file = new File(path);
                // date_modified is in seconds and is scaled to milliseconds, so 1,000 becomes
                // 1,000,000.
                VFile vFile = new VFile(App.getInstance().getStorage().getExternalPath(), path, "", date * 1000, size, file.getName(), file.getPath());
                vFile.type = "image";
                images.add(vFile);
                totalSize += vFile.mSize;
                if (!TextUtils.isEmpty(bucket) && bucket.equalsIgnoreCase("Screenshots")) {
                    screenshots.add(vFile);
                    screenshotsSize += vFile.mSize;
                }
                // The test uses the on-disk length, not the MediaStore size that is added to the
                // total. For example, 15,000 bytes is below 20 * 1024 = 20,480 and counts as
                // small.
                if (file.length() < 20 * 1024) {
                    smallImages.add(vFile);
                    smallSize += vFile.mSize;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set in finally so waiters are released even after a failed scan.
            ready = true;
            Logger.logDebugDefault("photo scan over: " + images.size());
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_STORAGE));
        }
    }

    /**
     * 按当前各列表重新求和全部、截图和小图的大小。
     */
    public synchronized static void updateSizes(){
        if(!ready){
            return;
        }
        // Cleared during the re-sum so isReady reports false until all three totals are
        // consistent.
        ready = false;
        totalSize = 0L;
        screenshotsSize = 0L;
        smallSize = 0L;
        for(VFile f : images){
            totalSize += f.mSize;
        }
        for(VFile f : smallImages){
            smallSize += f.mSize;
        }
        for(VFile f : screenshots){
            screenshotsSize += f.mSize;
        }
        ready = true;
    }

}
