/*
 * Holds the views of one document row in a RecyclerView list. The constructor only looks up the
 * container by id, so readerView and file start as null.
 */
package app.media.browser;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;
import com.tencent.smtt.sdk.TbsReaderView;

public class DocumentViewHolder extends RecyclerView.ViewHolder {
    
    public RelativeLayout container;
    public TbsReaderView readerView;

    public VFile file;
    
    public DocumentViewHolder(@NonNull View itemView) {
        super(itemView);
        
        container = itemView.findViewById(R.id.container);
    }
}
