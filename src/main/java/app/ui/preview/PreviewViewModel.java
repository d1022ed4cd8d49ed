/*
 * Holds the image files the preview pager shows and publishes them through LiveData.
 * loadFromArguments either takes an explicit VFile list from the arguments and keeps only its
 * image entries, or, given a single "file_path", lists that file's folder on the app's task
 * executor and keeps the images there sorted by date. Both ways use postValue, so observers
 * receive the list on the main thread.
 */
package app.ui.preview;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;
import com.renlavik.android.yu.storage.helpers.OrderType;

import app.util.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewViewModel extends AndroidViewModel {
    public String filePath = null;

    public MutableLiveData<List<File>> files = new MutableLiveData<>();

    public PreviewViewModel(Application application) {
        super(application);
    }

    public LiveData<List<File>> getFiles() {
        return files;
    }

    /**
     * A non-empty "file_path" takes priority over "vfile_list".
     */
    public void loadFromArguments(Bundle args) {
        filePath = args.getString("file_path", "");
        if (TextUtils.isEmpty(filePath)) {
            List<VFile> virtualFileList = args.getParcelableArrayList("vfile_list");
            // A missing or empty list posts nothing, so observers receive no value in that case.
            if (virtualFileList != null && !virtualFileList.isEmpty()) {
                List<File> list = new ArrayList<>(virtualFileList.size());
                for (VFile virtualFile : virtualFileList) {
                    // Filters on realPath; a list with no images posts an empty list, which makes
                    // the pager finish its activity.
                    if (FileTypeUtil.isImageFile(virtualFile.realPath)) {
                        File file = new File(virtualFile.realPath);
                        list.add(file);
                    }
                }

                files.postValue(list);
            }

        } else {
            loadSiblingFiles();
        }
    }

    public final void loadSiblingFiles() {
        String parent = new File(filePath).getParent();
        // A path with no parent, such as a bare file name, posts nothing.
        if (TextUtils.isEmpty(parent)) {
            return;
        }

        App.getInstance().taskExecutor.execute(() -> {
            // A null result from the scanner is treated as an empty folder.
            List<File> listed = App.getInstance().getFileScanner().listFiles(parent);
            if (listed == null) {
                listed = new ArrayList<>();
            }

            List<File> siblings = new ArrayList<>();
            for (int i = 0; i < listed.size(); i++) {
                File file = listed.get(i);
                // Images are picked by the MIME type mapped from the extension, not by reading
                // file contents; the opened file itself stays in the list when its extension maps
                // to an image type.
                if (FileTypeUtil.isImageMimeType(FileTypeUtil.getMimeType(FileTypeUtil.getExtension(file.getAbsolutePath())))) {
                    siblings.add(file);
                }
            }

            // 按最后修改日期排序
            Collections.sort(siblings, OrderType.DATE.getComparator());
            // postValue is used because this runs on the executor, off the main thread.
            files.postValue(siblings);
        });
    }
}
