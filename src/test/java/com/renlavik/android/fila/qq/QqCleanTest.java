/*
 * Tests the clean screen for the folders QqFileScanner reads. Files of known sizes are written
 * under the storage root, and the app is launched with its dashboard card opened. The rows must
 * then show the sizes the scanner computed, in a fixed order. A category row's button opens the
 * file list, while the cache row's button must report its size to the result screen, add it to the
 * cleared total and leave the category files on disk. The static helpers are shared with other
 * tests.
 */
package com.renlavik.android.fila.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.filemanager.FileManagerActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.clean.list.CleanListAdapter;
import app.clean.util.SizeFormatter;
import app.clean.util.TotalClearedStore;
import app.scan.QqFileScanner;
import app.scan.StartupScanner;
import app.scan.TestMediaStore;

/**
 * Issue 6, QQ clean: the dashboard's QQ card opens QQCleanActivity over the QQ folders under the
 * storage root; its rows show the sizes QqFileScanner computed, a file row opens the clean page with
 * its files, and the cache row cleans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QqCleanTest {

    /**
     * Relative to the external storage root.
     */
    public static final String QQ = "Android/data/com.tencent.mobileqq/tencent/";

    @Before
    public void resetScans() {
        // Each test runs with a new application, so the media provider is registered again before
        // each one.
        resetScanState();
    }

    @Test
    public void qqScreenShowsItsRowsOpensFilesAndCleansTheCache() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The sizes differ (7,000, 9,000 and 20,000 bytes), so each category's total shows which
        // file it counted; the image lies under a separate top-level folder from the other two.
        write(new File(root, QQ + "qqfile_recv/report.pdf"), 7_000);
        write(new File(root, "tencent/QQ_images/a.jpg"), 9_000);
        write(new File(root, QQ + "mobileqq/shortvideo/x/v.mp4"), 20_000);
        AppDriver driver = openHome();
        openCard(driver, CleanListAdapter.TYPE_QQ, "QQ专清");
        assertTrue(driver.current() instanceof QQCleanActivity);

        // The cache and extra sizes are whatever the scanner stored in its statics, read rather
        // than predicted.
        long cache = QqFileScanner.randomBaseSize;
        RecyclerView rows = driver.current().findViewById(R.id.clean_files_list);
        assertEquals(SizeFormatter.formatSize(cache), text(row(rows, 0), R.id.txt_size));
        assertEquals(SizeFormatter.formatSize(QqFileScanner.randomExtraSize), text(row(rows, 1), R.id.txt_size));
        // The categories follow the two size rows as video, images and saved files; a category
        // with one file shows its title, its total and that one name.
        assertEquals(List.of("视频文件", SizeFormatter.formatSize(20_000), "v.mp4"), category(row(rows, 2)));
        assertEquals(List.of("图片", SizeFormatter.formatSize(9_000), "a.jpg"), category(row(rows, 3)));
        assertEquals(List.of("QQ保存", SizeFormatter.formatSize(7_000), "report.pdf"), category(row(rows, 4)));

        row(rows, 3).findViewById(R.id.action_button).performClick();
        driver.settle();
        // The images row opens the file list, which must name its file.
        assertTrue(driver.current() instanceof FileManagerActivity);
        assertTrue(driver.texts().contains("a.jpg"));
        // finish plus settle pops the file list and brings QQCleanActivity back through restart
        // and resume.
        driver.current().finish();
        driver.settle();

        long clearedBefore = cleared();
        // The list is looked up again on the resumed screen.
        rows = driver.current().findViewById(R.id.clean_files_list);
        row(rows, 0).findViewById(R.id.action_button).performClick();
        // peek leaves the intent queued, and without settle the result screen is not started, so
        // the checks see the state right after the click.
        Intent result = shadowOf(driver.app).peekNextStartedActivity();
        assertEquals(FunctionAnimActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(cache, result.getLongExtra("size", 0));
        // The cleared total must grow by exactly the cache size, and the scanner's cache size then
        // reads 0.
        assertEquals(cache, cleared() - clearedBefore);
        assertEquals(0, QqFileScanner.randomBaseSize);
        // Cleaning the cache leaves the category files in place.
        assertTrue(new File(root, "tencent/QQ_images/a.jpg").exists());
    }

    /** The media index the scanners read; their own state is reset by AppDriver.launch. */
    public static void resetScanState() {
        // Registers TestMediaStore under the "media" authority.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** Starts the app from its launcher, gives consent and waits for the home screen's scans. */
    public static AppDriver openHome() throws Exception {
        AppDriver driver = AppDriver.launch();
        // The consent button is tapped only if the app shows it.
        if (driver.find("同意并继续") != null) {
            driver.tap("同意并继续");
        }
        // Waits on the scanner's own ready flag, for up to 60 s, before settling.
        waitFor(StartupScanner::isReady);
        driver.settle();
        return driver;
    }

    /** Scrolls the dashboard to the card and taps its title. */
    public static void openCard(AppDriver driver, int type, String title) throws Exception {
        RecyclerView list = findDashboard(driver.current().getWindow().getDecorView());
        // The card's adapter position is its type's index in itemTypes; idling for 200 ms lets the
        // list lay out the card it scrolled to before the title is searched for.
        list.scrollToPosition(((CleanListAdapter) list.getAdapter()).itemTypes.indexOf(type));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        driver.tap(title);
    }

    public static RecyclerView findDashboard(View view) {
        // Returns the first RecyclerView backed by a CleanListAdapter, depth first, or null when
        // there is none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CleanListAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findDashboard(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background work and Glide post to it). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock on by 100 ms and sleeps 20 ms of real time for
            // background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails with "timed out" if the condition still does not hold after 60 s.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling and idling first let the holder be laid out; a position never laid out gives
        // null here.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A category row's title, total and the names shown in its slots. */
    public static List<String> category(View row) {
        List<String> shown = new ArrayList<>(List.of(text(row, R.id.title), text(row, R.id.tv_totalsize)));
        for (int id : new int[]{R.id.name1, R.id.name2, R.id.name3}) {
            // Empty slots are left out, so a category showing one file yields three entries.
            if (!text(row, id).isEmpty()) shown.add(text(row, id));
        }
        return shown;
    }

    public static long cleared() {
        // initPrefs runs before the read so the preferences are in place; the total defaults to 0.
        TotalClearedStore.initPrefs();
        return TotalClearedStore.prefs.getLong("total", 0);
    }

    public static void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Zero-filled bytes, since the tests check only each file's length.
            out.write(new byte[size]);
        }
    }
}
