/*
 * Keeps the state and chainable setters that the dialog fragments share. Callers set title and
 * content text, cancel flags and button listeners, then call showIn. A subclass inflates its own
 * layout, binds the public view fields it needs in onViewCreated, and only then copies the stored
 * text and flags into those views. setupWindow is called from each subclass's onCreateView, so the
 * window is set up before the layout is returned.
 */
package app.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog基类
 *
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * These view fields stay null until a subclass binds them, and each subclass binds only the
     * views its layout has.
     */
    public TextView titleView;
    public CharSequence titleText;
    public TextView contentView;
    public CharSequence contentText;
    public AppCompatButton cancelButton;
    public AppCompatButton confirmButton;

    /**
     * Either listener may be null, so subclasses check for null before calling it.
     */
    public ButtonClickListener confirmListener;
    public ButtonClickListener cancelListener;

    /**
     * Both flags start false, so a dialog is not dismissed by a touch outside or by back unless
     * the caller enables it.
     */
    public boolean cancelOnOutside = false;
    public boolean cancelOnBack = false;
    public Window window;

    /**
     * The listener receives the dialog itself, so it can act on it, for example by reading
     * InputDialogFragment.getInputText().
     */
    public interface ButtonClickListener {
        void onClick(BaseDialogFragment dialog);
    }

    public BaseDialogFragment() {

    }

    /**
     * Stored text is copied into the views only when the subclass sets up its views, so a later
     * call does not change what is shown.
     */
    public BaseDialogFragment setTitleText(CharSequence text) {
        this.titleText = text;
        return this;
    }

    public BaseDialogFragment setContentText(CharSequence text) {
        this.contentText = text;
        return this;
    }

    public BaseDialogFragment setCancelOnOutside(boolean cancelOnOutside) {
        this.cancelOnOutside = cancelOnOutside;
        return this;
    }

    public BaseDialogFragment setCancelOnBack(boolean cancelOnBack) {
        this.cancelOnBack = cancelOnBack;
        return this;
    }

    /**
     * If the context is not a FragmentActivity, nothing is shown and the dialog is still returned
     * without any signal.
     */
    public BaseDialogFragment showIn(Context context, String tag) {
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), tag);
        }

        return this;
    }

    public BaseDialogFragment setCancelListener(ButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public BaseDialogFragment setConfirmListener(ButtonClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * getDialog() must already return a dialog here. The window drops the platform title and gets
     * a transparent, full-size background, so the inflated layout draws its own frame.
     */
    public void setupWindow() {
        final Dialog dialog = getDialog();
        window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
