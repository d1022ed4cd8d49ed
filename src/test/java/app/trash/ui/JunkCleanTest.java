/*
 * Drives the junk clean page over files written under the storage root. There is one file in each
 * of the four junk groups, plus an extra log and a document that no group should claim. After
 * launch the test waits for the scan to end, expands the groups, and checks the listed paths,
 * sizes and total. It then unchecks one row, cleans, and checks which files are gone and how much
 * the cleared-total store grew.
 */
package app.trash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.clean.CleanActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.clean.util.TotalClearedStore;
import io.paperdb.Paper;

/** Issue 8: the junk clean page scans the four junk groups and deletes what stays checked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JunkCleanTest {

    public AppDriver driver;

    /**
     * Writes size zero bytes, creating parent folders. It returns the file so the test can check
     * later whether it still exists.
     */
    public static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    public String size(long bytes) {
        // Uses the platform formatter with the app context, so expected texts come out in the same
        // form as the page's size strings.
        return Formatter.formatFileSize(driver.app, bytes);
    }

    @Test
    public void scansJunkGroupsAndDeletesTheCheckedFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File cache = new File(root, "Android/data/com.example.news/cache");
        write(new File(cache, "feed/img.bin"), 3000);
        File apk = write(new File(root, "Download/old.apk"), 2000);
        File tmp = write(new File(root, "tmp/part.tmp"), 1000);
        File log = write(new File(root, "logs/run.log"), 500);
        File kept = write(new File(root, "logs/keep.log"), 700);
        File note = write(new File(root, "Docs/note.txt"), 100);

        // Wipes stored state first, so the start shows the consent dialog tapped next and no
        // earlier settings apply.
        Paper.book().destroy();
        driver = AppDriver.launch();
        driver.tap("同意并继续");
        driver.tap("高级功能");
        driver.tap("垃圾清理");
        CleanActivity page = (CleanActivity) driver.current();
        View bottomBar = page.findViewById(R.id.bottom_bar);
        // The bottom bar shows once scanning ends; settle is retried at most 40 times rather than
        // waiting without a bound.
        for (int i = 0; i < 40 && bottomBar.getVisibility() != View.VISIBLE; i++) driver.settle();

        // Tapping each group header expands it, so its rows' texts are on screen for
        // driver.texts().
        for (String group : new String[]{"缓存垃圾", "安装包", "临时文件", "日志文件"}) driver.tap(group);
        List<String> texts = driver.texts();
        for (String shown : new String[]{"Android/data/com.example.news/cache", size(3000), "Download/old.apk",
                size(2000), "tmp/part.tmp", size(1000), "logs/run.log", size(500), "logs/keep.log", size(700)}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertFalse(texts.contains("Docs/note.txt"));
        // The total covers all five junk files: 3000 + 2000 + 1000 + 500 + 700 = 7200 bytes.
        // note.txt is not counted.
        assertEquals("一键清理 " + size(7200), ((android.widget.TextView) page.findViewById(R.id.clean_button)).getText());

        // Every row starts checked; the user unchecks one log file.
        View row = (View) driver.find("logs/keep.log").getParent();
        CheckBox box = row.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        driver.settle();
        // The row is looked up again after settle, because the list may have rebound its views.
        assertFalse(((CheckBox) ((ViewGroup) driver.find("logs/keep.log").getParent()).findViewById(R.id.checkbox)).isChecked());

        // initPrefs loads prefs before the read. Taking a baseline keeps the check independent of
        // totals left by earlier runs.
        TotalClearedStore.initPrefs();
        long clearedBefore = TotalClearedStore.prefs.getLong("total", 0);
        page.findViewById(R.id.clean_button).performClick();
        for (int i = 0; i < 40 && !(driver.current() instanceof FunctionAnimDoneActivity); i++) driver.settle();
        assertTrue(driver.current() instanceof FunctionAnimDoneActivity);
        // The whole cache directory must be gone, not only img.bin inside it.
        assertFalse(cache.exists() || apk.exists() || tmp.exists() || log.exists());
        assertTrue(kept.exists() && note.exists());
        // 7200 less the 700 bytes of the unchecked keep.log gives 6500.
        assertEquals(6500, TotalClearedStore.prefs.getLong("total", 0) - clearedBefore);
    }
}
