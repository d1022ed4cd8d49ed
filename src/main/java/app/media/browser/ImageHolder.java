/*
 * Holder for image and webp rows: it keeps the root layout that receives the top-bar click, the
 * image view that Glide loads into, and the bound VFile.
 */
package app.media.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.virtual.VFile;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public RelativeLayout layout;

    public VFile file;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.root_layout);
        imageView  = itemView.findViewById(R.id.imageview);
    }
}
