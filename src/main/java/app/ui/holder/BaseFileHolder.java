/*
 * Abstract RecyclerView view holder that the file row holders extend; it adds nothing to the base
 * holder.
 */
package app.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseFileHolder extends RecyclerView.ViewHolder {
    public BaseFileHolder(@NonNull View itemView) {
        super(itemView);
    }
}
