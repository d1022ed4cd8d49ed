/*
 * Finds the files under the storage root's Download folder in two passes on the app executor.
 * collectPaths gathers every path into visitedPaths; scanDownloadFiles then types each non-empty
 * file, appends it to files, adds its size to totalSize and posts a storage TrashEvent. All state
 * is static and shared, so startScan resets it before queuing the work. finished tells readers the
 * list is complete, recomputeTotalSize sums the list again after entries are removed, and
 * cancelled ends classification early.
 */
package app.scan;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.clean.util.Logger;
import app.trash.ui.TrashEvent;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Scans the Download folder under the storage root. All state is static, so one scan's lists and
 * total are shared with every reader.
 */
public class DownloadScanner {

    /**
     * volatile so other threads see when the background scan ends. It is set in the finally block
     * of scanDownloadFiles and turned off and on again by recomputeTotalSize.
     */
    public static volatile boolean finished;

    /**
     * Checked once per path in scanDownloadFiles only. collectPaths never reads it, so a cancel
     * takes effect only once classification has started.
     */
    public static boolean cancelled;

    public static ArrayList<VFile> files = new ArrayList<>();

    /**
     * Holds both files and folders. It stops collectPaths from walking a path twice and is the
     * work list for scanDownloadFiles.
     */
    public static HashSet<String> visitedPaths = new HashSet<>();

    /**
     * Grows with each file added during a scan, so a reader before finished is set sees a partial
     * total.
     */
    public static long totalSize = 0;

    /**
     * Walks depth first and records every existing file and directory by absolute path. A path
     * already recorded is not walked again. listFiles returns null for an unreadable directory,
     * which is then recorded but not entered.
     */
    public static void collectPaths(File file) {
        if (!file.exists()) {
            return;
        }
        if (visitedPaths.contains(file.getAbsolutePath())) {
            return;
        }
        if (file.isFile()) {
            visitedPaths.add(file.getAbsolutePath());
            return;
        }
        if (file.isDirectory()) {
            visitedPaths.add(file.getAbsolutePath());
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                return;
            } else {
                for (int idx = 0; idx < listFiles.length; idx++) {
                    collectPaths(listFiles[idx]);
                }
            }
        }
    }

    /**
     * Does nothing until a scan has finished. finished is cleared while summing, so callers can
     * see that a recompute is in progress.
     */
    public synchronized static void recomputeTotalSize() {
        if (!finished) {
            return;
        }
        finished = false;
        totalSize = 0;
        // Sums mSize over the list as it stands now, so entries removed from files after deletion
        // drop out of the total.
        for (VFile vFile : files) {
            totalSize += vFile.mSize;
        }
        finished = true;
    }

    /**
     * Collects the paths under the Download folder in the background, then classifies the files found.
     */
    public static void startScan() {
        // Everything is reset before the task is queued, so the background work starts from empty
        // lists and a zero total.
        cancelled = false;
        files.clear();
        visitedPaths.clear();
        finished = false;
        totalSize = 0;
        // The walk runs off the calling thread, and startScan returns before any file has been
        // found.
        App.getInstance().executor.execute(() -> {
            String rootPath = App.getInstance().getStorageInfo().getRootPath();
            // For example, a root of /storage/emulated/0 gives /storage/emulated/0/Download/. If
            // the folder is missing, visitedPaths stays empty and the scan finishes with no files
            // and a zero total.
            String path = rootPath + "/Download/";
            // Collecting finishes before classifying starts, so the iterator in scanDownloadFiles
            // sees the full set and the set is not changed during that loop.
            collectPaths(new File(path));
            scanDownloadFiles();
        });
    }

    /**
     * Classifies the collected files by type and adds them to {@link #files}; posts a {@link TrashEvent} when done.
     */
    public static void scanDownloadFiles() {
        try {
            // visitedPaths also holds directories, hence the isFile check. HashSet order means
            // files does not come out in path order.
            Iterator<String> iterator = visitedPaths.iterator();
            while (iterator.hasNext()) {
                String filePath = iterator.next();
                if (cancelled) {
                    break;
                }
                File file = new File(filePath);
                if (file.isFile()) {

                    // Empty files are never listed.
                    if (file.length() == 0) {
                        continue;
                    }
                    if (file.isFile() && file.exists()) { // 文件存在 && 文件长度 > 0
                        VFile vFile = new VFile(App.getInstance().getStorageInfo().getRootPath(), filePath, "", file.lastModified(), file.length(), file.getName(), file.getPath());
                        // The type code is worked out once from the path and reused by every check
                        // after the image test. The video and image tests take the path instead.
                        int type = FileTypeUtil.getTypeCode(file.getAbsolutePath());
                        // The first matching check wins. Audio files also get their metadata read,
                        // so their duration is filled in.
                        if (FileTypeUtil.isVideo(file.getAbsolutePath())) {
                            VideoMetadataReader.readVideoMetadata(vFile);
                            vFile.type = "video";
                        } else if (FileTypeUtil.isImage(file.getAbsolutePath())) {
                            vFile.type = "image";
                            // type code 36 marks a WebP image
                            if (type == 36) {
                                vFile.type = "webp";
                            }
                        } else if (FileTypeUtil.isText(type)) {
                            vFile.type = "txt";
                        } else if (FileTypeUtil.isDocument(type)) {
                            vFile.type = "doc";
                        } else if (FileTypeUtil.isPdf(type)) {
                            vFile.type = "pdf";
                        } else if (FileTypeUtil.isArchive(type)) {
                            vFile.type = "zip";
                        } else if (file.getAbsoluteFile().toString().toLowerCase().endsWith(".apk")) {
                            // This branch is reached only when isArchive rejected the type code,
                            // so an .apk is typed apk only if its code is not counted as an
                            // archive.
                            vFile.type = "apk";
                        } else if (FileTypeUtil.isAudio(type)) {
                            VideoMetadataReader.readVideoMetadata(vFile);
                            vFile.type = "audio";
                        } else {
                            // A file that matches nothing is still listed and still counts toward
                            // totalSize.
                            vFile.type = "other";
                        }

                        // Files are appended in HashSet iteration order, so their order can differ
                        // between scans of the same folder.
                        files.add(vFile);
                        totalSize += vFile.mSize;
                    }
                }
            }
            Logger.log("----> _scanDownloadFile Over!, size = " + files.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs after a cancel or an exception too, so finished is always set and the
            // event is always created.
            finished = true;
            // The storage type lets listeners tell this scan from the WeChat scan, which posts
            // TYPE_WEIXIN.
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_STORAGE));
        }
    }

}
