/*
 * A lock screen activity. update stores a PendingIntent for it in a static field, start sends that
 * intent, and onCreate places the screen over the keyguard and wires two gesture views. Dragging
 * the unlock view fades the content by its progress and finishes the screen on unlock. Pulling
 * down opens HomeActivity and closes the lock screen. The static pendingIntent is shared by all
 * callers and replaced on each update.
 */
package com.beldezo.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.widget.TouchPullDownView;
import com.beldezo.widget.TouchToUnLockView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.yu.act.CoreActivity;

/**
 * Lock screen shown by LockerService's receiver on screen-on and power-connected. Sliding the
 * ring far enough unlocks it (closes it); pulling the app icon down opens the app.
 */
public class LockerActivity extends CoreActivity {

    /**
     * Opens this screen; refreshed by update on every screen event. A PendingIntent may start an
     * activity while the app is in the background, where a plain start is refused.
     */
    public static PendingIntent pendingIntent;

    /**
     * Faded by the unlock drag; assigned in onCreate, so it is null before that.
     */
    public View content;

    /**
     * Rebuilds the PendingIntent that opens the lock screen under the given request code.
     */
    public static void update(Context context, int requestCode) {
        Intent intent = new Intent(context, LockerActivity.class);
        // NEW_TASK lets the intent start from a non-activity context; EXCLUDE_FROM_RECENTS keeps
        // this screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent under the same request code and
        // updates it. FLAG_IMMUTABLE stops the sender from filling in the intent, and newer
        // Android versions require a mutability flag.
        pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void start(Context context) {
        // Built on demand with request code 0 when update hasn't run yet.
        if (pendingIntent == null) {
            update(context, 0);
        }
        try {
            // send throws CanceledException if the intent was cancelled; this logs it and the
            // screen does not open.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows above the system keyguard; unlocking here only closes this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // setShowWhenLocked exists from API 27 (O_MR1); older versions use the window flag
            // instead.
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_locker);
        // Must come after setContentView, or findViewById finds nothing.
        content = findViewById(R.id.locker_content);

        TouchToUnLockView unlockView = findViewById(R.id.locker_unlock);
        unlockView.setOnTouchToUnlockListener(new TouchToUnLockView.UnlockListener() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onUnlock() {
                finish();
            }

            @Override
            public void onCancel() {
                // A cancelled drag restores the full opacity that onProgress lowered.
                content.setAlpha(1f);
            }

            @Override
            public void onProgress(float progress) {
                // A progress of 0.25 leaves the content at 0.75 alpha; at 1 it is fully clear.
                content.setAlpha(1f - progress);
            }
        });

        TouchPullDownView pullView = findViewById(R.id.locker_pull);
        pullView.setOnTouchPullDownListener(new TouchPullDownView.PullDownListener() {
            @Override
            public void onPressDown() {
            }

            @Override
            public void onTriggered() {
                // Home is started first, and then finish removes the lock screen.
                startActivity(new Intent(LockerActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onBounceEnd() {
            }

            @Override
            public void onPull(float progress) {
            }
        });
    }
}
