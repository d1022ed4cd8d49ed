/*
 * Coordinates the app's scanners through their static completion flags. refreshScans throttles
 * reruns and clears every flag through resetFlags, which also posts TrashEvent(-1). It then runs
 * one background task that may extract assets first and then calls startScans. isReady is true
 * only when all ten flags are set. runScanStep maps a numeric code to one scanner's size
 * recalculation on the executor. extractAssets and copyStream copy matching assets into the app's
 * files directory.
 */
package app.scan;

import android.content.Context;
import android.content.res.AssetManager;

import com.renlavik.android.fila.core.App;

import app.trash.ui.TrashEvent;
import shell.ShellExecutor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 统一调度各扫描器：判断是否全部就绪、重置就绪标志、启动扫描以及按编号重算大小。
 */
public class StartupScanner {
    /**
     * 0 means no refresh has run yet. Otherwise it holds the start time of the last refresh in
     * milliseconds.
     */
    public static long lastRunTime = 0L;

    /**
     * A single scanner that has not finished keeps the whole result false.
     */
    public static boolean isReady(){
        return FileScanner.scanFinished
                && AudioScanner.scanFinished
                && DocScanner.scanFinished
                && LargeFileScanner.ready
                && ImageScanner.ready
                && QqFileScanner.searchDone
                && RecentFileScanner.scanDone
                && AppCacheScanner.scanDone
                && VideoScanner.scanDone
                && ScanResult.scanFinished;
    }

    /**
     * 30 分钟内不重复扫描；非首次运行时仅在上一轮全部就绪后才重扫。
     * 首次运行时先从 assets 解压相关文件再开始扫描。
     */
    public static void refreshScans() {
        // The window is 30 * 60 * 1000 = 1,800,000 ms. A call 1,000,000 ms after the last run
        // returns at once, while one 2,000,000 ms after it goes on to the readiness check.
        if (lastRunTime > 0 && System.currentTimeMillis() - lastRunTime <= 30 * 60 * 1000) {
            return;
        }
        boolean needExtract = false;
        // The first run skips the readiness check, because every flag starts out false.
        if (lastRunTime == 0) {
            needExtract = true;
        } else if (!isReady()){
            return;
        }
        // The timestamp is set before the background work starts, so calls made while the scans
        // are running return early.
        lastRunTime = System.currentTimeMillis();
        resetFlags();
        final boolean doExtract = needExtract;
        App.getInstance().executor.execute(() -> {
            // Each extraction has its own try, so one failure neither blocks the others nor stops
            // the scans from starting.
            if (doExtract) {
                try {
                    extractAssets("fuck456");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extractAssets("fuck123");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extractAssets("fuck789");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs in the same task after extraction, so the extracted files exist before any scan
            // begins.
            startScans(App.getInstance());
        });
    }

    public static void resetFlags(){
        FileScanner.scanFinished = false;
        AudioScanner.scanFinished = false;
        DocScanner.scanFinished = false;
        LargeFileScanner.ready = false;
        ImageScanner.ready = false;
        QqFileScanner.searchDone = false;
        RecentFileScanner.scanDone = false;
        AppCacheScanner.scanDone = false;
        VideoScanner.scanDone = false;
        ScanResult.scanFinished = false;
        // Posted after every flag is cleared, so listeners see the not-ready state.
        EventBus.getDefault().post(new TrashEvent(-1));
    }

    public static void startScans(Context context){
        // ShellExecutor gets the application context before LargeFileScanner starts its shell
        // process.
        ShellExecutor.setContext(App.getInstance());
        // Some scanners start their own background work, while the rest are queued on the App
        // executor here.
        LargeFileScanner.resetScan();
        DuplicateScanner.startScan();
        App.getInstance().executor.execute(() -> ImageScanner.scanImages(context));
        App.getInstance().executor.execute(() -> VideoScanner.scanVideos(context));
        App.getInstance().executor.execute(() -> DocScanner.scanDocuments(context));
        App.getInstance().executor.execute(() -> AudioScanner.scanAudio(context));
        DownloadScanner.startScan();
        FileScanner.startScan();
        App.getInstance().executor.execute(() -> ScanResult.scanAll());
        App.getInstance().executor.execute(() -> QqFileScanner.searchAll());
        App.getInstance().executor.execute(() -> RecentFileScanner.scanRecent(App.getInstance()));
        App.getInstance().executor.execute(() -> AppCacheScanner.scanAppCaches());
    }

    /**
     * Codes 111 to 122 (skipping 120) each pick one recalculation. Any other code queues a task
     * that does nothing.
     */
    public static void runScanStep(int what) {
        App.getInstance().executor.execute(() -> {
            switch (what) {
                case 111:
                    ImageScanner.updateSizes();
                    break;
                case 112:
                    AudioScanner.recalcTotalSize();
                    break;
                case 113:
                    VideoScanner.recalcTotalSize();
                    break;
                case 114:
                    DocScanner.recalcTotalSize();
                    break;
                case 115:
                    FileScanner.recalcTotalSize();
                    break;
                case 116:
                    DownloadScanner.recomputeTotalSize();
                    break;
                case 117:
                    LargeFileScanner.updateTotalSize();
                    break;
                case 118:
                    QqFileScanner.recalcSizes();
                    break;
                case 119:
                    ScanResult.recalcAll();
                    break;
                case 121:
                    AppCacheScanner.recalcSize();
                    break;
                case 122:
                    DuplicateScanner.recomputeTotalSize();
                    break;
            }
        });
    }

    /**
     * Copies every asset at the assets root whose name contains name into getFilesDir() under the
     * same name. FileOutputStream overwrites any existing copy. If listing fails, nothing is
     * copied. A file whose copy fails is deleted, and both streams are closed in finally.
     */
    public static void extractAssets(String name) {
        AssetManager assetManager = App.getInstance().getAssets();
        String[] values = null;
        try {
            values = assetManager.list("");
        } catch (IOException e) {
        }
        if (values != null) {
            for (String filename : values) {
                // A substring match, so one name can select several assets.
                if (filename.contains(name)) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        File outFile = new File(App.getInstance().getFilesDir(), filename);
                        out = new FileOutputStream(outFile);
                        copyStream(in, out);
                        try {
                            // waitFor blocks until chmod exits. A chmod failure is only printed
                            // and the copied file is kept.
                            Runtime.getRuntime().exec("chmod 755 " + outFile.getAbsolutePath()).waitFor();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        // A half-copied binary must not stay behind to be run later.
                        new File(App.getInstance().getFilesDir(), filename).delete();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 1,024-byte chunks and writes only the bytes actually read. For example, 2,500
     * bytes go out as 1,024, 1,024 and 452. Neither stream is closed here; the caller does that.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
