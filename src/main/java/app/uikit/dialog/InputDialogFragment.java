/*
 * Dialog with a title, one text field and a confirm button. onCreateView prepares the window and
 * inflates the layout. onViewCreated binds the three views and calls setupListeners, which applies
 * the cancel flags, fills in the title and preset text, and sends both the keyboard editor action
 * and a confirm-button tap to confirmListener. cancelListener is never called here, because this
 * layout binds no cancel button.
 */
package app.uikit.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.renlavik.android.puma.uikit.R;

public class InputDialogFragment extends BaseDialogFragment {
    public AppCompatEditText inputView;
    public String presetText;

    public InputDialogFragment() {}

    public InputDialogFragment setPresetText(String presetText) {
        this.presetText = presetText;
        return this;
    }

    /**
     * Returns the trimmed text, so "  ab " gives "ab". It returns "" when getText() is null and
     * needs inputView to be bound.
     */
    public String getInputText() {
        return inputView.getText() != null ? inputView.getText().toString().trim() : "";
    }

    public final void setupListeners() {
        setCancelable(cancelOnBack);
        getDialog().setCanceledOnTouchOutside(cancelOnOutside);
        fillTitle();
        fillPresetText();

        // Any action ID counts, not just a done key, and returning true consumes the event whether
        // or not a listener is set.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (confirmListener != null) {
                confirmListener.onClick(InputDialogFragment.this);
            }

            return true;
        });

        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(InputDialogFragment.this);
            }
        });
    }

    /**
     * Selecting the whole preset lets the first keystroke replace it. A null or empty preset
     * leaves the field as the layout defines it.
     */
    public final void fillPresetText() {
        if (!TextUtils.isEmpty(presetText)) {
            inputView.setText(presetText);
            inputView.selectAll();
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
        return inflater.inflate(R.layout.layout_puma_dialog_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.puma_dialog_title);
        inputView = view.findViewById(R.id.puma_dialog_input);
        confirmButton = view.findViewById(R.id.puma_dialog_confirm_btn);
        setupListeners();
    }
}
