/*
 * Fills the personal-centre page when its view attaches. It shows the guard days, the total
 * cleared size, a description that depends on the channel and the app version. It also sets click
 * handlers that open the policy, agreement or feedback screens, run an upgrade check or share, and
 * each handler also logs a tracking event. The page is subscribed to EventBus from the end of
 * onAttached until onDetached, so a ChangeEvent posted in that window re-reads the cleared total
 * on the main thread.
 */
package app.ui.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.attach.AttachCallback;
import app.base.EventTracker;
import app.clean.helper.Navigator;
import app.clean.helper.ShareHelper;
import app.clean.util.TotalClearedStore;
import app.cleaner.ui.ToolsHomeFragment;
import app.model.ChangeEvent;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.tencent.bugly.beta.Beta;

import de.greenrobot.event.EventBus;

/**
 * 个人中心
 */
public class AboutPage extends AttachCallback {

    /**
     * clearedText shows the total cleared text. The app version goes to tv_version_name.
     */
    public TextView clearedText, daysText, channelText;

    @Override
    public void onAttached(@NonNull View rootView) {
        View policy = rootView.findViewById(R.id.layout_policy);
        View agreement = rootView.findViewById(R.id.layout_agreement);
        View feedback = rootView.findViewById(R.id.layout_feedback);

        clearedText = rootView.findViewById(R.id.tv_clean_size);
        daysText = rootView.findViewById(R.id.tv_guard_days);
        // Guard days are shown as a bare number followed by the unit 天; for example, 12 becomes
        // "12天".
        daysText.setText(ToolsHomeFragment.getGuardDays() + "天");
        clearedText.setText(TotalClearedStore.getTotalText());

        channelText = rootView.findViewById(R.id.tv_desc);
        //如果是华为渠道，改为“智能文件管家”
        if (App.getInstance().getNormalInfo()._channel.contains("huawei")) {
            channelText.setText("智能文件管家");
        }

        // Policy and agreement open the same screen through Navigator.openPolicy and differ only
        // in the "action" extra and the tracking key.
        policy.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("action", "policy");
            Navigator.openPolicy(v.getContext(), bundle);
            EventTracker.trackEvent(EventTracker.selfEvent, EventTracker.policyClickKey);
        });

        agreement.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("action", "agreement");
            Navigator.openPolicy(v.getContext(), bundle);
            EventTracker.trackEvent(EventTracker.selfEvent, EventTracker.agreementClickKey);
        });

        // Feedback passes an empty Bundle, because that screen receives no options.
        feedback.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Navigator.openTuCao(v.getContext(), bundle);
            EventTracker.trackEvent(EventTracker.selfEvent, EventTracker.feedbackClickKey);
        });

        rootView.findViewById(R.id.row_rate).setOnClickListener(v -> {
            // The row_rate row does not open a local screen; it starts a Beta upgrade check and
            // records updateClickKey.
            Beta.checkUpgrade(true, false);
            EventTracker.trackEvent(EventTracker.selfEvent, EventTracker.updateClickKey);
        });
        TextView versionName = rootView.findViewById(R.id.tv_version_name);
        // Starting from "v" means that a NameNotFoundException leaves the label as a plain "v"
        // instead of empty; on success the package's versionName is appended after it.
        String versionNameStr = "v";
        try {
            versionNameStr = "v" + rootView.getContext().getPackageManager().getPackageInfo(rootView.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName.setText(versionNameStr);


        /***分享 */
        rootView.findViewById(R.id.btnShare).setOnClickListener(v -> {

            ShareHelper.shareWebpage("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.cleaner");
            EventTracker.trackEvent(EventTracker.shareEvent, EventTracker.shareClickKey);
        });


        // Registration comes last, after clearedText is assigned, and is paired with the
        // unregister in onDetached so EventBus stops holding this page once the view is gone.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetached(@NonNull View rootView) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each ChangeEvent while the page is registered.
     * The guards skip the update if the text view was never found or has no context; otherwise the
     * method re-reads TotalClearedStore.
     */
    public void onEventMainThread(ChangeEvent event) {
        if (clearedText == null) {
            return;
        }
        if (clearedText.getContext() == null) {
            return;
        }

        clearedText.setText(TotalClearedStore.getTotalText());
    }
}
