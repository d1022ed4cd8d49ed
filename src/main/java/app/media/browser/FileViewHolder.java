/*
 * Holds the views of one file row in a RecyclerView list: a container, name, path, size and time
 * texts, and an action button, plus the row's VFile.
 */
package app.media.browser;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;

public class FileViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;
    public TextView nameText;
    public TextView pathText;
    public TextView sizeText;
    public TextView timeText;
    public Button actionButton;

    public VFile file;
    
    /**
     * Each view is found once by id here, so binding code can reuse the references. findViewById
     * returns null for an id missing from the inflated layout. The file field starts as null.
     */
    public FileViewHolder(@NonNull View itemView) {
        super(itemView);
        
        container = itemView.findViewById(R.id.container);
        nameText = itemView.findViewById(R.id.name);
        sizeText = itemView.findViewById(R.id.size);
        timeText = itemView.findViewById(R.id.time);
        pathText = itemView.findViewById(R.id.path);
        actionButton = itemView.findViewById(R.id.buttonAction);
    }
}
