/*
 * Tests the app's two floating surfaces, each through a service that HomeActivity starts. The
 * notification must show six labelled buttons, and a tap on one must carry its id to HomeActivity.
 * The overlay bubble must appear once even when started twice, open HomeActivity on a tap and go
 * away with its service.
 */
package com.renlavik.android.fila.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FloatingWindowTest {

    public final AppDriver driver = new AppDriver();

    @Test
    public void notificationShowsSixButtonsAndATapReachesHomeWithTheButtonId() throws Exception {
        // HomeActivity is started directly, without launch, so nothing is reset or granted first;
        // settle lets it start its services.
        driver.start(new Intent(driver.app, HomeActivity.class));
        driver.settle();
        // The service is built from the very intent HomeActivity started, so its extras reach
        // onStartCommand.
        NotificationService service = Robolectric.buildService(NotificationService.class,
                driver.startedService(NotificationService.class)).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // A target of 31 or more refuses a PendingIntent that is neither immutable nor mutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // apply inflates the notification's RemoteViews into real views, whose texts and click
        // handlers can then be checked.
        View shown = notification.contentView.apply(driver.app, new FrameLayout(driver.app));
        // The two arrays pair up by index: each id must show the label at the same position.
        int[] ids = {R.id.home, R.id.freeze, R.id.kill, R.id.share, R.id.feed_back, R.id.settings};
        String[] labels = {"首页", "冻结", "加速", "分享", "反馈", "设置"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((TextView) shown.findViewById(ids[i])).getText().toString());
        }

        shown.findViewById(R.id.share).performClick();
        // Idling runs the PendingIntent the click fired, which queues the activity start checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Share is the fourth of the six buttons and must arrive as the string "4".
        assertEquals("4", home.getStringExtra(NotificationService.NOTIFICATION_CLICK_KEY));
    }

    @Test
    public void bubbleShowsOnceWithOverlayPermissionAndATapOpensHome() throws Exception {
        // Without overlay permission the service shows no bubble.
        ShadowSettings.setCanDrawOverlays(true);
        driver.start(new Intent(driver.app, HomeActivity.class));
        driver.settle();
        ServiceController<FloatingImageDisplayService> controller = Robolectric.buildService(
                FloatingImageDisplayService.class, driver.startedService(FloatingImageDisplayService.class))
                .create().startCommand(0, 1);
        // HomeActivity starts the service again on its next resume.
        controller.startCommand(0, 2);
        int bubbles = 0;
        for (View window : driver.windows()) {
            if (window.findViewById(R.id.icon_image_view) != null) bubbles++;
        }
        // Any window whose tree holds the bubble image counts, so a second bubble from the
        // repeated start would make this 2.
        assertEquals(1, bubbles);

        View bubble = controller.get().view;
        long t = SystemClock.uptimeMillis();
        // A press and a release at one point, 100 ms apart, make a tap rather than a drag.
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 60, 0));
        Intent home = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // a stopped service takes its bubble off the screen
        controller.destroy();
        // windows re-reads the window manager's list, so a bubble still registered would be found.
        for (View window : driver.windows()) {
            assertNull(window.findViewById(R.id.icon_image_view));
        }
    }
}
