/*
 * Exercises the clean dashboard through the running app. makeFiles lays out files of known sizes
 * across media, download, app-data, archive and duplicate folders. openHome launches the app and
 * polls until the startup, download and duplicate scans are done, and each test then reads the
 * scanners' static result lists or taps cards and pages. Scanner flags are static, so setUp clears
 * them before every test, and the cleared total is always measured as a difference. click captures
 * the next activity intent without running it, so its extras can be checked before driver.start
 * runs it; finishWork then drains posted work so deletions and result screens complete.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzx.lock.module.splash.AskAppLockActivity;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.filemanager.FileManagerActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;
import com.renlavik.android.fila.virtual.VFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import app.clean.list.CleanListAdapter;
import app.clean.util.SizeFormatter;
import app.clean.util.TotalClearedStore;
import app.clean.WeChatPaths;

/**
 * The clean tab as the user reaches it: the home screen starts the background scans over files made
 * under the storage root, the dashboard shows each category, and its cards open the clean pages,
 * delete, and start their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CleanTabTest {

    public File root;
    public AppDriver driver;

    @Before
    public void setUp() {
        // Registers TestMediaStore under the "media" authority, so the scanners' media queries
        // read from it.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        root = Environment.getExternalStorageDirectory();
        // flags that StartupScanner.resetFlags (run by AppDriver.launch) leaves set from test to test
        DownloadScanner.finished = false;
        DuplicateScanner.finished = false;
        DuplicateScanner.started = false;
    }

    public void makeFiles() throws Exception {
        // The sizes make each dashboard total a distinct sum, for example photos 30,000 + 25,000 +
        // 1,000 = 56,000 and documents 10,000 + 7,000 = 17,000.
        write("DCIM/Camera/photo.jpg", 30_000);
        write("Pictures/Screenshots/shot.png", 25_000);
        write("Pictures/tiny.jpg", 1_000);
        write("Movies/clip.mp4", 200_000);
        write("Music/song.mp3", 50_000);
        write("Documents/report.pdf", 10_000);
        write("Download/setup.apk", 40_000);
        // An apk outside Download; FileScanner and DownloadScanner are both expected to list only
        // setup.apk.
        write("tencent/old.apk", 40_000);
        // At 1,500,000 bytes this is the only file the large-file scan reports in the base layout.
        write("big/archive.zip", 1_500_000);
        // Files under app data folders feed AppCacheScanner and QqFileScanner; q.doc is also
        // counted as a document.
        write("Android/data/com.ss.android.ugc.aweme/cache/picture/p1", 5_000);
        write("Android/data/com.tencent.mobileqq/tencent/qqfile_recv/q.doc", 7_000);
        // WeChatPaths fixes its folders when it loads, under the storage root of that test
        write(new File(WeChatPaths.msgDir, "user1/image2/ab/img1"), 9_000);
        // b.bin is a byte-for-byte copy of a.bin, giving one duplicate group with a single unique
        // file.
        write("dup/a.bin", 60_000);
        copy("dup/a.bin", "dup/b.bin");
    }

    @Test
    public void homeScreenScansEveryCategory() throws Exception {
        makeFiles();
        openHome();

        // names sorts its output, so these lists do not depend on the order in which files were
        // scanned.
        assertEquals(List.of("photo.jpg", "shot.png", "tiny.jpg"), names(ImageScanner.images));
        assertEquals(List.of("shot.png"), names(ImageScanner.screenshots));
        assertEquals(List.of("tiny.jpg"), names(ImageScanner.smallImages));
        assertEquals(List.of("clip.mp4"), names(VideoScanner.videoFiles));
        assertEquals(List.of("song.mp3"), names(AudioScanner.audioFiles));
        // q.doc is here and in QqFileScanner.allFiles: one file can count in several categories.
        assertEquals(List.of("q.doc", "report.pdf"), names(DocScanner.docFiles));
        assertEquals(List.of("setup.apk"), names(FileScanner.files));
        assertEquals(List.of("setup.apk"), names(DownloadScanner.files));
        assertEquals(List.of("archive.zip"), names(LargeFileScanner.largeFiles));
        assertEquals(List.of("a.bin", "b.bin"), names(DuplicateScanner.files));
        // The two identical files collapse into one unique entry.
        assertEquals(1, DuplicateScanner.uniqueFiles.size());
        assertEquals(List.of("p1"), names(AppCacheScanner.cacheFiles));
        assertEquals(List.of("q.doc"), names(QqFileScanner.allFiles));
        assertEquals(List.of("img1"), names(ScanResult.imageFiles));
        assertTrue(ScanResult.scanned);
        // Only contains is checked, since other files just written may also count as recent.
        assertTrue(names(RecentFileScanner.recentFiles).contains("report.pdf"));
    }

    @Test
    public void dashboardShowsEachCategoryAndOpensItsPage() throws Exception {
        makeFiles();
        openHome();

        assertEquals(View.GONE, driver.current().findViewById(R.id.emptyView).getVisibility());
        // Values go through SizeFormatter so they match the app's own unit and rounding; 56,000 is
        // the three photos, without the image under msgDir.
        assertEquals(SizeFormatter.formatSize(56_000), text(R.id.photo_count));
        assertEquals(SizeFormatter.formatSize(25_000), text(R.id.screenshot_count));
        assertEquals(SizeFormatter.formatSize(1_000), text(R.id.low_res_count));
        assertEquals(SizeFormatter.formatSize(200_000), text(R.id.video_count));
        assertEquals(SizeFormatter.formatSize(50_000), text(R.id.audio_count));
        // 17,000 = report.pdf 10,000 + q.doc 7,000.
        assertEquals(SizeFormatter.formatSize(17_000), text(R.id.doc_count));
        assertEquals(SizeFormatter.formatSize(40_000), text(R.id.download_count));
        assertEquals(SizeFormatter.formatSize(1_500_000), text(R.id.big_file_count));

        // The download card opens a file list holding exactly the scanned apk.
        driver.tap("下载文件");
        assertTrue(driver.current() instanceof FileManagerActivity);
        assertEquals(List.of("setup.apk"), listed());
    }

    @Test
    public void cleanPageSortsSelectsAndDeletes() throws Exception {
        makeFiles();
        // A second large file gives the page two rows to sort.
        write("big/movie.bin", 2_000_000);
        new File(root, "big/movie.bin").setLastModified(1_600_000_000_000L);
        openHome();
        long clearedBefore = cleared();

        driver.tap("大文件");
        // The default order puts movie.bin first; sorting by 按路径 puts the paths under big/ in
        // alphabetical order.
        assertEquals(List.of("movie.bin", "archive.zip"), listed());
        driver.current().findViewById(R.id.sort).performClick();
        driver.tap("按路径");
        assertEquals(List.of("archive.zip", "movie.bin"), listed());

        // After the path sort, row 1 is movie.bin.
        row(1).findViewById(R.id.selection_cb).performClick();
        driver.tap("删除");
        // The confirm tap starts FunctionAnimActivity; the intent is captured unstarted so its
        // from of 2 and its size, which equals the selected file's, can be checked.
        Intent result = click("删除");
        assertEquals(FunctionAnimActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("from", 0));
        assertEquals(2_000_000, result.getLongExtra("size", 0));
        // Started explicitly, because click only captured the intent.
        driver.start(result);
        finishWork();

        assertFalse(new File(root, "big/movie.bin").exists());
        assertTrue(new File(root, "big/archive.zip").exists());
        // The stored total grows by exactly the deleted 2,000,000 bytes; a difference is used
        // because the total persists between runs.
        assertEquals(2_000_000, cleared() - clearedBefore);
        // The large-file total falls to archive.zip alone.
        assertEquals(1_500_000, LargeFileScanner.totalSize);
        assertTrue(driver.current() instanceof FunctionAnimDoneActivity);
        assertTrue(driver.texts().contains("垃圾清理"));
    }

    @Test
    public void audioPageShowsEachLengthWhateverTheTimeZone() throws Exception {
        write("Music/song.mp3", 50_000);
        write("Music/talk.mp3", 60_000);
        // TestMediaStore reports durations by file name: 75,000 ms and 3,725,000 ms.
        TestMediaStore.durations.put("song.mp3", 75_000);
        TestMediaStore.durations.put("talk.mp3", 3_725_000);
        TimeZone zone = TimeZone.getDefault();
        // a zone half an hour off the hour
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // try/finally puts the default time zone back so later tests are unaffected.
        try {
            openHome();
            driver.current().findViewById(R.id.audio).performClick();
            driver.settle();
            List<String> lengths = new ArrayList<>();
            for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
                lengths.add(((TextView) row(i).findViewById(R.id.duration_text)).getText().toString());
            }
            // Sorted, so the check does not depend on row order.
            lengths.sort(null);
            // 75 s shows as 01:15 and 3,725 s = 1 h 2 min 5 s shows as 1:02:05; hours appear only
            // when nonzero, and the zone must not shift either value.
            assertEquals(List.of("01:15", "1:02:05"), lengths);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void duplicatePageKeepsOneFileOfEachGroup() throws Exception {
        makeFiles();
        openHome();

        // showCard scrolls first so that the card's views exist before the tap looks them up.
        showCard(CleanListAdapter.TYPE_DUPLICATE);
        driver.tap("重复文件 共2个文件");
        // Opening the two-file group preselects all but one of its files.
        assertEquals(1, CleanManager.selectedFiles.size());
        // The single selected copy, whichever of a.bin and b.bin it is.
        VFile copy = CleanManager.selectedFiles.iterator().next();
        driver.tap("删除");
        driver.tap("删除");

        assertFalse(new File(copy.realPath).exists());
        // Exactly one file of the pair remains.
        assertEquals(1, new File(root, "dup").list().length);
    }

    @Test
    public void emptyCategoryShowsItsEmptyState() throws Exception {
        // No makeFiles here, so every category is empty.
        openHome();

        driver.tap("图片");
        assertFalse(driver.current() instanceof FileManagerActivity);
        // Tapping an empty category shows this toast instead of opening a page.
        assertEquals("暂时不需要清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortVideoCardCleansTheAppCachesInOneTap() throws Exception {
        makeFiles();
        openHome();
        long clearedBefore = cleared();

        showCard(CleanListAdapter.TYPE_VIDEO);
        // One tap removes the app cache file; p1 is 5,000 bytes, so the cleared total rises by
        // exactly that.
        driver.tap("一键清理");
        finishWork();

        assertFalse(new File(root, "Android/data/com.ss.android.ugc.aweme/cache/picture/p1").exists());
        assertTrue(driver.current() instanceof FunctionAnimDoneActivity);
        assertEquals(5_000, cleared() - clearedBefore);
    }

    @Test
    public void cardsStartTheirScreens() throws Exception {
        openHome();

        showCard(CleanListAdapter.TYPE_FLOAT_WINDOW);
        // Two taps on 去开启; after the second, the app sends the overlay permission settings action.
        driver.tap("去开启");
        driver.tap("去开启");
        Intent overlay = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        showCard(CleanListAdapter.TYPE_SAFETY);
        Intent safety = click("立即扫描");
        assertEquals(FunctionAnimActivity.class.getName(), safety.getComponent().getClassName());
        // This card sends from 9 to FunctionAnimActivity, where the large-file delete sent 2.
        assertEquals(9, safety.getIntExtra("from", 0));

        showCard(CleanListAdapter.TYPE_APP_LOCK);
        assertEquals(AskAppLockActivity.class.getName(), click("去设置").getComponent().getClassName());
    }

    public void openHome() throws Exception {
        driver = AppDriver.launch();
        // the consent is asked on the first start only
        if (driver.find("同意并继续") != null) {
            driver.tap("同意并继续");
        }
        // Allows 60 s of wall-clock time; the loop ends when all three scans report done or time
        // runs out, but only StartupScanner.isReady is asserted afterwards.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!(StartupScanner.isReady() && DownloadScanner.finished && DuplicateScanner.finished)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue("scans finished", StartupScanner.isReady());
        finishWork();
    }

    public void finishWork() throws Exception {
        driver.settle();
        // Three seconds of looper time let delayed posts, such as the move to the done screen, run
        // between the two settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        driver.settle();
    }

    /** Taps the view showing the text and returns the screen it starts, before that screen runs. */
    public Intent click(String text) throws Exception {
        View view = driver.find(text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent from Robolectric's record, so the screen only
        // runs if the test starts it.
        Intent next = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Scrolls the dashboard to the card of the given type. */
    public void showCard(int type) {
        RecyclerView list = dashboard(driver.current().getWindow().getDecorView());
        // The card's position is the index of its type in the adapter's itemTypes list.
        list.scrollToPosition(((CleanListAdapter) list.getAdapter()).itemTypes.indexOf(type));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Searches the view tree depth-first for the RecyclerView backed by CleanListAdapter, and
     * returns null when none is found.
     */
    public static RecyclerView dashboard(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CleanListAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = dashboard(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public String text(int id) {
        TextView view = driver.current().findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    public RecyclerView list() {
        return driver.current().findViewById(R.id.list);
    }

    public View row(int position) {
        // Reads through the view holder, so only rows that are laid out can be read.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    public List<String> listed() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.name_text)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the file names sorted, so assertions ignore scan order.
     */
    public static List<String> names(List<VFile> files) {
        List<String> names = new ArrayList<>();
        for (VFile f : files) {
            names.add(new File(f.realPath).getName());
        }
        names.sort(null);
        return names;
    }

    public long cleared() {
        // initPrefs runs before prefs is read; the total key defaults to 0 when nothing has been
        // stored.
        TotalClearedStore.initPrefs();
        return TotalClearedStore.prefs.getLong("total", 0);
    }

    public void write(String path, int size) throws Exception {
        write(new File(root, path), size);
    }

    public void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeds from the name's hash plus the size, so content is repeatable per file and differs
        // between these files, leaving the explicit copy as the only duplicate.
        new Random(f.getName().hashCode() + size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    /**
     * Copies the whole source file into the target, which must be in an existing folder.
     */
    public void copy(String from, String to) throws Exception {
        File target = new File(root, to);
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(java.nio.file.Files.readAllBytes(new File(root, from).toPath()));
        }
    }
}
