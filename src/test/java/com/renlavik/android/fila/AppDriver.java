/*
 * Drives the app under Robolectric the way a device and a user would. launch wipes state that
 * lingers in the shared JVM, grants the manifest's permissions and starts the launcher activity;
 * start pushes activity controllers onto a stack whose last entry is the screen shown. settle
 * loops over the main looper, frame drawing, newly started activities and finished ones until the
 * app has been quiet for several rounds. windows, texts, find, tap and screenshot all read the
 * roots registered with the window manager, so they see dialogs and popups over the current
 * activity.
 */
package com.renlavik.android.fila;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renlavik.android.fila.core.App;

import app.scan.StartupScanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import io.paperdb.Paper;

/**
 * Runs the app under Robolectric as a user does: starts it from its launcher, runs the main looper and
 * the app's background work until the app waits, starts each activity the app starts, and taps views
 * by their text. Used by the start command and by the tests.
 */
public class AppDriver {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in start order: start appends, dropFinished removes, and the last one is what
     * top and current return.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for screens outside it (system settings, other apps). */
    public final List<Intent> outsideIntents = new ArrayList<>();

    /** Grants what the manifest asks for, as a user who taps allow, and starts the launcher activity. */
    public static AppDriver launch() throws Exception {
        return launch(null);
    }

    /**
     * As launch(), on a fresh install: what Paper, the scanners and the FileProvider keep across tests in
     * one JVM is cleared first; then setup (if any) runs, to put data in place as an earlier run of the app would.
     */
    public static AppDriver launch(Runnable setup) throws Exception {
        Paper.init(RuntimeEnvironment.getApplication());
        // Destroying the default book wipes what Paper stored in earlier tests.
        Paper.book().destroy();
        // a new process: no scan has run yet
        StartupScanner.lastRunTime = 0;
        StartupScanner.resetFlags();
        // the FileProvider keeps the storage roots of the first test it served
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Runs after the wipe and before the launcher activity starts, so the app finds the data
        // on its first start.
        if (setup != null) setup.run();
        AppDriver driver = new AppDriver();
        // the device: 32 GB of storage, 12 GB of it free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 * 1024 * 1024, 3 * 1024 * 1024, 3 * 1024 * 1024);
        String[] permissions = driver.app.getPackageManager()
                .getPackageInfo(driver.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(driver.app).grantPermissions(permissions);
        Intent launch = driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName());
        driver.start(launch);
        driver.settle();
        return driver;
    }

    /** Starts one of the app's activities as the app would. */
    public Activity start(Intent intent) throws Exception {
        // The component names the class to build; a class that is not an Activity fails asSubclass
        // with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The screen being covered goes through pause and stop, as on a device; dropFinished
            // restarts and resumes it when the new one finishes.
            top().pause().stop();
        }
        // setup takes the new activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    public ActivityController<? extends Activity> top() {
        // Throws IndexOutOfBoundsException when nothing has been started.
        return stack.get(stack.size() - 1);
    }

    /** The activity the user sees. */
    public Activity current() {
        return top().get();
    }

    /** Runs the app until it waits: no task due on the main looper, the app's executor idle, nothing new started. */
    public void settle() throws Exception {
        // A wall-clock limit of 20 s; when it passes, the method returns without failing even if
        // the app is still busy.
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            runMainLooper(100);
            drawFrame();
            // The single bar makes both calls run every round; a short-circuit would skip
            // dropFinished whenever an activity was started.
            boolean busy = followStartedActivities() | dropFinished();
            // App's pool must be a ThreadPoolExecutor; a running or queued task counts as busy.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) App.getInstance().threads.pool;
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
            // Three quiet rounds in a row are needed, since background work can post to the looper
            // after one quiet round; any busy round starts the count again.
            quiet = busy ? 0 : quiet + 1;
            // The real sleep gives the pool's threads time to run, as they do not follow the
            // Robolectric clock.
            Thread.sleep(busy ? 20 : 50);
        }
    }

    /**
     * Runs the main looper's tasks due in the next millis and moves the clock on by that much. A
     * bounded number of tasks: an endless animation can't keep the looper busy for ever.
     */
    public static void runMainLooper(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // With the clock at 1000 and millis 100, end is 1100: tasks due at 1020 and 1090 run, one
        // due at 1150 waits, and the clock ends at 1100.
        long end = SystemClock.uptimeMillis() + millis;
        for (int n = 0; n < 500; n++) {
            Duration next = main.getNextScheduledTaskTime();
            // getNextScheduledTaskTime is zero when nothing is queued.
            if (next.isZero() || next.toMillis() > end) break;
            main.runOneTask();
        }
        // The clock is moved forward only as far as end, never past it, whether or not tasks were
        // run.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /** Draws the windows once, as the screen does each frame: scrolling and animating views move on in draw. */
    public void drawFrame() throws Exception {
        // windows needs a current activity.
        if (stack.isEmpty()) return;
        // Only the act of drawing matters, so a 1×1 bitmap is enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (View window : windows()) window.draw(canvas);
    }

    public boolean followStartedActivities() throws Exception {
        boolean started = false;
        Intent next;
        // Drains every start the app made since the last call; intents without a component, or for
        // another package, are recorded, not run.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                start(next);
                started = true;
            } else {
                outsideIntents.add(next);
            }
        }
        // True makes settle count the round as busy.
        return started;
    }

    /** The intent with which the app started a service of the given class. */
    public Intent startedService(Class<?> type) {
        Intent intent;
        // Non-matching service starts are consumed and dropped, so a second call for the same
        // class sees only starts made after the first match.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Destroys finished activities and brings back the one below. */
    public boolean dropFinished() {
        boolean changed = false;
        // Walking from the top down keeps indexes valid while removing. With [A, B, C] and C
        // finishing, C is destroyed and B restarted; if B and C both finish, B is briefly
        // restarted as the new top, then destroyed, and A comes back.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                controller.pause().stop().destroy();
                stack.remove(i);
                // A finished activity below the top leaves the top as it was.
                if (wasTop && !stack.isEmpty()) {
                    top().restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** The windows on screen, lowest first: activities, then dialogs and popups. */
    public List<View> windows() throws Exception {
        // mViews is WindowManagerGlobal's private list of every root view added to the window
        // manager, activity decor views included.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> hidden = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            // Covered activities keep their decor views registered after stop, so they are left
            // out by hand.
            if (controller != top()) hidden.add(controller.get().getWindow().getDecorView());
        }
        View base = current().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        shown.add(base);
        // A copy is iterated, so windows added while reading do not disturb the loop; after the
        // base, the rest keep mViews order.
        for (Object v : new ArrayList<>((List<?>) views.get(WindowManagerGlobal.getInstance()))) {
            View root = (View) v;
            if (root.isShown() && root != base && !hidden.contains(root)) shown.add(root);
        }
        return shown;
    }

    /** The visible texts of the top window, in layout order. */
    public List<String> texts() throws Exception {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        // Only the topmost window is read, so a dialog hides the activity's texts.
        if (!windows.isEmpty()) collectTexts(windows.get(windows.size() - 1), texts);
        return texts;
    }

    public static void collectTexts(View view, List<String> texts) {
        // A view with no visible rect, such as one scrolled out of its parent, is skipped with all
        // its children; traversal is depth-first, parent before children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Taps the shown view whose text is the given one (top window first), then lets the app run. */
    public void tap(String text) throws Exception {
        View view = find(text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"; shown: " + texts());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    public View find(String text) throws Exception {
        List<View> windows = windows();
        // Searching from the top window down makes a dialog's view win over one with the same text
        // beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static View find(View view, String text) {
        // Unlike collectTexts there is no visible-rect check, so a shown view scrolled out of
        // sight can still be found.
        if (!view.isShown()) return null;
        // contentEquals compares the whole text, styled text included, so a partial match is not
        // found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the screen as the user sees it (each window centred over the ones below) into a PNG. */
    public void screenshot(File png) throws Exception {
        View base = current().getWindow().getDecorView();
        // With the test qualifiers the decor view is 1080 px wide, 360 dp at 3 px per dp.
        int width = base.getWidth(), height = base.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            int save = canvas.save();
            if (window != base) {
                // A half-transparent black scrim dims everything below each upper window.
                canvas.drawColor(0x80000000);
                // A 900×600 dialog over a 1080×1920 screen is moved by (90, 660) so that it sits
                // centred.
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            // Restoring drops the translation, so each window starts from the top-left corner.
            canvas.restoreToCount(save);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
