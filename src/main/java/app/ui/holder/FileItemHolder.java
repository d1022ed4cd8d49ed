/*
 * View holder for one file row: the constructor looks up the thumbnail, name, info text and check
 * box views once, so the code that binds the row can use these fields without searching the layout
 * again.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;

public class FileItemHolder extends BaseFileHolder {
    public ImageView thumbnail;
    public TextView nameText;
    public TextView infoText;
    public AppCompatCheckBox checkBox;
    /**
     * Not assigned here; it stays null until code outside the constructor sets it.
     */
    public VFile virtualFile;

    public FileItemHolder(@NonNull View itemView) {
        super(itemView);

        thumbnail = itemView.findViewById(R.id.iv_thumb_pic);
        ImageView check = itemView.findViewById(R.id.iv_check_status);
        nameText = itemView.findViewById(R.id.tv_file_name);
        // infoText is taken from the view with the path id, so whatever is put into it appears in
        // the path slot of the layout.
        infoText = itemView.findViewById(R.id.tv_file_path);
        TextView size = itemView.findViewById(R.id.tv_file_size);
        checkBox = itemView.findViewById(R.id.cb_check_status);
    }
}
