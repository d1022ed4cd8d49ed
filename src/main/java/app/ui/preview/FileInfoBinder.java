/*
 * Fills a file information view when it is attached: the name, whether the path is a file or a
 * folder, the size, the last modified time and the absolute path, each value after a fixed Chinese
 * caption.
 */
package app.ui.preview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.storage.helpers.SizeUnit;

import app.attach.AttachCallback;
import app.util.TimeUtils;

import java.io.File;
import java.util.Locale;

public class FileInfoBinder extends AttachCallback {

    public File file;

    public FileInfoBinder(File file) {
        this.file = file;
    }

    @Override
    public void onAttached(@NonNull View view) {
        TextView nameText = view.findViewById(R.id.dialog_top_hint_name);
        TextView typeText = view.findViewById(R.id.dialog_top_hint_type);
        TextView sizeText = view.findViewById(R.id.dialog_top_hint_size);
        TextView timeText = view.findViewById(R.id.dialog_top_hint_time);
        TextView pathText = view.findViewById(R.id.dialog_top_hint_path);

        // With no file the views are looked up but left unchanged.
        if (file == null) {
            return;
        }

        nameText.setText(file.getName());
        // Anything that is not a regular file, including a path that does not exist, is labelled
        // as a folder.
        typeText.setText("类型：" + (file.isFile() ? "文件" : "文件夹"));
        // Locale.ENGLISH keeps number formatting the same on every device; File.length gives 0 for
        // a missing file.
        sizeText.setText(String.format(Locale.ENGLISH, "大小：%s", SizeUnit.formatFileSize(file.length())));

        String timeStr = TimeUtils.formatDateTime(file.lastModified(), -1);
        timeText.setText(String.format(Locale.ENGLISH, "时间：%s", timeStr));
        pathText.setText(String.format(Locale.ENGLISH, "目录：%s", file.getAbsoluteFile()));
    }

    @Override
    public void onDetached(@NonNull View view) {
    }
}
