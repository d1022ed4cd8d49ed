/*
 * Robolectric tests that start screens directly from explicit intents and check what each one
 * shows or does: the tab switching of CategoryActivity, the titles of ScanVirusActivity and
 * TipActivity, the hand-off from DoCleanActivity to its result page, and the events and back
 * button of CleanDoneActivity. Each test goes through the AppDriver, which starts activities, runs
 * queued work with settle and reads the current screen and its texts. The helpers shownFragment
 * and tapTab work on the driver's current activity. For the clean-done test, the test instance
 * itself subscribes to the default EventBus to capture what the screen posts.
 */
package com.renlavik.android.fila.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.clean.CleanDoneActivity;
import com.renlavik.android.fila.ui.clean.DoCleanActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;
import com.renlavik.android.fila.ui.newhome.CategoryActivity;
import com.renlavik.android.fila.ui.tip.TipActivity;
import com.renlavik.android.fila.ui.virus.ScanVirusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clean.list.CacheFragment;
import app.trash.ui.EmptyTrashMarker;
import app.trash.ui.EmptyTrashSpacer;
import app.ui.main.ToolsFragment;
import app.ui.video.VideoListFragment;
import de.greenrobot.event.EventBus;

/** The screens that nothing in the app opens, each started from its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OrphanScreensTest {

    /**
     * JUnit creates a new instance of this class for each test, so every test gets a driver of its
     * own.
     */
    public final AppDriver driver = new AppDriver();

    public Intent intent(Class<?> screen) {
        return new Intent(driver.app, screen);
    }

    /**
     * Returns the class of the single visible fragment of the current activity, or null when none
     * is visible. A second visible fragment fails the assertion inside the loop, because shown is
     * then no longer null. The current activity must be a FragmentActivity, or the cast throws.
     */
    public Class<?> shownFragment() {
        Class<?> shown = null;
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /**
     * Clicks the child at pos of bottom_bar, counted from 0, then settles so the tab switch has
     * run before the caller inspects fragments.
     */
    public void tapTab(int pos) throws Exception {
        ViewGroup bar = driver.current().findViewById(R.id.bottom_bar);
        bar.getChildAt(pos).performClick();
        driver.settle();
    }

    @Test
    public void categoryShowsTheFragmentOfTheChosenTab() throws Exception {
        driver.start(intent(CategoryActivity.class));
        driver.settle();
        assertEquals(CacheFragment.class, shownFragment());
        // Going to tabs 1 and 2 and then back to 0 also checks that a tab that was left earlier is
        // shown again.
        tapTab(1);
        assertEquals(VideoListFragment.class, shownFragment());
        tapTab(2);
        assertEquals(ToolsFragment.class, shownFragment());
        tapTab(0);
        assertEquals(CacheFragment.class, shownFragment());
    }

    @Test
    public void scanVirusAndTipShowTheirLayouts() throws Exception {
        driver.start(intent(ScanVirusActivity.class));
        driver.settle();
        assertTrue(driver.texts().contains("病毒查杀"));
        driver.start(intent(TipActivity.class));
        driver.settle();
        assertTrue(driver.texts().contains("提示"));
    }

    @Test
    public void doCleanEndsOnTheResultPage() throws Exception {
        driver.start(intent(DoCleanActivity.class).putExtra("name", "放心清理12MB"));
        Intent next = null;
        // Polls for at most 100 rounds of 100 ms, about 10 seconds. The real sleep lets other
        // threads progress, idleFor runs main-looper tasks due in that span, and the loop stops at
        // the first recorded activity start. If no start is recorded, next stays null and the
        // assertion below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(driver.app).getNextStartedActivity();
        }
        assertEquals(FunctionAnimDoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("垃圾清理", next.getStringExtra("title"));
        assertEquals("成功清理 12MB", next.getStringExtra("desc"));
    }

    /**
     * Filled by the onEvent methods in arrival order, so the test can check both the count and the
     * order.
     */
    public final List<Object> events = new ArrayList<>();

    /**
     * EventBus finds these subscribers by the public method name onEvent and the parameter type.
     */
    public void onEvent(EmptyTrashSpacer event) {
        events.add(event);
    }

    public void onEvent(EmptyTrashMarker event) {
        events.add(event);
    }

    @Test
    public void cleanDoneShowsTheNameAndPostsTheTrashEvents() throws Exception {
        // Registering before the start lets events posted while the screen is created reach
        // onEvent. The finally block keeps a failing start from leaving this instance on the
        // shared default bus.
        EventBus.getDefault().register(this);
        try {
            driver.start(intent(CleanDoneActivity.class).putExtra("name", "放心清理12MB"));
            driver.settle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(driver.texts().contains("12MB"));
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof EmptyTrashSpacer);
        assertTrue(events.get(1) instanceof EmptyTrashMarker);
        driver.current().findViewById(R.id.back_button).performClick();
        assertTrue(driver.current().isFinishing());
    }
}
