/*
 * Loading dialog with a title, content text, a progress bar and a success icon. After the layout
 * is inflated, onViewCreated binds the four views and setupViews applies the cancel flags and
 * stored text. showSuccess later swaps the spinning bar for the success icon. It does not dismiss
 * the dialog.
 */
package app.uikit.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.renlavik.android.puma.uikit.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * 加载中dialog
 *
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    public CircularProgressBar loadingBar;
    public AppCompatImageView successIcon;

    public ProgressDialogFragment() {

    }

    /**
     * Works only after onViewCreated has bound the views. An empty or null text keeps the current
     * content, and only the icons change.
     */
    public void showSuccess(String text) {
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
        }

        loadingBar.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The content is filled before the title. Each is skipped when its stored text is empty, so
     * the layout's default stays.
     */
    public final void setupViews() {
        setCancelable(cancelOnBack);
        getDialog().setCanceledOnTouchOutside(cancelOnOutside);
        fillContent();
        fillTitle();
    }

    public final void fillContent() {
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
    }

    public final void fillTitle() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        return inflater.inflate(R.layout.layout_puma_dialog_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.puma_dialog_title);
        contentView = view.findViewById(R.id.puma_dialog_content);
        successIcon = view.findViewById(R.id.puma_dialog_success);
        loadingBar = view.findViewById(R.id.puma_dialog_loading);
        setupViews();
    }
}
