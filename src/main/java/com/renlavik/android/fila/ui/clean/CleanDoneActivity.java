/*
 * Shows the finished-cleaning screen. It disables the open transition, posts an EmptyTrashSpacer
 * event, sets the title from the "name" extra with "放心清理" removed, and wires the back button to
 * finish. It then posts an EmptyTrashMarker event, so the two events go out on the default
 * EventBus in that order.
 */
package com.renlavik.android.fila.ui.clean;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.trash.ui.EmptyTrashMarker;
import app.trash.ui.EmptyTrashSpacer;
import app.clean.util.Logger;
import app.uikit.statusbar.StatusBarUtil;

import de.greenrobot.event.EventBus;

public class CleanDoneActivity extends CoreActivity {

    public TextView titleView;
    public String displayName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so no entry animation plays.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_clean_finish);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_main), 0);
        EventBus.getDefault().post(new EmptyTrashSpacer());
        titleView = findViewById(R.id.title_name);
        displayName = getIntent().getStringExtra("name");
        // Throws NullPointerException if the launching intent carries no "name" extra.
        titleView.setText(displayName.replace("放心清理", ""));
        Logger.logDebugDefault("mDisplayName = " + displayName);
        findViewById(R.id.back_button).setOnClickListener(
                v -> finish()
        );
        EventBus.getDefault().post(new EmptyTrashMarker());
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
