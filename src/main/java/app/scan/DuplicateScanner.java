/*
 * Finds groups of duplicate files under the storage root by running an external helper process on
 * it and reading its output line by line, where a blank line separates groups. startScan resets
 * the shared static state and runs scanDuplicatedFiles on the app executor. The scan fills files,
 * uniqueFiles and totalSize, then sorts by size, rebuilds group ids from equal sizes, sets
 * finished and posts a TrashEvent for the duplicate list. recomputeTotalSize re-sums sizes
 * afterwards but does nothing until finished is true.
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

import shell.ShellCommands;
import shell.ShellExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class DuplicateScanner {

    /**
     * Checked once per output line in the scan loop; setting it true stops reading, but the sort,
     * regrouping and completion event in the finally block still run.
     */
    public static boolean cancelled;

    /**
     * Set only after sorting and regrouping end, and volatile so other threads see the list as
     * complete; recomputeTotalSize also clears it while summing.
     */
    public static volatile boolean finished;

    /**
     * Every non-empty file read, including the first of each group; the scanner thread appends to
     * it and it is sorted in place at the end.
     */
    public static ArrayList<VFile> files = new ArrayList<>();

    /**
     * Holds only the first file of each group, the one whose type is worked out from the file
     * itself.
     */
    public static HashSet<VFile> uniqueFiles = new HashSet<>();

    /**
     * Sum of mSize over files, updated with each add; files of 10 and 20 bytes give 30.
     */
    public static long totalSize = 0;

    /**
     * Scan-order sequence number for each file; the final sort uses it so equal-size files keep
     * the order they were read.
     */
    public static int orderCounter = 0;

    /**
     * Incremented at each blank output line, so the scan-time groupId follows the helper's
     * grouping until the finally block overwrites it.
     */
    public static int groupCounter = 0;

    /**
     * Set once and never cleared here, so later startScan calls return without rescanning.
     */
    public static boolean started = false;

    /**
     * Re-sums totalSize from files and returns at once while a scan is running. Clearing finished
     * during the loop makes other threads treat the total as not ready until the new sum is
     * stored.
     */
    public synchronized static void recomputeTotalSize() {
        if (!finished) {
            return;
        }
        finished = false;
        totalSize = 0;
        for (VFile vFile : files) {
            totalSize += vFile.mSize;
        }
        finished = true;
    }

    /**
     * Starts the duplicate scan in the background; runs only once.
     */
    public static void startScan() {
        if (started) {
            return;
        }
        // Counters and collections are reset before the task is submitted, so the background
        // thread starts from empty state.
        started = true;
        cancelled = false;
        files.clear();
        uniqueFiles.clear();
        totalSize = 0;
        orderCounter = 0;
        groupCounter = 0;
        finished = false;
        App.getInstance().executor.execute(() -> {
            scanDuplicatedFiles();
        });
    }

    /**
     * Blocks while reading the helper's output until the process ends or cancelled is set, so it
     * is run on the executor rather than the caller's thread.
     */
    public static void scanDuplicatedFiles() {
        try {
            // slot 0: helper binary in the files dir, slot 2: storage root to scan
            ShellCommands.cmdRecursiveCommand[0] = new File(App.getInstance().getFilesDir(), "fuck123").getAbsolutePath();
            final String rootPath = App.getInstance().getStorageInfo().getRootPath();
            ShellCommands.cmdRecursiveCommand[2] = rootPath;

            // Only standard output is read; the error stream is closed unread after the loop.
            Process process = ShellExecutor.startProcessWithEnv(ShellCommands.cmdRecursiveCommand, null);

            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String filePath;

            // first file of the current group; a blank line starts a new group
            VFile originFile = null;
            while ((filePath = reader.readLine()) != null) {
                if (cancelled) {
                    break;
                }
                // A blank or whitespace-only line ends the current group, so the next file read
                // becomes a new origin.
                if (filePath.trim().length() == 0) {
                    originFile = null;
                    groupCounter++;
                    continue;
                }
                File file = new File(filePath);
                // Lines that are not an existing regular file are dropped, and zero-byte files are
                // skipped, so neither enters files or totalSize.
                if (file.isFile()) {
                    if (file.length() == 0) {
                        continue;
                    }
                    VFile entity = null;
                    // Both branches build the entity the same way; the origin and follower cases
                    // differ only further down.
                    if (originFile == null) {
                        entity = new VFile(App.getInstance().getStorageInfo().getRootPath(), filePath, "", file.lastModified(), file.length(), file.getName(), file.getPath());
                        entity.orderId = orderCounter;
                    } else {
                        entity = new VFile(App.getInstance().getStorageInfo().getRootPath(), filePath, "", file.lastModified(), file.length(), file.getName(), file.getPath());
                        entity.orderId = orderCounter;

                    }
                    orderCounter++;
                    entity.groupId = groupCounter;

                    if (originFile != null) {
                        // reuse the first file's metadata for the rest of the group
                        entity.type = originFile.type;
                        entity.w = originFile.w;
                        entity.r = originFile.r;
                        entity.h = originFile.h;
                        entity.duration = originFile.duration;
                        files.add(entity);
                        totalSize += entity.mSize;
                    } else {
                        uniqueFiles.add(entity);

                        // Video and image checks go by path and the rest by the type code; the apk
                        // extension test comes before the audio check, so an .apk is never
                        // labelled audio.
                        int type = FileTypeUtil.getTypeCode(file.getAbsolutePath());
                        if (FileTypeUtil.isVideo(file.getAbsolutePath())) {
                            VideoMetadataReader.readVideoMetadata(entity);
                            entity.type = "video";
                        } else if (FileTypeUtil.isImage(file.getAbsolutePath())) {
                            entity.type = "image";
                            // type code 36 marks a WebP image
                            if (type == 36) {
                                entity.type = "webp";
                            }
                        } else if (FileTypeUtil.isText(type)) {
                            entity.type = "txt";
                        } else if (FileTypeUtil.isDocument(type)) {
                            entity.type = "doc";
                        } else if (FileTypeUtil.isPdf(type)) {
                            entity.type = "pdf";
                        } else if (FileTypeUtil.isArchive(type)) {
                            entity.type = "zip";
                        } else if (file.getAbsoluteFile().toString().toLowerCase().endsWith(".apk")) {
                            entity.type = "apk";
                        } else if (FileTypeUtil.isAudio(type)) {
                            VideoMetadataReader.readVideoMetadata(entity);
                            entity.type = "audio";
                        } else {
                            entity.type = "other";
                        }

                        files.add(entity);
                        totalSize += entity.mSize;
                        // Later lines of the same group copy this entity's type and metadata
                        // instead of probing their own file.
                        originFile = entity;
                    }
                }
            }
            // A failure while closing is only printed, so the log line below still runs.
            try {
                inputStream.close();
                inputStreamReader.close();
                reader.close();
                process.getInputStream().close();
                process.getErrorStream().close();
                process.getOutputStream().close();
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.log("----> _scanDuplicatedFile Over!, size = " + files.size() + ", unique file count = " + uniqueFiles.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sorts largest size first, with equal sizes kept in scan order by orderId: sizes 300,
            // 100, 300 read with orderId 0, 1, 2 end up as 300(0), 300(2), 100(1).
            if (files.size() > 0) { // 排序
                try {
                    Collections.sort(files, new Comparator<VFile>() {
                        @Override
                        public int compare(VFile o1, VFile o2) {
                            long diff = o1.mSize - o2.mSize;
                            if (diff == 0) {
                                return o1.orderId - o2.orderId;
                            }
                            return Long.compare(o2.mSize, o1.mSize);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Group ids are rebuilt from the sorted list: each run of equal mSize gets the next
            // id, so the example above gets groups 0, 0, 1, replacing the ids set from blank
            // lines.
            int groupIndex = 0;
            for (int index = 0; index < files.size(); index++) {
                if (index == 0 || files.get(index).mSize == files.get(index - 1).mSize) {
                    files.get(index).groupId = groupIndex;
                } else {
                    groupIndex++;
                    files.get(index).groupId = groupIndex;
                }
            }

            // Set before posting, so subscribers handling the event already see finished as true.
            finished = true;
            EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_DUPLICATE));
        }
    }

}
