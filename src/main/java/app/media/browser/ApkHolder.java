/*
 * Row holder for APK entries that adds an icon view, found by its layout id, to the base file row.
 */
package app.media.browser;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renlavik.android.fila.R;

public class ApkHolder extends FileViewHolder
{
    public ImageView iconView;

    public ApkHolder(@NonNull View itemView)
    {
        super(itemView);
        iconView = itemView.findViewById(R.id.imageview4);
    }
}
