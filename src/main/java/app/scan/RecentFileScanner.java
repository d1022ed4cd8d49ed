/*
 * Lists recently added files from the MediaStore files table, newest first, and gives each one a
 * type from its extension. The files go into recentFiles and their summed size into recentSize.
 * The loop ends at the first entry that is 30 days old or older, or after 1000 entries. scanDone
 * is set in the finally block, so a failed query is still marked complete with whatever was
 * gathered. Unlike the other scanners this method is not synchronized and posts no event.
 */
package app.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.util.Logger;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;

import java.io.File;
import java.util.ArrayList;

public class RecentFileScanner {
    public static volatile boolean scanDone;
    public static ArrayList<VFile> recentFiles = new ArrayList<>();
    public static long recentSize = 0;

    public static void scanRecent(Context context) {
        scanDone = false;
        recentFiles.clear();
        recentSize = 0;

        String[] mimeTypes = new String[11];
        mimeTypes[0] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        mimeTypes[1] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        mimeTypes[2] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        mimeTypes[3] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        mimeTypes[4] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        mimeTypes[5] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        mimeTypes[6] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        mimeTypes[7] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
        mimeTypes[8] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtx");
        mimeTypes[9] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtf");
        mimeTypes[10] = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");

        String zipMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");
        String apkMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");

        String mimeTypeJpeg = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        String mimeTypeJpeg2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg");
        String mimeTypeWebp = MimeTypeMap.getSingleton().getMimeTypeFromExtension("webp");
        String mimeTypeMp4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        String mimeTypeMp3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        String mimeTypeWav = MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav");
        String mimeTypePng = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");


        // Covers the external volume, and sorts by DATE_ADDED in descending order. That ordering
        // is what lets the age test below end the loop early.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                               MediaStore.Files.FileColumns.SIZE,
                               MediaStore.Video.Media.DATE_ADDED,
                               MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(filesUri, projection, null, null,
                                                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // getColumnIndexOrThrow throws if a column is absent. The catch below absorbs that,
            // leaving recentFiles empty.
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int bucketColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            int dateAddColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

            int cntLimit = 0;
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                long added = cursor.getLong(dateAddColumn);
                long size = cursor.getLong(sizeColumn);
                String bucketName = cursor.getString(bucketColumn);

                File f = new File(path);
                // DATE_ADDED is in seconds, so it is multiplied by 1000 to give milliseconds,
                // matching the lastModified values the other scanners pass. For example,
                // 1,700,000,000 becomes 1,700,000,000,000.
                VFile vf = new VFile(App.getInstance().getStorage().getRootPath(), path, "", added * 1000,
                                     size, f.getName(), f.getPath());

                int code = FileTypeUtil.getExtCode(f.getAbsolutePath());

                // Uses the same ordered type chain as scanQqFiles, where the first match wins.
                if (FileTypeUtil.isVideo(f.getAbsolutePath())) {
                    VideoMetadataReader.readVideoMetadata(vf);
                    vf.type = "video";
                } else if (FileTypeUtil.isImage(f.getAbsolutePath())) {
                    vf.type = "image";
                    // 36 is the extension code of webp
                    if (code == 36) {
                        vf.type = "webp";
                    }
                } else if (FileTypeUtil.isTxt(code)) {
                    vf.type = "txt";
                } else if (FileTypeUtil.isDoc(code)) {
                    vf.type = "doc";
                } else if (FileTypeUtil.isPdf(code)) {
                    vf.type = "pdf";
                } else if (FileTypeUtil.isZip(code)) {
                    vf.type = "zip";
                } else if (f.getAbsoluteFile().toString().toLowerCase().endsWith(".apk")) {
                    vf.type = "apk";
                } else if (FileTypeUtil.isAudio(code)) {
                    VideoMetadataReader.readVideoMetadata(vf);
                    vf.type = "audio";
                } else {
                    vf.type = "other";
                }

                // 只保留30天内的
                if (System.currentTimeMillis() / 1000L - added >= 30 * 24 * 60 * 60L) {
                    // 超过30天停止
                    break;
                }

                // Reached only for rows newer than 30 days, which is 2,592,000 seconds. A row
                // added 31 days ago gives 2,678,400, which is at least 2,592,000, so it ends the
                // loop. With newest-first order, every later row would be older as well. That last
                // row has already been classified but is not added.
                recentFiles.add(vf);
                recentSize += vf.mSize;

                cntLimit++;
                // Counts added rows only. After the 1000th add the count is 1000, which is greater
                // than 999, so at most 1000 files are kept.
                if (cntLimit > 999) {
                    break;
                }
            }

        } catch (Exception e) {
            // Files added before the failure stay in the list. A null DATA path makes new File
            // throw, which ends the loop here.
            e.printStackTrace();
        } finally {
            try {
                // cursor is still null if the query itself threw. The resulting exception from
                // close is caught here.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even after a failure, so a thread polling for completion is not left waiting.
            scanDone = true;
            Logger.logDebugDefault("recent scan over: " + recentFiles.size());
        }
    }

}
