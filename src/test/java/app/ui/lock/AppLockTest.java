/*
 * Exercises the app lock: creating and confirming a pattern, checking later drawings against a
 * stored one, waiting for permission to start in the background, and guarding a locked app once it
 * comes to the foreground. State lives in the Paper book, where "patter_init" holds the pattern as
 * cells and "lock_app" the locked package names, plus the "app_lock" preferences. setUp wipes the
 * book, so each test starts without a pattern. draw feeds touches to the pattern view of the
 * current screen, and install registers launchable apps with Robolectric's package manager.
 */
package app.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lzx.lock.module.splash.AskAppLockActivity;
import com.lzx.lock.service.LoadAppListService;
import com.lzx.lock.service.LockService;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.lock.CreateGestureActivity;
import com.renlavik.android.fila.ui.lock.LockAppActivity;
import com.renlavik.android.fila.ui.lock.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLockTest {

    /**
     * One driver serves every activity a test starts and collects the intents sent outside the
     * app.
     */
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Paper.book().destroy();
    }

    /** Draws through the dots numbered 0..8 row by row, lifts the finger, and lets the app react. */
    public void draw(int... dots) throws Exception {
        LockPatternView view = driver.current().findViewById(R.id.lpv_create_lock_pattern);
        // Each dot sits at the centre of one cell in a 3 × 3 grid over the view.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot, and that extra step sends ACTION_UP at the
        // last dot's position. For 0, 1, 2, 5 this gives DOWN at 0, MOVE to 1, 2 and 5, then UP at
        // 5.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot d lies in column d % 3 and row d / 3, so dot 5 is column 2, row 1, at (2.5w,
            // 1.5h). Every event shares the one timestamp t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (dot % 3 + .5f) * w, (dot / 3 + .5f) * h, 0));
        }
        driver.settle();
    }

    public String title() {
        return ((TextView) driver.current().findViewById(R.id.create_gesture_title)).getText().toString();
    }

    @Test
    public void toolsCardLeadsToPatternDrawnTwiceAndStored() throws Exception {
        driver.start(new Intent(driver.app, HomeActivity.class));
        driver.settle();
        driver.tap("高级功能");
        driver.tap("应用锁");
        assertTrue(driver.current() instanceof CreateGestureActivity);
        assertEquals("第一次绘制手势密码，请绘制4个点以上图案", title());

        // Three dots are under the four-dot minimum, so only a toast answers and the first stage
        // stays.
        draw(0, 1, 2);
        assertEquals("请绘制4个点以上图案!", ShadowToast.getTextOfLatestToast());
        draw(0, 1, 2, 5);
        assertEquals("请再绘制一次图案!", title());
        // A second drawing unlike the first is rejected and nothing is stored. The first drawing
        // is kept, so the next matching drawing completes the setup.
        draw(0, 1, 2, 4);
        assertEquals("两次绘制图案不一致，请重新绘制!", ShadowToast.getTextOfLatestToast());
        assertTrue(Paper.book().read("patter_init", new ArrayList<>()).isEmpty());

        draw(0, 1, 2, 5);
        List<LockPatternView.Cell> saved = Paper.book().read("patter_init");
        // Cells print as (row,column), so dot 5 appears as (1,2).
        assertEquals("[(0,0), (0,1), (0,2), (1,2)]", saved.toString());
        assertTrue(driver.current() instanceof LockAppActivity);
    }

    @Test
    public void laterDrawingIsCheckedAgainstStoredPattern() throws Exception {
        // As dots, the stored pattern is 0, 4, 8, 7: the diagonal, then one step left on the
        // bottom row.
        Paper.book().write("patter_init", new ArrayList<>(Arrays.asList(new LockPatternView.Cell(0, 0),
                new LockPatternView.Cell(1, 1), new LockPatternView.Cell(2, 2), new LockPatternView.Cell(2, 1))));
        driver.start(new Intent(driver.app, AskAppLockActivity.class));
        driver.settle();
        assertEquals("请绘制手势图案", title());

        // 0, 4, 8, 6 ends on 6 instead of 7, so it fails, and the gesture screen stays current for
        // another try.
        draw(0, 4, 8, 6);
        assertEquals("绘制图案错误，请重新绘制!", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof CreateGestureActivity);

        // 0 to 8 passes over 4, which is taken on the way.
        draw(0, 8, 7);
        assertTrue(driver.current() instanceof LockAppActivity);
    }

    @Test
    public void askScreenWaitsUntilBackgroundStartIsAllowed() throws Exception {
        AppOpsManager ops = (AppOpsManager) driver.app.getSystemService(Context.APP_OPS_SERVICE);
        // Background activity starts are set to ignored for this app, so the ask screen must stay
        // and offer its settings button.
        shadowOf(ops).setMode(AskAppLockActivity.OP_BACKGROUND_START_ACTIVITY, Process.myUid(), driver.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        driver.start(new Intent(driver.app, AskAppLockActivity.class));
        driver.settle();
        assertTrue(driver.current() instanceof AskAppLockActivity);

        driver.tap("去开启");
        // The tap sends the app-details settings intent, the first intent recorded as leaving the
        // app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, driver.outsideIntents.get(0).getAction());

        shadowOf(ops).setMode(AskAppLockActivity.OP_BACKGROUND_START_ACTIVITY, Process.myUid(), driver.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With the mode now allowed, a pause and resume of the top activity lets the ask screen
        // give way to pattern creation.
        driver.top().pause().resume();
        driver.settle();
        assertTrue(driver.current() instanceof CreateGestureActivity);
    }

    /** Installs an app with a launcher activity, as Robolectric's package manager holds it. */
    public void install(String pkg, String label) {
        // Each app gets a labelled PackageInfo and a MAIN/LAUNCHER ResolveInfo named after the
        // package plus ".Main", so it counts among launchable apps.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(driver.app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void aLockedAppFromTheListIsGuardedAfterTheNextStartOfHome() throws Exception {
        install("com.example.bank", "Bank");
        install("com.example.notes", "Notes");
        Paper.book().write("patter_init", new ArrayList<>(Arrays.asList(new LockPatternView.Cell(0, 0),
                new LockPatternView.Cell(0, 1), new LockPatternView.Cell(0, 2), new LockPatternView.Cell(1, 2))));
        driver.start(new Intent(driver.app, HomeActivity.class));
        driver.settle();
        // The service Home started is run by hand from its recorded intent. The list fills
        // asynchronously, so the test polls for both installed apps for up to 50 × 100 ms = 5 s.
        Robolectric.buildService(LoadAppListService.class, driver.startedService(LoadAppListService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 50 && LoadAppListService.apps.size() < 2; i++) {
            Thread.sleep(100);
        }
        driver.tap("高级功能");
        driver.tap("应用锁");
        // Dots 0, 1, 2, 5 match the stored cells (0,0), (0,1), (0,2), (1,2), which opens the lock
        // list.
        draw(0, 1, 2, 5);
        assertTrue(driver.current() instanceof LockAppActivity);
        assertTrue(driver.texts().containsAll(Arrays.asList("Bank", "Notes")));

        SharedPreferences prefs = driver.app.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        // Each tap toggles the row. The first stores the package in lock_app and sets
        // app_lock_state, the second empties both, and the third locks Bank again for the rest of
        // the test.
        driver.tap("Bank");
        assertEquals(Arrays.asList("com.example.bank"), Paper.book().read("lock_app"));
        assertTrue(prefs.getBoolean("app_lock_state", false));
        driver.tap("Bank");
        assertTrue(Paper.book().read("lock_app", new ArrayList<>()).isEmpty());
        assertFalse(prefs.getBoolean("app_lock_state", true));
        driver.tap("Bank");

        // Starting Home again starts LockService; its intent is taken from the driver's record of
        // started services.
        driver.start(new Intent(driver.app, HomeActivity.class));
        driver.settle();
        Intent lock = driver.startedService(LockService.class);
        UsageStatsManager usage = (UsageStatsManager) driver.app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Gives the service a current foreground move of the locked package to react to.
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.bank")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        Robolectric.buildService(LockService.class, lock).create().startCommand(0, 1);
        // Runs the main looper's pending tasks, so an activity start queued by the service is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The guard opens CreateGestureActivity as its unlock screen.
        assertEquals(CreateGestureActivity.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
    }
}
