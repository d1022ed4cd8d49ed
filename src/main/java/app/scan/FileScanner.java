/*
 * Walks the storage root with a shell command, turns each printed path that names a non-empty file
 * into a typed VFile, and appends it to a shared static list with a running size total. startScan
 * resets that state under the class lock and queues scanFiles on the app executor. Setting stopped
 * ends the read loop early. scanFiles sets scanFinished in its finally block, so readers and
 * recalcTotalSize see the pass as complete even after an error.
 */
package app.scan;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.util.Logger;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;
import shell.ShellCommands;
import shell.ShellExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileScanner {

    public static ArrayList<VFile> files = new ArrayList<>();
    public static long totalSize = 0;

    public static volatile boolean scanFinished = false;
    public static volatile boolean stopped;


    /**
     * Runs the search command over the storage root and classifies every non-empty file it prints.
     */
    public static void scanFiles() {
        try {
            String searchPath = App.getInstance().getStorage().getRootPath();

            // Both path slots of the shared command array are rewritten before every start, so a
            // change of storage root takes effect on the next scan.
            ShellCommands.findApkCommand[1] = searchPath;
            ShellCommands.findApkCommand[3] = App.getInstance().getStorage().getRootPath() + "/tencent";
            Process proc = ShellExecutor.startProcess(ShellCommands.findApkCommand, null);

            InputStream in = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(isr);
            String s;
            // Each output line is read as one path. stopped is checked on every line, so a stop
            // takes effect before the next file is examined.
            while ((s = reader.readLine()) != null) {
                if (stopped) break;
                File f = new File(s);
                // Directories, paths that no longer exist and zero-byte files are skipped, so they
                // add nothing to the list or the total.
                if (f.isFile() && f.length() != 0) {

                    VFile itemFile = new VFile(
                            App.getInstance().getStorage().getRootPath(),
                            s,
                            "",
                            f.lastModified(),
                            f.length(),
                            f.getName(), f.getPath()
                    );
                    int fileType = FileTypeUtil.getFileType(f.getAbsolutePath());
                    // The first branch that matches wins: video is tested before image, and a file
                    // the archive test accepts becomes "zip" even when its name ends in .apk.
                    if (FileTypeUtil.isVideo(f.getAbsolutePath())) {
                        VideoMetadataReader.readVideoMetadata(itemFile);
                        itemFile.type = "video";
                    } else if (FileTypeUtil.isImage(f.getAbsolutePath())) {
                        itemFile.type = "image";
                        if (fileType == 36) {
                            itemFile.type = "webp";
                        }
                    } else if (FileTypeUtil.isText(fileType)) {
                        itemFile.type = "txt";
                    } else if (FileTypeUtil.isDocument(fileType)) {
                        itemFile.type = "doc";
                    } else if (FileTypeUtil.isPdf(fileType)) {
                        itemFile.type = "pdf";
                    } else if (FileTypeUtil.isArchive(fileType)) {
                        itemFile.type = "zip";
                    } else if (f.getAbsoluteFile().toString().toLowerCase().endsWith(".apk")) {
                        itemFile.type = "apk";
                    } else if (FileTypeUtil.isAudio(fileType)) {
                        VideoMetadataReader.readVideoMetadata(itemFile);
                        itemFile.type = "audio";
                    } else {
                        itemFile.type = "other";
                    }
                    files.add(itemFile);
                    totalSize += itemFile.mSize;
                }
            }
            // Closes the reader chain and all three process streams, then ends the process. A
            // failure here is only printed.
            try {
                in.close();
                isr.close();
                reader.close();
                proc.getInputStream().close();
                proc.getErrorStream().close();
                proc.getOutputStream().close();
                proc.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.log("----> _scanApkFile Over!, size = " + files.size());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            scanFinished = true;
        }
    }


    /**
     * Does nothing until scanFiles has finished. scanFiles takes no lock, so this flag is what
     * holds the recount back while the list is still being filled.
     */
    public synchronized static void recalcTotalSize() {
        if (!scanFinished) {
            return;
        }
        scanFinished = false;
        totalSize = 0;
        for (VFile item : files) {
            totalSize += item.mSize;
        }
        scanFinished = true;
    }

    public synchronized static void startScan() {
        // Resets the state on the calling thread before the task is queued. From here on, readers
        // see scanFinished false. Synchronized like recalcTotalSize, so a sum in progress ends
        // before the list is cleared.
        stopped = false;
        files.clear();
        scanFinished = false;
        totalSize = 0;

        // Returns right away; scanFiles runs on the app executor.
        App.getInstance().executor.execute(() -> scanFiles());
    }
}
