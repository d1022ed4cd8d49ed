/*
 * Gathers lists of recent media files for the UI and delivers most of them as RxJava Observables.
 * Some results are cached in Paper. preloadLastFile and preloadCameraShortVideo first emit the
 * cached list if one exists, then scan the disk, emit fresh results, and write the cache back.
 * Recent files come from two sources: a shell command run over each default directory, and direct
 * listing of the DCIM and Camera folders. Candidates are filtered by file extension type and by
 * VFile equality against lists already chosen. awaitScannedVideos instead blocks until
 * VideoScanner signals that its scan is done.
 */
package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import app.clean.helper.PathConstants;
import app.scan.VideoScanner;
import app.util.FileTypeUtil;
import app.util.VideoMetadataReader;
import shell.ShellCommands;
import shell.ShellExecutor;
import shell.ShellResult;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.utils.VFileOrderType;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.storage.helpers.OrderType;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Keep
public class LocalApi {

    /**
     * Both paths are rebuilt from the app's storage DCIM directory on each call, and camera() is
     * its Camera subfolder.
     */
    public static String DCIM() {
        return new File(App.getInstance().getStorage().getDcimDir()).getAbsolutePath();
    }

    public static String camera() {
        return new File(App.getInstance().getStorage().getDcimDir(), "Camera").getAbsolutePath();
    }

    // Adds matching DCIM files to selected while leftCount is positive; the returned list is always empty.
    // A DCIM folder that cannot be listed adds nothing.
    public static List<VFile> fetchLastDCIMFiles(List<VFile> selected, int leftCount) {
        // The scan follows listFiles order, which is unspecified. After leftCount reaches 0, the
        // next file of a matching type stops the loop.
        List<VFile> files = new ArrayList<>();
        // null when the folder is missing or cannot be listed
        File[] children = new File(DCIM()).listFiles();
        if (children != null) {
            for (File f : children) {
                int type = FileTypeUtil.getFileType(FileTypeUtil.getExtension(f.getAbsolutePath()));
                if (FileTypeUtil.isVideoType(type) || FileTypeUtil.isDocumentType(type)
                        || FileTypeUtil.isApkType(type) || FileTypeUtil.isImageType(type)
                        || FileTypeUtil.isAudioType(type) || FileTypeUtil.isTextType(type) || FileTypeUtil.isArchiveType(type)) {
                    if (leftCount > 0) {
                        if (!selected.contains(new VFile(f.getAbsolutePath(), f.getName()))) {
                            selected.add(new VFile(f.getAbsolutePath(), f.getName()));
                            leftCount--;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return files;
    }

    /**
     * Runs the shared recent-files shell command for one directory and treats each output line as
     * a file path. It keeps paths that are not hidden, not already in selected, and of a listed
     * type. A failed command gives an empty list.
     */
    public static List<VFile> fetchLastFile(List<VFile> selected, String path) {
        String[] cmd = ShellCommands.recentFilesCommand.clone();
        // Index 2 of this call's copy of the shared command array carries the directory, so calls
        // on other threads keep their own.
        cmd[2] = path;
        ShellResult result = ShellExecutor.execute(cmd, null);
        List<VFile> files = new ArrayList<>();
        if (result.isSuccess()) {
            for (String s : result.lines) {
                File f = new File(s);
                if (PathConstants.isHiddenPath(f)) {
                    continue;
                }

                if (selected.contains(new VFile(f.getAbsolutePath(), f.getName()))) {
                    continue;
                }
                int type = FileTypeUtil.getFileType(FileTypeUtil.getExtension(s));
                if (FileTypeUtil.isVideoType(type) || FileTypeUtil.isDocumentType(type)
                        || FileTypeUtil.isApkType(type) || FileTypeUtil.isImageType(type)
                        || FileTypeUtil.isAudioType(type) || FileTypeUtil.isTextType(type) || FileTypeUtil.isArchiveType(type)) {
                    files.add(new VFile(f.getAbsolutePath(), f.getName()));
                }
            }
        }
        return files;

    }

    /**
     * A missing trailing slash is added, so "/sdcard/Download" is passed as "/sdcard/Download/".
     * Results from all directories are appended in the order of defaultDirs.
     */
    public static List<VFile> fetchLastFiles(List<VFile> selected) {
        List<VFile> files = new ArrayList<>();
        for (String s : PathConstants.defaultDirs) {
            if (!s.endsWith("/")) {
                s += "/";
            }
            files.addAll(fetchLastFile(selected, s));
        }
        return files;
    }

    /**
     * Emits up to two lists. The first is the cached short-video list, sorted by date. The second
     * holds only videos in Camera and DCIM that are not yet cached; metadata is read for each of
     * these before it is emitted. Only when new videos exist are the cache and the new items
     * merged, sorted and rewritten. With no new videos the cache stays as it was, and only the
     * cached emission (if any) happens.
     */
    public static Observable<List<VFile>> preloadCameraShortVideo() {
        return Observable.create((ObservableOnSubscribe<List<VFile>>) emitter -> {
            List<VFile> files = new ArrayList<>();
            if (Paper.book().contains("short_video")) {
                files = Paper.book().read("short_video");
                Collections.sort(files, VFileOrderType.DATE.getComparator());
                emitter.onNext(files);
            }

            List<File> source = new ArrayList<>();
            source.addAll(
                    App.getInstance().getStorage().listFiles(camera())
            );

            source.addAll(
                    App.getInstance().getStorage().listFiles(DCIM())
            );
            List<VFile> now_files = new ArrayList<>();
            VFile vFile;
            for (File f : source) {
                vFile = new VFile(f.getAbsolutePath(), f.getName());
                // The contains test depends on VFile equality, so a file already in the cache is
                // neither re-read nor emitted again.
                if (FileTypeUtil.isVideo(f.getAbsolutePath()) && !files.contains(vFile)) {
                    VideoMetadataReader.readVideoMetadata(vFile);
                    now_files.add(vFile);
                }
            }

            if (!now_files.isEmpty()) {
                Collections.sort(now_files, VFileOrderType.DATE.getComparator());
                emitter.onNext(now_files);
                List<VFile> realVideos = new ArrayList<>();
                realVideos.addAll(files);
                realVideos.addAll(now_files);

                Collections.sort(realVideos, VFileOrderType.DATE.getComparator());
                files = realVideos;
                Paper.book().delete("short_video");
                Paper.book().write("short_video", files);
            }
            emitter.onComplete();
        });
    }

    /**
     * The scan runs on the subscribing thread and blocks it. wait releases the scanner lock, and
     * the loop checks scanDone again after every wake. The list emitted is the scanner's own list
     * object.
     */
    public static Observable<List<VFile>> awaitScannedVideos() {
        return Observable.create((ObservableOnSubscribe<List<VFile>>) emitter -> {
            // Waits until the video scan has finished and notified on the scanner class.
            synchronized (VideoScanner.class) {
                while (!VideoScanner.scanDone) {
                    try {
                        VideoScanner.class.wait();
                    } catch (Exception e) {
                        // Interrupted by a dispose: the wait ends with no emission.
                        e.printStackTrace();
                        return;
                    }
                }
                emitter.onNext(VideoScanner.videoFiles);
                emitter.onComplete();
            }
        });
    }

    /**
     * The cached list is emitted first. It also serves as the exclusion list for every later scan,
     * so cached files are not gathered twice.
     */
    public static Observable<List<VFile>> preloadLastFile() {
        return Observable.create((ObservableOnSubscribe<List<VFile>>) emitter -> {
            List<VFile> selected = new ArrayList<>();

            if (Paper.book().contains("last_file")) {
                selected = Paper.book().read("last_file");
                Collections.sort(selected, VFileOrderType.DATE.getComparator());
                emitter.onNext(selected);
            }
            List<VFile> last_files = fetchLastFiles(selected);
            // Fewer than 10 shell results triggers a top-up of up to 10 Camera files that are in
            // neither list.
            if (last_files.size() < 10) {
                last_files.addAll(fetchLastDCIMFiles(selected, last_files));
            }

            last_files.addAll(selected);
            Collections.sort(last_files, VFileOrderType.DATE.getComparator());
            // The merged list is capped at 10 after sorting. For example, 4 shell results + 10
            // Camera files + 3 cached files give 17 files, and the first 10 by the DATE order are
            // kept.
            if (last_files.size() >= 10) {
                last_files = last_files.subList(0, 10);
            } else {
                // The returned empty list is ignored; this call adds into last_files directly. For
                // example, size 7 gives leftCount 3, so up to 3 are added.
                fetchLastDCIMFiles(last_files, 10 - last_files.size());
                Collections.sort(last_files, VFileOrderType.DATE.getComparator());
            }

            emitter.onNext(last_files);
            Paper.book().write("last_file", last_files);
            emitter.onComplete();
        });
    }

    /**
     * Lists the Camera folder, sorts it with OrderType.DATE, and takes at most 10 regular files
     * that are videos or images. Files found in either list are skipped. A missing or unreadable
     * folder gives an empty list.
     */
    public static List<VFile> fetchLastDCIMFiles(List<VFile> selected, List<VFile> now_selected) {
        File file = new File(camera());

        File[] children = file.listFiles();
        if (children == null) {
            return new ArrayList<>();
        }
        List<File> files = new ArrayList<>(Arrays.asList(children));
        Collections.sort(files, OrderType.DATE.getComparator());

        List<VFile> dcim_files = new ArrayList<>(10);
        for (File f : files) {
            // The check runs before each file, so the list never grows beyond 10 entries.
            if (dcim_files.size() >= 10) {
                break;
            }

            if (!selected.contains(new VFile(f.getAbsolutePath(), f.getName()))
                    && !now_selected.contains(new VFile(f.getAbsolutePath(), f.getName()))) {
                if (f.isFile()) {
                    if (FileTypeUtil.isVideo(f.getAbsolutePath())
                            || FileTypeUtil.isImage(f.getAbsolutePath())) {
                        dcim_files.add(new VFile(f.getAbsolutePath(), f.getName()));
                    }
                }
            }
        }

        return dcim_files;
    }
}
