package app.trash.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.attach.AttachCallback;

import com.renlavik.android.fila.R;

/**
 * Attach-based helper for the summary header at the top of the trash page.
 */
public class SummaryPanel extends AttachCallback {

    /**
     * Main summary title, normally the selected trash size.
     */
    public AppCompatTextView titleView;

    /**
     * Secondary summary text, normally the path being scanned.
     */
    public AppCompatTextView pathView;

    @Override
    public void onAttached(@NonNull View contentView) {
        // The fields are set only here, so the setters must not run before attach.
        titleView = contentView.findViewById(R.id.clean_total);
        pathView = contentView.findViewById(R.id.doneText);
    }

    /**
     * Updates the highlighted size title.
     */
    public void setTitleText(String s) {
        titleView.setText(s);
    }

    /**
     * Updates the secondary path text.
     */
    public void setPathText(String s) {
        pathView.setText(s);
    }

    /**
     * Nothing to release; the views are only referenced.
     */
    @Override
    public void onDetached(@NonNull View contentView) {

    }
}
