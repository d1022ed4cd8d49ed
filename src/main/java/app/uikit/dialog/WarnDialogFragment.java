/*
 * Confirmation dialog with a title, content text, and cancel and confirm buttons. onViewCreated
 * binds all four views, then setupButtons applies the cancel flags and text and wires each button
 * to its own listener. Neither button dismisses the dialog on its own, so the listener must do
 * that if it is needed.
 */
package app.uikit.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.FragmentUtils;

import com.renlavik.android.puma.uikit.R;

/**
 * 警告确认框
 *
 */
public class WarnDialogFragment extends BaseDialogFragment {

    public WarnDialogFragment() {

    }

    public final void setupButtons() {
        setCancelable(cancelOnBack);
        getDialog().setCanceledOnTouchOutside(cancelOnOutside);
        fillContent();
        fillTitle();

        confirmButton.setOnClickListener(v -> {
            // A click is forwarded only while FragmentUtils.isActivityAlive(getContext()) holds
            // and the listener is set. Otherwise it is dropped.
            if (FragmentUtils.isActivityAlive(getContext()) && confirmListener != null) {
                confirmListener.onClick(WarnDialogFragment.this);
            }
        });

        cancelButton.setOnClickListener(v -> {
            if (FragmentUtils.isActivityAlive(getContext()) && cancelListener != null) {
                cancelListener.onClick(WarnDialogFragment.this);
            }
        });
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
        return inflater.inflate(R.layout.layout_puma_dialog_warn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.puma_dialog_title);
        contentView = view.findViewById(R.id.puma_dialog_content);
        cancelButton = view.findViewById(R.id.puma_dialog_cancel_btn);
        confirmButton = view.findViewById(R.id.puma_dialog_confirm_btn);
        setupButtons();
    }
}
