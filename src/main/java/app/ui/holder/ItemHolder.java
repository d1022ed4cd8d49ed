/*
 * Plain RecyclerView holder for the same row layout as the file holders; the constructor looks up
 * the thumbnail, check, name, path and size views but keeps none of them in fields, so callers can
 * only reach itemView.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;

public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(@NonNull View itemView) {
        super(itemView);


        ImageView img = itemView.findViewById(R.id.iv_thumb_pic);
        ImageView check = itemView.findViewById(R.id.iv_check_status);
        TextView name = itemView.findViewById(R.id.tv_file_name);
        TextView path = itemView.findViewById(R.id.tv_file_path);
        TextView size = itemView.findViewById(R.id.tv_file_size);

    }


}
