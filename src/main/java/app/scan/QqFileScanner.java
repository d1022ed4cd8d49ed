/*
 * Lists files from three directories, one per scan method, and records each file with a byte total
 * per category. searchAll clears the state and then runs scanQqFiles, scanQqImages and
 * scanQqVideos in that order. Each of them writes its directory into the shared listAllCommand,
 * starts it, and turns every output line naming a non-empty file into a VFile. The first method
 * types each file by extension and fills allFiles; the second fills imageFiles and the third fills
 * videoFiles. Once all three have run, searchDone is set and a TrashEvent of the QQ type is
 * posted; recalcSizes can later rebuild the totals from the lists.
 */
package app.scan;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.clean.list.CleanListAdapter;
import app.clean.util.Logger;
import app.trash.ui.TrashEvent;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;
import shell.ShellCommands;
import shell.ShellExecutor;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * Collects files from three fixed directories under the storage root from App.getInstance().getStorage().getRootPath(). Results
 * live in static fields, so only one search should run at a time, and searchAll resets every field
 * first.
 */
public class QqFileScanner {
    /**
     * False while a search or re-sum is running, and volatile so that pollers on other threads see
     * the change.
     */
    public static volatile boolean searchDone;

    /**
     * Each list is paired with a total: videoFiles with videoSize, imageFiles with imageSize, and
     * allFiles with fileSize.
     */
    public static ArrayList<VFile> videoFiles = new ArrayList<>();
    public static ArrayList<VFile> docFiles = new ArrayList<>();
    public static ArrayList<VFile> imageFiles = new ArrayList<>();
    public static ArrayList<VFile> allFiles = new ArrayList<>();
    public static long fileSize;
    public static long videoSize;
    public static long imageSize;
    public static long docSize;

    public static HashSet<String> seenPaths = new HashSet<>();

    public static boolean cancelled = false;

    public static long randomBaseSize;
    public static long randomExtraSize;


    /**
     * Not synchronized, unlike recalcSizes. A re-sum requested during a search finds searchDone
     * false and returns at once without changing anything.
     */
    public static void searchAll() {
        searchDone = false;
        seenPaths.clear();
        videoFiles.clear();
        docFiles.clear();
        imageFiles.clear();
        allFiles.clear();

        docSize = 0;
        fileSize = 0;
        imageSize = 0;
        videoSize = 0;

        randomBaseSize = new Random().nextInt(10 * 1024 * 1024) + 19 * 1024 * 1024;
        randomExtraSize = new Random().nextInt(5 * 1024 * 1024) + 5 * 1024 * 1024;

        // These must run one after another, because all three write index 1 of the same command
        // array. Each method catches its own exceptions, so a failure in one does not stop the
        // next.
        scanQqFiles();
        scanQqImages();
        scanQqVideos();
        Logger.logDebugDefault("qq do Search Done: ");
        searchDone = true;
        EventBus.getDefault().post(new TrashEvent(CleanListAdapter.TYPE_QQ));
    }

    /**
     * Returns at once while searchDone is false. Otherwise it rebuilds each total from its own
     * list; for example, video entries of 3 MiB and 5 MiB give a videoSize of 8 MiB.
     */
    public static synchronized void recalcSizes() {
        if (!searchDone) {
            return;
        }
        searchDone = false;

        docSize = 0;
        fileSize = 0;
        imageSize = 0;
        videoSize = 0;
        for (VFile f : videoFiles) {
            videoSize += f.mSize;
        }
        for (VFile f : docFiles) {
            docSize += f.mSize;
        }
        for (VFile f : imageFiles) {
            imageSize += f.mSize;
        }
        for (VFile f : allFiles) {
            fileSize += f.mSize;
        }
        searchDone = true;
    }

    public static void scanQqFiles() {
        try {

            String[] qqFileCmd;

            // This is the same array object as ShellCommands.listAllCommand, not a copy, so
            // setting index 1 below changes it for every other user of that command.
            qqFileCmd = ShellCommands.listAllCommand;

            Process process = null;

            String tencentPath =
                    App.getInstance().getStorage().getRootPath() + "/Android/data/com.tencent.mobileqq/tencent/qqfile_recv/";
            qqFileCmd[1] = tencentPath;

            process = ShellExecutor.startProcess(qqFileCmd, null);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader inputReader = new BufferedReader(inputStreamReader);

            String result;
            // The cancel flag is checked after each readLine. Once it is set, the rest of the
            // output is left unread and the process is closed below.
            while ((result = inputReader.readLine()) != null && !cancelled) {
                File f = new File(result);
                if (f.isFile() && f.length() != 0) {
                    VFile vf = new VFile(App.getInstance().getStorage().getRootPath(), result, "", f.lastModified(),
                                         f.length(), f.getName(), f.getPath());

                    // The extension code is computed once and shared by the txt, doc, pdf, zip and
                    // audio checks. The video and image checks take the path instead.
                    int code = FileTypeUtil.getExtCode(f.getAbsolutePath());

                    // The first check that matches decides the type. The ".apk" suffix test, on
                    // the lower-cased path, runs only when none of the earlier checks matched. So
                    // "Setup.APK" becomes "apk" in that case, and a file that no check matches
                    // becomes "other".
                    if (FileTypeUtil.isVideo(f.getAbsolutePath())) {
                        // Video and audio files are both passed to the metadata reader, which
                        // fills in fields on vf. The other types are not.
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

                    // Every kept file goes into allFiles whatever its type. imageFiles and
                    // videoFiles are filled only by their own directory scans.
                    allFiles.add(vf);


                    fileSize += vf.mSize;
                }
            }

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
            Logger.log("----> qq down Over!, size = " + allFiles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanQqImages() {
        try {

            String[] qqFileCmd;

            qqFileCmd = ShellCommands.listAllCommand;

            Process process = null;

            // This directory sits directly under the storage root rather than under Android/data.
            String tencentPath = App.getInstance().getStorage().getRootPath() + "/tencent/QQ_images/";

            qqFileCmd[1] = tencentPath;

            process = ShellExecutor.startProcess(qqFileCmd, null);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader inputReader = new BufferedReader(inputStreamReader);

            String result;
            while ((result = inputReader.readLine()) != null && !cancelled) {
                File f = new File(result);
                if (f.isFile() && f.length() != 0) {
                    VFile vf = new VFile(App.getInstance().getStorage().getRootPath(), result, "", f.lastModified(),
                                         f.length(), f.getName(), f.getPath());


                    // Every non-empty file here is typed "image" without any extension check.
                    vf.type = "image";

                    imageFiles.add(vf);
                    imageSize += vf.mSize;
                }
            }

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

            Logger.log("----> qq image Over!, size = " + imageFiles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanQqVideos() {
        try {
            String[] qqFileCmd;

            qqFileCmd = ShellCommands.listAllCommand;

            Process process = null;

            String tencentPath =
                    App.getInstance().getStorage().getRootPath() + "/Android/data/com.tencent.mobileqq/tencent/mobileqq" +
                    "/shortvideo/";
            qqFileCmd[1] = tencentPath;

            process = ShellExecutor.startProcess(qqFileCmd, null);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader inputReader = new BufferedReader(inputStreamReader);

            String result;
            while ((result = inputReader.readLine()) != null && !cancelled) {
                File f = new File(result);
                if (f.isFile() && f.length() != 0) {
                    VFile vf = new VFile(App.getInstance().getStorage().getRootPath(), result, "", f.lastModified(),
                                         f.length(), f.getName(), f.getPath());

                    // Typed "video" without reading metadata, unlike the videos that scanQqFiles
                    // finds.
                    vf.type = "video";

                    videoFiles.add(vf);

                    videoSize += vf.mSize;
                }
            }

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

            Logger.log("----> qq video Over!, size = " + videoFiles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
