/*
 * Shows a centered privacy prompt that cannot be cancelled. Its cancel and OK buttons report false
 * or true to the callback and then dismiss the dialog. The content string gets two clickable
 * spans, one starting at the first "《" and one at the last, each six characters long. Each span
 * opens a page through Navigator with a different "action" extra and records a click event. Both
 * spans draw in the accent color without underline.
 */
package app.ui.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renlavik.android.fila.R;

import app.base.EventTracker;
import app.clean.helper.Navigator;
import app.clean.util.Logger;

public class PrivacyDialog {

    public AlertDialog dialog;
    public Context context;

    public PrivacyDialog(Context context) {
        this.context = context;
        context.getApplicationContext().getSharedPreferences("tip", Context.MODE_PRIVATE);
    }

    public void show(ResultCallback callback) {
        dialog = new AlertDialog.Builder(context).create();
        // The custom layout is put in place after show(), replacing the default alert content, and
        // the views below are looked up from it.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Assigning the field replaces every existing window flag with dim-behind alone.
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Darkens the screen behind the dialog by half.
            attributes.dimAmount = 0.5f;
            window.setAttributes(attributes);
            TextView contentTxt = window.findViewById(R.id.content_txt);
            TextView cancelBtn = window.findViewById(R.id.cancel_btn);
            TextView okBtn = window.findViewById(R.id.submit_btn);

            cancelBtn.setOnClickListener(v -> {
                if (callback != null)
                    callback.onResult(false);
                dialog.dismiss();
            });
            okBtn.setOnClickListener(v -> {
                if (callback != null)
                    callback.onResult(true);
                dialog.dismiss();
            });

            String content = context.getResources().getString(R.string.privacy_content);
            contentTxt.setText(content);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(content);
            // The span length of 6 assumes a bracketed title of six characters, marks included. If
            // there is no "《", indexOf gives -1 and setSpan throws.
            int p1 = content.indexOf("《");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Logger.logDebugDefault("隐私政策");
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "policy");
                    Navigator.openPolicy(context, bundle);
                    EventTracker.trackEvent(EventTracker.selfEvent, EventTracker.policyClickKey);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.colorAccent));
                    ds.setUnderlineText(false);
                }
            }, p1, p1 + 6, 0);

            // When the content holds only one "《", both spans land on the same range.
            int p2 = content.lastIndexOf("《");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Logger.logDebugDefault("用户协议");
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "agreement");
                    Navigator.openPolicy(context, bundle);
                    EventTracker.trackEvent(EventTracker.selfEvent, EventTracker.agreementClickKey);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.colorAccent));
                    ds.setUnderlineText(false);
                }

            }, p2, p2 + 6, 0);

            // Without LinkMovementMethod, the ClickableSpans would never receive taps.
            contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            contentTxt.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Receives true when the user accepts and false when the user cancels.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
