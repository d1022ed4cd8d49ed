/*
 * Checks the lock screen end to end under Robolectric. A screen-on broadcast must bring up
 * LockerActivity, and a vertical slide on its unlock view must finish it only past a threshold.
 * TraceService, driven by a test clock, must start LockerService again and again.
 * LockerService.lockerReceiver is static and survives between tests, so it is cleared before the
 * class and after every test.
 */
package com.beldezo.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldezo.activity.LockerActivity;
import com.beldezo.widget.TouchToUnLockView;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LockScreenTest {

    /**
     * A bare driver with nothing launched: these tests bring activities up through the app's own
     * broadcasts, and settle starts whatever the app started.
     */
    public final AppDriver driver = new AppDriver();

    /**
     * The receiver is registered once per process, but all tests share one JVM: clear it before
     * each test's App starts, as a new process would have it.
     */
    @BeforeClass
    public static void newProcess() {
        LockerService.lockerReceiver = null;
    }

    @After
    public void endProcess() {
        // BeforeClass runs once per class, so clearing again after each test is what gives every
        // later test in the class its fresh start.
        newProcess();
    }

    /**
     * Sends one drag at a fixed x: down at fromY, four moves 10 ms apart each a quarter nearer,
     * and up at toY after 50 ms. From 400 to 100 the moves land at 325, 250, 175 and 100.
     */
    public void slide(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void screenOnShowsTheLockScreenAndASlideUnlocksIt() throws Exception {
        driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        driver.settle();
        assertTrue(driver.current() instanceof LockerActivity);

        TouchToUnLockView unlock = driver.current().findViewById(R.id.locker_unlock);
        View thumb = unlock.thumbView;
        // The drag starts at the thumb's centre. getX and getY are relative to the thumb's parent,
        // so this point is in the unlock view's coordinates when the thumb sits directly in it.
        float x = thumb.getX() + thumb.getWidth() / 2f;
        float y = thumb.getY() + thumb.getHeight() / 2f;
        // Less than two thirds of the way keeps the screen locked.
        slide(unlock, x, y, y - unlock.maxDistance / 3);
        assertFalse(driver.current().isFinishing());
        slide(unlock, x, y, y - unlock.maxDistance * 0.9f);
        // No settle is needed here, since finish marks the activity as finishing at once.
        assertTrue(driver.current().isFinishing());
    }

    @Test
    public void traceServiceStartedByTheAppKeepsStartingTheLockerServiceInTheForeground() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now runs on this clock, so the service's periodic work
        // fires only when advanceTimeBy moves it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            ServiceController<TraceService> trace = Robolectric.buildService(TraceService.class,
                    driver.startedService(TraceService.class)).create().startCommand(0, 1);
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            LockerService locker = Robolectric.buildService(LockerService.class,
                    driver.startedService(LockerService.class)).create().startCommand(0, 1).get();
            assertNotNull(shadowOf(locker).getLastForegroundNotification());
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            // Throws if the app did not start LockerService again during the second 3 seconds; the
            // earlier start intents were consumed by the first lookup.
            driver.startedService(LockerService.class);
        } finally {
            // Disposing keeps the timer from outliving the test, and reset puts the normal
            // schedulers back.
            TraceService.timerDisposable.dispose();
            RxJavaPlugins.reset();
        }
    }
}
