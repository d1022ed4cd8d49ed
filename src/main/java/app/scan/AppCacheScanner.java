/*
 * Collects the non-empty files under a fixed list of per-app cache directories on shared storage,
 * and keeps them with their byte total in static fields. scanAppCaches clears that state first.
 * For each directory it writes the path into the shared find command and passes the command to
 * runFindCommand, which appends each listed file that qualifies. When every directory has been
 * walked, scanAppCaches sets scanDone and posts a TrashEvent of the video type. Listeners can then
 * read cacheFiles and totalSize, and recalcSize can later re-sum that total from the list.
 */
package app.scan;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.clean.util.Logger;
import app.trash.ui.TrashEvent;
import shell.ShellCommands;
import shell.ShellExecutor;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

public class AppCacheScanner {
    /**
     * Stays false from the start of a scan or re-sum until the list and total are complete. It is
     * volatile so that a polling thread sees the change.
     */
    public static volatile  boolean scanDone;

    public static ArrayList<VFile> cacheFiles = new ArrayList<>();
    public static long totalSize = 0;
    public static boolean cancelled;

    public static HashSet<String> scannedDirs = new HashSet<>();

    /**
     * This is synchronized on the class, so it never overlaps recalcSize. The calling thread is
     * blocked for the whole walk, because each find process is read to its end before the next one
     * starts.
     */
    public static synchronized void scanAppCaches() {
        scanDone = false;
        scannedDirs.clear();
        cacheFiles.clear();
        totalSize = 0;

        String prefix = App.getInstance().getStorage().getRootPath();
        File toFindFiles[] = {
                new File(prefix + "/Android/data/com.ss.android.ugc.aweme/cache/picture/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.aweme/cache/ttcjpayWebData/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.aweme/cache/liveSplashCache/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.aweme/cache/splashCache/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.aweme/cache/awemeSplashCache/"),
                // 快手
                new File(prefix + "/Android/data/com.smile.gifmaker/cache/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.live/offline_x/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.live/splashCache/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.live/cache/ttcjpayWebData/"),
                new File(prefix + "/Android/data/com.ss.android.ugc.live/cache/picture/"),

                // 今日头条极速版
                new File(prefix + "/Android/data/com.ss.android.article.lite/weboffline/"),
                new File(prefix + "/Android/data/com.ss.android.article.lite/cache/ttcjpayWebData"),
                new File(
                        prefix + "/Android/data/com.ss.android.article.lite/cache/picasso-cache"),
                new File(prefix + "/Android/data/com.ss.android.article.lite/cache/hashedimages"),

                //西瓜视频
                new File(prefix + "/Android/data/com.ss.android.article.video/weboffline/"),
                new File(prefix + "/Android/data/com.ss.android.article.video/cache/ttcjpayWebData"),

                // 今日头条
                new File(prefix + "/Android/data/com.ss.android.article.news/weboffline/"),
                new File(prefix + "/Android/data/com.ss.android.article.news/cache/ttcjpayWebData"),
                new File(prefix + "/Android/data/com.ss.android.article.news/files/logs"),
        };

        for (File f : toFindFiles) {
            scannedDirs.add(f.getAbsolutePath());
            // The command array is shared and filled in place, with index 1 holding the start
            // directory. Each pass overwrites the previous value, so two scans must not run at
            // once.
            ShellCommands.findEverythingCommand[1] = new File(f, "").getAbsolutePath();
            runFindCommand(ShellCommands.findEverythingCommand);
        }

        Logger.log("----> shortvideo Over!, size = " + cacheFiles.size());
        scanDone = true;
        // The event is posted only after scanDone is true, so a handler that reads cacheFiles sees
        // the finished list.
        EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_VIDEO));
    }

    /**
     * Starts the command and reads its standard output one line at a time, treating each line as a
     * path. Any exception is printed and swallowed, so a directory that fails adds nothing and the
     * scan moves on to the next.
     */
    public static void runFindCommand(String[] currCmd) {
        try {

            Process process = ShellExecutor.startProcess(currCmd, null);
            String result;

            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader inputReader = new BufferedReader(inputStreamReader);
            // Cancelling takes effect at the next line. Output left after that point is not read
            // before the process is closed and destroyed.
            while ((result = inputReader.readLine()) != null && !cancelled) {
                File f = new File(result);
                // Drops directories, missing paths and empty files. For example, a 0-byte
                // placeholder is skipped, while a 4096-byte file is kept, typed "others" and adds
                // 4096 to totalSize.
                if (f.isFile() && f.length() != 0) {
                    VFile vf = new VFile(App.getInstance().getStorage().getRootPath(), result, "", f.lastModified(),
                                         f.length(), f.getName(),
                                         f.getPath());
                    cacheFiles.add(vf);
                    vf.type = "others";
                    totalSize += vf.mSize;
                }
            }

            // This cleanup runs only when reading ends normally. An exception while reading jumps
            // straight to the outer catch.
            try {
                inputStream.close();
                inputStreamReader.close();
                inputReader.close();

                process.getInputStream().close();

                process.getErrorStream().close();
                process.getOutputStream().close();
                process.destroy();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as QqFileScanner.recalcSizes: it does nothing during a scan, and scanDone stays
     * false while summing. Synchronized like scanAppCaches, so a scan and a sum never overlap.
     */
    public static synchronized void recalcSize() {
        if (!scanDone) {
            return;
        }
        scanDone = false;
        totalSize = 0;
        // Sums the sizes stored in the list without touching the files on disk, so after entries
        // are removed from cacheFiles the total matches it again.
        for (VFile vf : cacheFiles) {
            totalSize += vf.mSize;
        }
        scanDone = true;
    }
}
