/*
 * Collects documents from the media store's external files table into a shared static list and a
 * running size total, matching them by MIME type rather than by folder. It posts a storage event
 * when the pass ends. scanDocuments and recalcTotalSize share the class lock. The volatile
 * scanFinished flag tells other threads whether the list and total are complete.
 */
package app.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.trash.ui.TrashEvent;
import app.clean.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class DocScanner {

    public static ArrayList<VFile> docFiles = new ArrayList<>();

    public static long totalSize = 0;
    public static volatile boolean scanFinished = false;

    public synchronized static void scanDocuments(Context context) {
        scanFinished = false;
        totalSize = 0;
        docFiles.clear();

        //全局媒体库
        String[] EXTERNAL_FILES = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
        };

        // Each extension is turned into its MIME type through Android's map. An extension the map
        // does not know yields null.
        String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String docx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String xls = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        String xlsx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String ppt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String txt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
        String rtx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtx");
        String rtf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtf");
        String html = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");

        // Eleven MIME_TYPE=? tests joined by OR, one for each value in the argument array passed
        // to the query, in the same order. Adding a type means adding both a test and a value.
        String SELECTION_MIME =
                MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        // The files table spans every kind of file on the external volume, so the MIME selection
        // alone decides what is kept.
        Uri filesUri = MediaStore.Files.getContentUri("external");

        Cursor cursor = null;

        try {
            // A null sort order leaves row order to the provider.
            cursor = context.getContentResolver().query(
                    filesUri,
                    EXTERNAL_FILES,
                    SELECTION_MIME,
                    new String[]{pdf, doc, docx, xls, xlsx, ppt, pptx, txt, rtx, rtf, html},
                    null);
            // Column indexes are resolved once. A missing column throws, and the catch ends the
            // scan.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int dirIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            int timeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds: 1,000
                // becomes 1,000,000.
                long filetime = cursor.getLong(timeIndex) * 1000;
                long filesize = cursor.getLong(sizeIndex);
                String parentPath = cursor.getString(dirIndex);

                File f = new File(path);
                VFile itemFile = new VFile(
                        App.getInstance().getStorage().getRootPath(),
                        path,
                        "",
                        filetime,
                        filesize,
                        f.getName(), f.getPath()
                );
                // Every match is tagged "doc", including PDF, text, spreadsheet, slide and HTML
                // files.
                itemFile.type = "doc";
                docFiles.add(itemFile);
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
            // Runs after success or failure, so a failed query still ends the scan and posts the
            // event with whatever was collected.
            scanFinished = true;
            Logger.logDebugDefault("doc scan over: " + docFiles.size());
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_STORAGE));
        }

    }

    /**
     * Skipped while a scan runs; synchronized like scanDocuments, so the two never overlap. During
     * the sum other threads see scanFinished false.
     */
    public synchronized static void recalcTotalSize() {
        // Returns at once before the first scan completes, as the flag starts false.
        if(!scanFinished){
            return;
        }
        scanFinished = false;
        totalSize = 0;
        for (VFile item : docFiles) {
            totalSize +=item.mSize;
        }
        scanFinished = true;
    }
}
