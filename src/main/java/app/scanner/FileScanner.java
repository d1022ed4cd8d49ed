/*
 * Walks the storage root for junk in two independent cold Observables: one reports whole cache
 * folders, the other reports loose .apk, temporary and log files. Each find is appended to its
 * list and added to the running total under the scanner's lock, then emitted. The caller chooses
 * the threads by how it subscribes. A shared cancel flag, checked before each folder entry, ends
 * both walks early. The lists and the total keep growing across subscriptions and are never reset.
 */
package app.scanner;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The junk scanner of the trash page. It walks the storage root in two stages and emits each
 * junk entry it finds:
 * - scanCache: every non-empty folder named "cache" or ".cache", as one entry whose tag holds its
 *   byte count;
 * - scanOthers: every non-empty .apk, temporary (.tmp, .temp) and .log file.
 * The four lists and the running total stay with the scanner; setCancelled(true) stops a walk.
 */
public class FileScanner {

    private final List<VFile> cacheFiles = new ArrayList<>();
    private final List<VFile> apkFiles = new ArrayList<>();
    private final List<VFile> tempFiles = new ArrayList<>();
    private final List<VFile> logFiles = new ArrayList<>();
    /**
     * volatile so readers on other threads see the latest total. Updates happen only under the
     * lock in add.
     */
    private volatile long totalSize;
    /**
     * Never cleared by a scan, so after setCancelled(true) every later walk ends at once until the
     * flag is set back to false.
     */
    private volatile boolean cancelled;

    /**
     * Read once when the scanner is created; both walks start from this path.
     */
    private final String rootPath = App.getInstance().getStorage().getRootPath();

    public Observable<VFile> scanCache() {
        // The walk runs on the subscribing thread each time the Observable is subscribed.
        // Subscribing twice walks twice and adds every entry to the lists a second time.
        return Observable.create(emitter -> {
            walkCache(new File(rootPath), emitter);
            // onComplete is sent after a cancel too, so downstream a cancelled walk looks like one
            // that finished. After disposal, RxJava drops the signal.
            emitter.onComplete();
        });
    }

    public Observable<VFile> scanOthers() {
        return Observable.create(emitter -> {
            walkOthers(new File(rootPath), emitter);
            emitter.onComplete();
        });
    }

    private boolean stopped(ObservableEmitter<VFile> emitter) {
        return cancelled || emitter.isDisposed();
    }

    private void walkCache(File dir, ObservableEmitter<VFile> emitter) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (stopped(emitter)) {
                return;
            }
            // Plain files are skipped in this stage; scanOthers handles them.
            if (!child.isDirectory()) {
                continue;
            }
            String name = child.getName().toLowerCase(Locale.ROOT);
            // The match ignores case, so Cache and .CACHE count too. A matching folder is counted
            // whole and not entered, so cache folders nested inside it are not reported
            // separately.
            if (name.equals("cache") || name.equals(".cache")) {
                long size = sizeOf(child);
                if (size > 0) {
                    VFile entry = newEntry(child, size);
                    // tag carries the folder's byte count as text, for example "52428800" for 50
                    // MiB.
                    entry.tag = String.valueOf(size);
                    add(cacheFiles, entry, emitter);
                }
            } else {
                walkCache(child, emitter);
            }
        }
    }

    private void walkOthers(File dir, ObservableEmitter<VFile> emitter) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (stopped(emitter)) {
                return;
            }
            // Every folder is entered, including cache folders, so a log file inside a cache
            // folder counts in both stages and twice in totalSize.
            if (child.isDirectory()) {
                walkOthers(child, emitter);
                continue;
            }
            long size = child.length();
            if (size == 0) {
                continue;
            }
            String name = child.getName().toLowerCase(Locale.ROOT);
            // Only the last suffix decides: x.apk.tmp ends with .tmp and is treated as temporary.
            if (name.endsWith(".apk")) {
                add(apkFiles, newEntry(child, size), emitter);
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                add(tempFiles, newEntry(child, size), emitter);
            } else if (name.endsWith(".log")) {
                add(logFiles, newEntry(child, size), emitter);
            }
        }
    }

    private VFile newEntry(File file, long size) {
        String path = file.getAbsolutePath();
        // Shown under its place on the storage: <root>/Download/a.apk shows as Download/a.apk.
        String name = path.startsWith(rootPath + "/") ? path.substring(rootPath.length() + 1) : path;
        // A path outside the root keeps its full absolute path as the display name.
        VFile entry = new VFile(path, name);
        entry.mSize = size;
        entry.mDate = file.lastModified();
        return entry;
    }

    private void add(List<VFile> list, VFile entry, ObservableEmitter<VFile> emitter) {
        // The lock keeps each list in step with the total when both stages run at once on
        // different threads. onNext runs outside the lock, so a slow subscriber does not hold it.
        synchronized (this) {
            list.add(entry);
            totalSize += entry.mSize;
        }
        emitter.onNext(entry);
    }

    private long sizeOf(File file) {
        // A plain file is sized directly. A folder listFiles cannot read counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Returns the live list, which keeps growing while a scan runs.
     */
    public List<VFile> getCacheFiles() {
        return cacheFiles;
    }

    public List<VFile> getApkFiles() {
        return apkFiles;
    }

    public List<VFile> getTempFiles() {
        return tempFiles;
    }

    public List<VFile> getLogFiles() {
        return logFiles;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
