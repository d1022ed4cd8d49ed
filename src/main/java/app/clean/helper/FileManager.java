/*
 * Runs file delete, unzip, zip and copy work on the app's background executor and reports each
 * result through FileOpCallback on the main thread; rename runs inline on the caller's thread. The
 * confirm methods show a warning dialog whose confirm listener dismisses it and then calls the
 * matching worker method, so the worker methods can also be called directly. Each worker first
 * shows a non-cancellable progress dialog, does the file work on the executor, then uses
 * executeOnMain to update or dismiss the dialog and invoke the callback. A fully successful delete
 * also posts a "delete" bundle on BundleBus, and copying goes through makeCopy and copyFileMapped.
 */
package app.clean.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.base.BundleBus;
import app.clean.zip.ZipArchiver;
import app.uikit.dialog.BaseDialogFragment;
import app.uikit.dialog.ProgressDialogFragment;
import app.uikit.dialog.WarnDialogFragment;
import app.util.FragmentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * FileManager — 统一处理文件的删除、解压、压缩、复制与重命名。
 */
public class FileManager {

    // ── 回调接口 ────────────────────────────────────────────────────────────

    /**
     * 操作完成回调。
     *
     * @param mode   操作模式：-1 删除，-3 解压，-4 压缩，-5 复制；压缩、复制失败时为 0
     * @param success 操作是否成功
     * @param affectedFiles 受影响的文件列表（删除传原列表，其余传生成的文件列表；压缩、复制失败时为 null）
     */
    public interface FileOpCallback {
        void onResult(int mode, boolean success, List<VFile> affectedFiles);
    }

    // ── 删除 ────────────────────────────────────────────────────────────────

    /**
     * 弹出确认弹窗，用户确认后删除文件。
     *
     * @param context      Activity Context
     * @param files        要删除的文件列表
     * @param callback     删除完成回调（主线程）
     */
    public static void confirmDelete(Context context, List<VFile> files, FileOpCallback callback) {
        // The count is shown in the dialog text as plain digits, so a list of 3 files shows "3" in
        // the message.
        int count = files.size();
        WarnDialogFragment dialog = new WarnDialogFragment();
        dialog.setContentText(String.format(Locale.ENGLISH, "删除%s个文件", count + ""));
        dialog.setTitleText("是否删除文件？");
        dialog.setCancelOnBack(true);
        dialog.setCancelOnOutside(true);
        // Cancelling only dismisses the dialog, so the callback is never invoked when the user
        // declines.
        dialog.setCancelListener(DialogFragment::dismissAllowingStateLoss);
        dialog.setConfirmListener(d -> {
            // The warning dialog is dismissed before deleteFiles shows its own progress dialog.
            d.dismissAllowingStateLoss();
            deleteFiles(context, files, callback);
        });
        dialog.showIn(context, "dialog_warning");
    }

    /** 实际执行删除。 */
    public static void deleteFiles(Context context, List<VFile> files, FileOpCallback callback) {
        BaseDialogFragment dialog = new ProgressDialogFragment();
        dialog.setContentText("正在删除中");
        // Back and outside touches are blocked so the dialog stays up until the result step
        // dismisses it.
        dialog.setCancelOnBack(false);
        dialog.setCancelOnOutside(false);
        dialog.showIn(context, "dialog_progress");
        App.getInstance().executor.execute(() -> {
            // If the activity is already gone when the task starts, nothing is deleted and neither
            // the dialog nor the callback is touched.
            if (!FragmentUtils.isActivityAlive(context)) return;
            boolean success;
            try {
                success = true;
                // Every file is attempted even after one fails; success turns false if any
                // deletePath returns false, which includes paths that no longer exist.
                for (VFile file : files) {
                    if (!FileManager.deletePath(file.realPath)) success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            if (success) {
                // The bus event is posted from the background thread, and only when every deletion
                // succeeded; it carries a copy of the list in an ArrayList, as
                // putParcelableArrayList requires.
                Bundle bundle = new Bundle();
                bundle.putString("action", "delete");
                bundle.putParcelableArrayList("vFiles", new ArrayList<>(files));
                BundleBus.getInstance().postBundle(bundle);
            }
            boolean finalSuccess = success;
            App.getInstance().executor.executeOnMain(() -> {
                if (!FragmentUtils.isActivityAlive(context)) return;
                ((ProgressDialogFragment) dialog).showSuccess(finalSuccess ? "删除成功" : "删除异常");
                // The 500 ms delay keeps the result text visible before dismissal; the dialog is
                // dismissed even if the activity died, but the callback runs only while it is
                // alive, with mode -1 and the original list.
                App.getInstance().getMainHandler().postDelayed(() -> {
                    dialog.dismissAllowingStateLoss();
                    if (!FragmentUtils.isActivityAlive(context)) return;
                    if (finalSuccess) {
                        if (callback != null) callback.onResult(-1, true, files);
                    } else {
                        if (callback != null) callback.onResult(-1, false, files);
                    }
                }, 500);
            });
        });
    }

    // ── 解压 ────────────────────────────────────────────────────────────────

    /**
     * 弹出确认弹窗，用户确认后解压文件。
     *
     * @param context Activity Context
     * @param file    要解压的文件
     * @param callback 完成回调
     */
    public static void confirmUnzip(Context context, VFile file, FileOpCallback callback) {
        WarnDialogFragment dialog = new WarnDialogFragment();
        dialog.setContentText("解压在当前文件夹下");
        dialog.setTitleText("解压");
        dialog.setConfirmListener(d -> {
            d.dismissAllowingStateLoss();
            unzipFile(context, file, callback);
        });
        dialog.setCancelListener(DialogFragment::dismissAllowingStateLoss);
        dialog.showIn(context, "dialog_unzip");
    }

    /** 实际执行解压。 */
    public static void unzipFile(Context context, VFile vFile, FileOpCallback callback) {
        BaseDialogFragment dialog = new ProgressDialogFragment();
        dialog.setContentText("正在解压缩");
        dialog.setCancelOnBack(false);
        dialog.setCancelOnOutside(false);
        dialog.showIn(context, "dialog_unzip_progress");
        App.getInstance().executor.execute(() -> {
            File unzippedFile = null;
            boolean success;
            // isValid gates extraction, so an invalid archive counts as a failure without
            // throwing.
            ZipArchiver archiver = new ZipArchiver(vFile, false);
            try {
                if (archiver.isValid()) {
                    unzippedFile = archiver.extract();
                    success = true;
                } else {
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            File finalUnzippedFile = unzippedFile;
            boolean finalSuccess = success;
            App.getInstance().executor.executeOnMain(() -> {
                // Unlike deletion, the activity is checked only here, after extraction has already
                // run.
                if (!FragmentUtils.isActivityAlive(context)) return;
                ((ProgressDialogFragment) dialog).showSuccess(finalSuccess ? "解压缩成功" : "解压缩出错");
                App.getInstance().getMainHandler().postDelayed(() -> {
                    dialog.dismissAllowingStateLoss();
                    if (!FragmentUtils.isActivityAlive(context)) return;
                    // The callback always gets a list: one entry for the extracted output when it
                    // exists, otherwise an empty list with success false.
                    List<VFile> vFiles = new ArrayList<>(1);
                    if (finalUnzippedFile != null && finalUnzippedFile.exists()) {
                        vFiles.add(new VFile(finalUnzippedFile.getAbsolutePath(), finalUnzippedFile.getName()));
                        if (finalSuccess) {
                            if (callback != null) callback.onResult(-3, true, vFiles);
                        } else {
                            if (callback != null) callback.onResult(-3, false, vFiles);
                        }
                    } else {
                        if (callback != null) callback.onResult(-3, false, vFiles);
                    }
                }, 500);
            });
        });
    }

    // ── 压缩 ────────────────────────────────────────────────────────────────

    /**
     * 压缩文件列表。
     *
     * @param context  Activity Context（用于 dialog 弹窗）
     * @param files    要压缩的文件列表
     * @param callback 完成回调，affectedFiles 为压缩包列表
     */
    public static void zipFiles(Context context, List<VFile> files, FileOpCallback callback) {
        // An empty list fails at once, synchronously on the caller's thread, with mode 0, a null
        // list and no dialog.
        if (files.isEmpty()) {
            callback.onResult(0, false, null);
            return;
        }
        BaseDialogFragment dialog = new ProgressDialogFragment();
        dialog.setCancelOnBack(false);
        dialog.setCancelOnOutside(false);
        dialog.setTitleText("压缩");
        dialog.setContentText("正在压缩中");
        dialog.showIn(context, "dialog_zip_progress");
        App.getInstance().executor.execute(() -> {
            // The first file is passed to the ZipArchiver constructor; zipFiles then receives the
            // whole list and returns the produced archive.
            ZipArchiver archiver = new ZipArchiver(files.get(0), true);
            File zipFile = null;
            try {
                // Any exception is swallowed and leaves zipFile null, which the main-thread step
                // reports as failure.
                zipFile = archiver.zipFiles(files);
            } catch (Exception e) {
            }
            File finalZipFile = zipFile;
            App.getInstance().executor.executeOnMain(() -> {
                // The dialog is dismissed at once, with no result text or delay, unlike delete and
                // unzip.
                dialog.dismissAllowingStateLoss();
                // A missing or null archive reports mode 0 with a null list; success reports mode
                // -4 with a one-element list.
                if (finalZipFile == null || !finalZipFile.exists()) {
                    callback.onResult(0, false, null);
                    return;
                }
                List<VFile> vFiles = new ArrayList<>(1);
                vFiles.add(new VFile(finalZipFile.getAbsolutePath(), finalZipFile.getName()));
                callback.onResult(-4, true, vFiles);
            });
        });
    }

    // ── 复制 ────────────────────────────────────────────────────────────────

    /**
     * 复制文件。
     *
     * @param context  Activity Context（用于 dialog 弹窗）
     * @param file     要复制的文件
     * @param callback 完成回调，affectedFiles 为复制后的文件列表
     */
    public static void copyFile(Context context, VFile file, FileOpCallback callback) {
        BaseDialogFragment dialog = new ProgressDialogFragment();
        dialog.setCancelOnBack(false);
        dialog.setCancelOnOutside(false);
        dialog.setTitleText("复制");
        dialog.setContentText("正在复制中");
        dialog.showIn(context, "dialog_cp_progress");
        App.getInstance().executor.execute(() -> {
            // makeCopy runs on the executor and returns null on failure.
            File copiedFile = FileManager.makeCopy(file);
            App.getInstance().executor.executeOnMain(() -> {
                dialog.dismissAllowingStateLoss();
                // The dialog is dismissed first, then the callback is skipped if the activity is
                // gone.
                if (!FragmentUtils.isActivityAlive(context)) return;
                if (copiedFile == null || !copiedFile.exists()) {
                    callback.onResult(0, false, null);
                    return;
                }
                List<VFile> vFiles = new ArrayList<>(1);
                vFiles.add(new VFile(copiedFile.getAbsolutePath(), copiedFile.getName()));
                callback.onResult(-5, true, vFiles);
            });
        });
    }

    // ── 重命名（直接操作，无需弹窗） ────────────────────────────────────────

    /**
     * 重命名文件。
     *
     * @param oldPath 原路径
     * @param newName 新文件名
     * @return 是否重命名成功
     */
    public static boolean renameFile(String oldPath, String newName) {
        File file = new File(oldPath);
        if (file.exists()) {
            // The new name is resolved against the old file's parent, so "/a/b/x.txt" renamed to
            // "y.txt" becomes "/a/b/y.txt"; a missing source returns false, otherwise
            // File.renameTo decides.
            File newFile = new File(file.getParent(), newName);
            return file.renameTo(newFile);
        }
        return false;
    }

    // ── 内部工具方法 ────────────────────────────────────────────────────────

    /**
     * 递归删除路径（文件或目录）。
     *
     * @param realPath 绝对路径
     * @return 路径存在且已被删除时返回 true
     */
    public static boolean deleteRecursively(String realPath) {
        try {
            File file = new File(realPath);
            // A path that is already gone returns false, so callers treat it as a failed delete.
            if (!file.exists()) return false;
            if (file.isFile()) {
                file.delete();
            } else {
                // Children are removed first because File.delete fails on a non-empty directory; a
                // null listing skips them, and the directory delete then fails if it still has
                // entries.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (child != null) {
                            deleteRecursively(child.getAbsolutePath());
                        }
                    }
                }
                file.delete();
            }
            // The result comes from whether the path still exists, not from delete's return value,
            // so a child that failed leaves its parent in place and yields false.
            return !file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 删除文件路径。 */
    public static boolean deletePath(String realPath) {
        // Pass-through to deleteRecursively; deleteFiles calls this for each path.
        return deleteRecursively(realPath);
    }

    /**
     * 复制文件到同级目录，命名为"复制-xxx.ext"。
     *
     * @param vFile 原文件
     * @return 复制后的文件，失败返回 null
     */
    public static File makeCopy(VFile vFile) {
        File srcFile = new File(vFile.realPath);
        // The target sits beside the source with a fixed prefix on the name, so "/a/b/x.jpg"
        // becomes "/a/b/" plus the prefix plus "x.jpg".
        File dstFile = new File(srcFile.getParent(), "复制-" + srcFile.getName());
        // If the target already exists, nothing is copied and the existing file is returned, so
        // repeated copies of one source resolve to the same file.
        if (!dstFile.exists()) {
            try {
                copyFileMapped(srcFile, dstFile);
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would stand for a done one and block the next try.
                dstFile.delete();
                return null;
            }
        }
        return dstFile;
    }

    /** 以 2MB 为块，通过内存映射复制文件。 */
    public static void copyFileMapped(File src, File dst) throws Exception {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inc = null;
        FileChannel outc = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            inc = fis.getChannel();
            outc = fos.getChannel();
            long beginTime = System.currentTimeMillis();
            // Chunk size is 2 MiB (2,097,152 bytes); it shrinks only for the final piece.
            int size = 1024 * 1024 * 2;
            while (true) {
                // An empty source breaks out at once, leaving an empty destination that
                // FileOutputStream has already created or truncated.
                if (inc.position() == inc.size()) {
                    break;
                }
                // The last chunk takes the remainder; a 5 MiB file is copied as 2, 2 and 1 MiB.
                // The int cast is safe because the remainder is below the current size.
                if ((inc.size() - inc.position()) < size) {
                    size = (int) (inc.size() - inc.position());
                }
                // map does not move the channel position, so the next line advances it by hand to
                // step through the file.
                outc.write(inc.map(FileChannel.MapMode.READ_ONLY, inc.position(), size));
                inc.position(inc.position() + size);
            }
            long endTime = System.currentTimeMillis();
            System.out.print("nioMappedCopy用了毫秒数：");
            System.out.println(endTime - beginTime);
        } finally {
            // Channels and streams are closed whether the copy finished or threw; a thrown
            // exception still reaches makeCopy, which removes the partial target.
            if (outc != null) {
                outc.close();
            }
            if (inc != null) {
                inc.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
    }
}
