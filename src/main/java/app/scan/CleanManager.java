/*
 * Holds shared static state for a clean (the candidate list, the user's selection, a cached total
 * size and the files being deleted) and carries out deletions. openCleanPage clears the selection
 * before showing the list. The two delete methods record a bounded preview in deletingFiles,
 * remove files on the app executor, then call StartupScanner.runScanStep with cleanCount.
 * showResult opens the result animation and adds the cleaned size to the stored total.
 */
package app.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.filemanager.FileManagerActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;
import com.renlavik.android.fila.virtual.VFile;

import app.model.ChangeEvent;
import app.trash.ui.TrashEvent;
import app.clean.util.TotalClearedStore;
import app.clean.helper.FileManager;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CleanManager {

    public static String currentPath;
    public static String currentName;
    public static List<VFile> cleanFiles = new ArrayList<>();
    public static HashSet<VFile> selectedFiles = new HashSet<>();
    public static boolean cleaning;
    /**
     * -1 means not yet computed. totalSize() fills it and reset() sets it back to -1.
     */
    public static long cachedTotalSize = -1;
    public static String largeFileLabel = "大文件";
    public static boolean scanDone;
    public static ArrayList<VFile> deletingFiles = new ArrayList<>();
    public static int cleanCount = 0;

    public static void openCleanPage(Context context) {
        // A null or empty candidate list shows a toast and opens nothing. Otherwise the earlier
        // selection is dropped, so the page starts with nothing selected.
        if (cleanFiles == null || cleanFiles.size() == 0) {
            ToastUtil.show(context, "暂时不需要清理");
            return;
        }
        selectedFiles.clear();
        context.startActivity(new Intent(context, FileManagerActivity.class));
    }

    public static long selectedSize() {
        if (selectedFiles == null || selectedFiles.size() == 0) {
            return 0L;
        }
        long size = 0;
        for (VFile f : selectedFiles) {
            size += f.mSize;
        }
        return size;
    }

    public static void reset() {
        cleanCount = 0;
        cleaning = false;
        cleanFiles = null;
        currentName = null;
        selectedFiles.clear();
        cachedTotalSize = -1;
        deletingFiles.clear();
        scanDone = false;
    }

    public static long totalSize() {
        // Needs a non-null cleanFiles when no cached value is held. Once computed, the sum is
        // returned unchanged until reset().
        if (cachedTotalSize >= 0) {
            return cachedTotalSize;
        }
        long totalSize = 0;
        for (VFile f : cleanFiles) {
            totalSize += f.mSize;
        }
        cachedTotalSize = totalSize;
        return totalSize;
    }

    public static void deleteSelected(List<VFile> files, HashSet<VFile> selectedFiles) {

        if (selectedFiles == null || selectedFiles.size() == 0) {
            return;
        }
        // deletingFiles is rebuilt from the selection with a post-increment test, so it stops at
        // 102 entries: count++ > 100 is first true when count is 101, right after the 102nd add.
        deletingFiles.clear();
        int count = 0;
        for (VFile f : selectedFiles) {
            deletingFiles.add(f);
            if (count++ > 100) {
                break;
            }
        }

        // Removal from the caller's list happens here, on the calling thread, before any file is
        // touched. The copy in selected lets the background task run after the caller changes its
        // set.
        List<VFile> selected = new ArrayList<>();
        for (VFile f : selectedFiles) {
            selected.add(f);
            files.remove(f);
        }
        App.getInstance().executor.execute(() -> {
            long totalSize = 0;
            // The class lock keeps two queued runs of this method from running their delete loops
            // and scan steps at the same time.
            synchronized (CleanManager.class) {
                for (VFile item : selected) {
                    totalSize += item.mSize;
                    try {
                        // File.delete returns false on failure rather than throwing.
                        new File(item.realPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StartupScanner.runScanStep(CleanManager.cleanCount);

            }
        });
    }

    public static void deleteFiles(List<VFile> selected) {
        deletingFiles.clear();
        int count = 0;
        for (VFile f : selected) {
            deletingFiles.add(f);
            if (count++ > 100) {
                break;
            }
        }

        // Unlike deleteSelected, this path deletes recursively and takes no lock. It also asks the
        // media scanner to rescan each path whose type is not "other".
        App.getInstance().executor.execute(() -> {
            long totalSize = 0;

            for (VFile item : selected) {

                totalSize += item.mSize;
                try {
                    File itemFile = new File(item.realPath);
                    FileManager.deleteRecursively(item.realPath);
                    if (!TextUtils.equals(item.type, "other")) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(itemFile));
                        App.getInstance().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The caller's list is emptied on the worker thread once the loop ends, so it must not
            // be read or reused after the call.
            selected.clear();

            // The trash refresh event is posted on the main thread two seconds later, while the
            // scan step runs right away on the worker.
            new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new TrashEvent(-1)), 2000);
            StartupScanner.runScanStep(CleanManager.cleanCount);
        });
    }

    //启动清理效果
    public static void showResult(Activity context, String type, long size, boolean killSelf) {
        context.overridePendingTransition(0, 0);

        Intent intent = new Intent(context, FunctionAnimActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("size", size);

        //通知完成数量变更
        context.startActivity(intent);
        // The one place a clean adds its size to the cleared total.
        TotalClearedStore.addTotal(size);
        EventBus.getDefault().post(new ChangeEvent(0));
        if (killSelf) {
            context.finish();
        }
    }
}
