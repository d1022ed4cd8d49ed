/*
 * Builds lists of VFile entries for a directory or for a virtual category and delivers them
 * through a MutableLiveData supplied by the caller, using postValue so results can be posted from
 * background threads. loadChildren is the entry point. Paths starting with wx_ or system_ are
 * categories, and openCategory routes them to loaders that list a folder, run shell find commands
 * through ShellExecutor, or query MediaStore. Other paths are listed through the app's file
 * manager. Loading is submitted to App's executor, and the loaders themselves run synchronously on
 * that thread, sorting each list they build by date before posting it.
 */
package app.filebrowser.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.utils.VFileOrderType;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.storage.helpers.OrderType;

import app.clean.helper.PathConstants;
import app.clean.WeChatPaths;
import shell.ShellCommands;
import shell.ShellExecutor;
import shell.ShellResult;
import app.util.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 支持load微信Msg目录，显示类属文件夹
public class FileBrowserViewModel extends AndroidViewModel {

    public FileBrowserViewModel(Application application) {
        super(application);
        String[] strings = new String[]{App.getInstance().getBusyboxPath(), "find", "-L", "pwd", "-iname", "\"*.jpg\"", "-o", "-iname", "\"*.jpeg\"", "-o", "-iname", "\"*.png\"", "-o", "-iname", "\"*.gif\"", "-o", "-iname", "\"*.webp\""};
    }

    /**
     * Children already cached in parent.childs are posted as they are, which is how folders built
     * by the MediaStore loaders are opened without another query. Otherwise, categories go to
     * openCategory, and real directories are listed on the executor, sorted by date and wrapped as
     * VFiles with parent set so bindIcon can inspect it. A null listing becomes an empty list
     * instead of being posted as null.
     */
    public void loadChildren(VFile parent, MutableLiveData<List<VFile>> itemsResult) {
        if (isCategory(parent)) {
            if (parent.childs == null || parent.childs.isEmpty()) openCategory(parent, itemsResult);
            else itemsResult.postValue(parent.childs);
        } else {
            App.getInstance().executor.execute(() -> {
                if (parent.childs == null || parent.childs.isEmpty()) {
                    List<File> files = App.getInstance().getFileManager().listFiles(parent.realPath);
                    if (files == null) {
                        files = new ArrayList<>();
                    }
                    Collections.sort(files, OrderType.DATE.getComparator());
                    List<VFile> items = new ArrayList<>();
                    for (File f : files) {
                        VFile vf = new VFile(f.getAbsolutePath(), f.getName());
                        vf.parent = parent;
                        items.add(vf);
                    }
                    itemsResult.postValue(items);
                } else {
                    itemsResult.postValue(parent.childs);
                }
            });
        }

    }

    /**
     * Slot 1 of the command array holds the search root, here the message directory; the scanFiles
     * filters then apply.
     */
    public final void loadWeChatAudio(final MutableLiveData<List<VFile>> itemsResult) {
        String[] command = ShellCommands.findAmrCommand;
        command[1] = WeChatPaths.msgDir;

        List<VFile> itemList = scanFiles(command);
        Collections.sort(itemList, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(itemList);
    }

    public final void loadWeChatVideos(final MutableLiveData<List<VFile>> itemsResult) {
        String[] command = ShellCommands.findMp4Command;
        command[1] = WeChatPaths.msgDir;

        List<VFile> itemList = scanFiles(command);
        Collections.sort(itemList, VFileOrderType.DATE.getComparator());

        itemsResult.postValue(itemList);
    }

    /**
     * Collects the plain files directly under weixinDir, then scans each user directory's image2
     * subfolder with allFilesCommand, whose slot 2 holds the path, keeping only image files.
     * Everything is merged and sorted by date. Top-level entries carry a name, while scanned ones
     * have an empty name, so bindName falls back to the file name.
     */
    public final void loadWeChatImages(MutableLiveData<List<VFile>> itemsResult) {
        List<VFile> weixinBeans = new ArrayList<>();

        File parentFile = new File(WeChatPaths.weixinDir);
        File[] files = parentFile.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories at the top level are ignored; only their files under image2 are
                // reached through the scan below.
                if (file.isDirectory()) {
                    // skip
                } else {
                    weixinBeans.add(new VFile(file.getAbsolutePath(), file.getName()));
                }
            }
        }
        String[] command = ShellCommands.allFilesCommand;
        final List<String> msgUserDirs = WeChatPaths.listMsgUserDirs();

        for (String d : msgUserDirs) {
            File file = new File(d, "image2");
            command[2] = file.getAbsolutePath();
            List<VFile> imageFiles = scanImages(command);
            weixinBeans.addAll(imageFiles);
        }
        Collections.sort(weixinBeans, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(weixinBeans);
    }

    /**
     * Category paths are fixed prefixes rather than real file paths; anything else is treated as a
     * directory on disk.
     */
    public final boolean isCategory(VFile selectedFile) {
        return selectedFile.realPath.startsWith("wx_")
                || selectedFile.realPath.startsWith("system_");
    }

    /**
     * Runs the matching loader on the executor. Any exception posts an empty list so observers are
     * not left waiting, but a path with a category prefix that matches none of these names posts
     * nothing. system_doc searches from the external storage root, and wx_doc searches from the
     * message directory.
     */
    public final void openCategory(VFile selectedFile, MutableLiveData<List<VFile>> itemsResult) {
        App.getInstance().executor.execute(() -> {
            try {
                if (selectedFile.realPath.equals("wx_image")) {
                    loadWeChatImages(itemsResult);
                } else if (selectedFile.realPath.equals("wx_video")) {
                    loadWeChatVideos(itemsResult);
                } else if (selectedFile.realPath.equals("wx_doc")) {
                    loadDirectoryDocs(WeChatPaths.msgDir, itemsResult);
                } else if (selectedFile.realPath.equals("wx_audio")) {
                    loadWeChatAudio(itemsResult);
                } else if (selectedFile.realPath.equals("wx_other")) {
                    loadWeChatOther(itemsResult);
                } else if (selectedFile.realPath.equals("system_image")) {
                    loadSystemImages(selectedFile, itemsResult);
                } else if (selectedFile.realPath.equals("system_video")) {
                    loadSystemVideos(selectedFile, itemsResult);
                } else if (selectedFile.realPath.equals("system_audio")) {
                    loadSystemAudio(selectedFile, itemsResult);
                } else if (selectedFile.realPath.equals("system_doc")) {
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    loadDirectoryDocs(sdPath, itemsResult);
                }
            } catch (Exception e) {
                itemsResult.postValue(new ArrayList<VFile>());
            }
        });
    }

    /**
     * Lists only the top level of downloadDir, skipping entries PathConstants.isNotHidden rejects
     * and APK, image, audio and video types; what remains are documents and other files.
     */
    public final void loadWeChatOther(MutableLiveData<List<VFile>> itemsResult) {
        File df = new File(WeChatPaths.downloadDir);

        File[] files = df.listFiles();
        List<VFile> childs = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (!PathConstants.isNotHidden(file)) {
                    continue;
                }
                int fileType = FileTypeUtil.getFileType(file.getAbsolutePath());
                if (FileTypeUtil.isApk(fileType)
                        || FileTypeUtil.isImage(fileType)
                        || FileTypeUtil.isAudio(fileType)
                        || FileTypeUtil.isVideo(fileType)
                ) {
                    continue;
                }
                childs.add(new VFile(file.getAbsolutePath(), file.getName()));
            }
        }
        Collections.sort(childs, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(childs);
    }

    /**
     * Groups MediaStore image rows by their containing folder: one folder VFile per parent
     * directory, with parent set to the category and the images in its childs. The query sorts by
     * DATE_MODIFIED in SQL's default ascending order, and each file is inserted at index 0, so
     * every folder ends up newest first. Example: rows a (older) then b (newer) in one folder give
     * childs [b, a].
     */
    public final void loadSystemImages(VFile parent, MutableLiveData<List<VFile>> itemsResult) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        String selection = "";
        String[] selecArgs = null;
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
        Context context = App.getInstance();
        Cursor cursor = context.getContentResolver().query(images, columns, selection, selecArgs, sortOrder);
        List<VFile> childs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                File f = new File(path);
                File pf = f.getParentFile();

                VFile folder = new VFile(pf.getAbsolutePath(), pf.getName());
                // indexOf relies on VFile.equals to find the folder created by an earlier row, so
                // a second file in the same directory joins the existing entry.
                int index = childs.indexOf(folder);
                if (index == -1) {
                    folder.parent = parent;
                    childs.add(folder);
                } else {
                    folder = childs.get(index);
                }
                List<VFile> folderChilds = folder.childs;
                if (folderChilds == null) {
                    folderChilds = new ArrayList<>();
                    folder.childs = folderChilds;
                }
                VFile mf = new VFile(f.getAbsolutePath(), f.getName());
                // 图片最新的在前面
                folderChilds.add(0, mf);
            }
            cursor.close();
        }
        // Only the folders are sorted here; their childs keep the newest-first order built above,
        // and loadChildren later serves them from this cache.
        Collections.sort(childs, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(childs);
    }


    /**
     * Same folder grouping as loadSystemImages, plus one extra thumbnail query per video by
     * VIDEO_ID. The DATA column of the first matching row is stored in each file's tag, or null
     * when the system has no thumbnail.
     */
    public final void loadSystemVideos(VFile parent, MutableLiveData<List<VFile>> itemsResult) {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        String selection = "";
        String[] selecArgs = null;
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED;
        Context context = App.getInstance();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(videos, columns, selection, selecArgs, sortOrder);
        List<VFile> childs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                final Cursor thumbCursor = cr.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID},
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{String.valueOf(id)},
                        null);

                String thumbnail_path = null;
                // moveToFirst is false when no thumbnail row exists, leaving thumbnail_path null.
                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                    thumbnail_path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                if (thumbCursor != null) {
                    thumbCursor.close();
                }

                File f = new File(path);
                File pf = f.getParentFile();

                VFile folder = new VFile(pf.getAbsolutePath(), pf.getName());
                int index = childs.indexOf(folder);
                if (index == -1) {
                    folder.parent = parent;
                    childs.add(folder);
                } else {
                    folder = childs.get(index);
                }
                List<VFile> folderChilds = folder.childs;
                if (folderChilds == null) {
                    folderChilds = new ArrayList<>();
                    folder.childs = folderChilds;
                }
                VFile mf = new VFile(f.getAbsolutePath(), f.getName());
                mf.tag = thumbnail_path;
                folderChilds.add(0, mf);
            }
            cursor.close();
        }
        Collections.sort(childs, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(childs);
    }

    /**
     * Same folder grouping and newest-first order as loadSystemImages, with no thumbnail lookup.
     */
    public final void loadSystemAudio(VFile parent, MutableLiveData<List<VFile>> itemsResult) {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        String selection = "";
        String[] selecArgs = null;
        String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED;
        Context context = App.getInstance();
        Cursor cursor = context.getContentResolver().query(audio, columns, selection, selecArgs, sortOrder);
        List<VFile> childs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                File f = new File(path);
                File pf = f.getParentFile();

                VFile folder = new VFile(pf.getAbsolutePath(), pf.getName());
                int index = childs.indexOf(folder);
                if (index == -1) {
                    folder.parent = parent;
                    childs.add(folder);
                } else {
                    folder = childs.get(index);
                }
                List<VFile> folderChilds = folder.childs;
                if (folderChilds == null) {
                    folderChilds = new ArrayList<>();
                    folder.childs = folderChilds;
                }
                VFile mf = new VFile(f.getAbsolutePath(), f.getName());
                folderChilds.add(0, mf);
            }
            cursor.close();
        }
        Collections.sort(childs, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(childs);
    }


    /**
     * Slot 1 of findDocumentsCommand holds the root to search; results pass the scanFiles filters
     * and are sorted by date.
     */
    public final void loadDirectoryDocs(String rootPath, final MutableLiveData<List<VFile>> itemsResult) {
        String[] command = ShellCommands.findDocumentsCommand;
        command[1] = rootPath;
        List<VFile> itemList = scanFiles(command);
        Collections.sort(itemList, VFileOrderType.DATE.getComparator());
        itemsResult.postValue(itemList);
    }

    /**
     * Runs the command and, when it succeeds, keeps each output line that is not a hidden path and
     * that FileTypeUtil recognizes as an image; a failed run yields an empty list. Names are left
     * empty, so bindName shows the file name.
     */
    public final List<VFile> scanImages(String[] command) {
        ShellResult result = ShellExecutor.execute(command, null);
        List<VFile> images = new ArrayList<>();
        if (result.isSuccess()) {
            List<String> paths = result.lines;
            for (String path : paths) {
                File file = new File(path);
                if (PathConstants.isHiddenPath(file)) {
                    continue;
                }
                if (FileTypeUtil.isImageFile(path)) {
                    images.add(new VFile(path, ""));
                }
            }
        }
        return images;
    }

    /**
     * Runs the command and, when it succeeds, drops directories, files shorter than 100 bytes and
     * hidden paths. Example: a 99-byte file is skipped and a 100-byte one kept; a path that no
     * longer exists reports length 0 and is skipped too.
     */
    public final List<VFile> scanFiles(String[] command) {
        ShellResult result = ShellExecutor.execute(command, null);
        List<VFile> itemList = new ArrayList<>();
        if (result.isSuccess()) {
            List<String> paths = result.lines;
            for (String path : paths) {
                File file = new File(path);
                if (file.isDirectory() || file.length() < 100) {
                    continue;
                }
                if (PathConstants.isHiddenPath(file)) {
                    continue;
                }
                itemList.add(new VFile(path, ""));
            }
        }
        return itemList;
    }
}
