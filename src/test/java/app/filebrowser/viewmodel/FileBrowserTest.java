/*
 * Drives the file browser end to end on Robolectric storage. makeFiles clears Paper and builds a
 * fixed tree under external storage: Docs with a.txt and Sub/deep.txt, plus b.txt, with Docs given
 * the later modification time. Each test opens the browser from the dashboard. Helpers find a row
 * by its label, tap it, long-press it into selection mode, or let delayed result dialogs pass.
 * Results are checked both on disk and in the folder's adapter items.
 */
package app.filebrowser.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.list.DirectoryActivity;
import com.renlavik.android.fila.ui.media.FileDetailActivity;
import com.renlavik.android.fila.qq.QqCleanTest;
import com.renlavik.android.fila.ui.media.PhotoFeedActivity;
import com.renlavik.android.fila.ui.media.feed.FeedActivity;
import com.renlavik.android.fila.ui.reader.ReaderActivity;
import com.renlavik.android.fila.virtual.VFile;

import io.paperdb.Paper;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clean.helper.Navigator;
import app.clean.WeChatPaths;
import app.client.core.common.util.FileRemover;
import app.filebrowser.adapter.FileAdapter;
import app.media.browser.ViewersTest;
import app.scan.TestMediaStore;

/**
 * The file browser as the user reaches it: the dashboard's open button starts DirectoryActivity at the
 * storage root, and each job runs through its rows, breadcrumb, selection bar and dialogs, checked on disk
 * and on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FileBrowserTest {

    /**
     * Robolectric's external storage directory; every file these tests make lives under it.
     */
    public File root;
    public AppDriver driver;

    @Before
    public void makeFiles() throws Exception {
        // Paper keeps its folder from the first test: each test starts as a first start.
        Paper.book().destroy();
        root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Docs");
        new File(docs, "Sub").mkdirs();
        write(new File(docs, "a.txt"), "alpha");
        write(new File(docs, "Sub/deep.txt"), "deep");
        write(new File(root, "b.txt"), "bravo");
        // b.txt's fixed time is the one the details test expects in its shown date.
        new File(root, "b.txt").setLastModified(1_600_000_000_000L);
        docs.setLastModified(1_700_000_000_000L);
    }

    @Test
    public void browsesIntoAFolderAndTheBreadcrumbGoesBack() throws Exception {
        DirectoryActivity browser = openBrowser();
        List<String> rootList = listed();
        // Only the relative order of Docs and b.txt is asserted.
        assertTrue(rootList.indexOf("Docs") < rootList.indexOf("b.txt"));

        tapRow("Docs");
        assertEquals(List.of("Sub", "a.txt"), sorted(listed()));
        // Two breadcrumb entries: the storage root and Docs.
        assertEquals(2, browser.getHeaderController().adapter.getItemCount());

        // The first crumb is the root. Tapping it drops back to one FileListFragment and one
        // crumb, and lists the same names as before.
        browser.getHeaderController().recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        assertEquals(1, levels(browser));
        assertEquals(1, browser.getHeaderController().adapter.getItemCount());
        assertEquals(rootList, listed());

        tapRow("Docs");
        tapRow("Sub");
        // Back from Sub pops one level, which leaves two levels with Docs shown.
        browser.onBackPressed();
        driver.settle();
        assertEquals(2, levels(browser));
        assertEquals(List.of("Sub", "a.txt"), sorted(listed()));
    }

    @Test
    public void aTappedFileOpensByItsType() throws Exception {
        write(new File(root, "photo.jpg"), "jpg");
        write(new File(root, "notes.txt"), "text");
        // pack.zip holds the Docs folder itself, so extracting it creates pack/Docs/Sub/deep.txt.
        zip(new File(root, "pack.zip"), new File(root, "Docs"));
        new File(root, "Clips").mkdirs();
        write(new File(root, "Clips/swim.mp4"), "swim");
        write(new File(root, "Clips/run.mp4"), "run");
        // Every media source reports a 10000 ms duration and no preparation delay, so the feed's
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        openBrowser();

        assertEquals(PhotoFeedActivity.class.getName(), tapFile("photo.jpg").getComponent().getClassName());
        Intent reader = tapFile("notes.txt");
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(new File(root, "notes.txt").getAbsolutePath(), reader.getStringExtra("file_path"));

        tapRow("pack.zip");
        driver.tap("确定");
        finishWork();
        assertTrue(new File(root, "pack/Docs/Sub/deep.txt").isFile());
        assertTrue(listed().contains("pack"));

        // a video plays in a feed of its own, also after an earlier feed left its list behind
        tapRow("Clips");
        for (String name : List.of("swim.mp4", "run.mp4")) {
            tapRow(name);
            FeedActivity feed = (FeedActivity) driver.current();
            QqCleanTest.waitFor(() -> ViewersTest.playing(feed, 0));
            // The feed holds only the tapped video. It holds neither the folder's other clip nor
            // the list a previous feed left.
            assertEquals(1, feed.feedPresenter.adapter.getItemCount());
            assertEquals(name, ((TextView) feed.findViewById(R.id.tv_name)).getText().toString());
            // The feed is closed, so the next tap starts again from the Clips folder.
            feed.finish();
            driver.settle();
        }
    }

    @Test
    public void aSelectionIsCopiedThenDeleted() throws Exception {
        openBrowser();
        select("b.txt");
        driver.tap("复制");
        finishWork();
        // The copy is made beside the original under the prefixed name asserted here, with the
        // same contents.
        File copy = new File(root, "复制-b.txt");
        assertEquals("bravo", read(copy));
        assertTrue(listed().contains("复制-b.txt"));
        // A finished copy leaves selection mode.
        assertFalse(bar().isShown());

        select("复制-b.txt");
        driver.tap("删除");
        driver.tap("确定");
        finishWork();
        assertFalse(copy.exists());
        assertFalse(listed().contains("复制-b.txt"));

        // a file gone before its delete runs: the delete reports a failure and selection mode stays
        select("b.txt");
        // The file is removed after it was selected, so the delete job finds nothing and fails.
        new File(root, "b.txt").delete();
        driver.tap("删除");
        driver.tap("确定");
        assertTrue(driver.texts().toString(), driver.texts().contains("删除异常"));
        finishWork();
        assertTrue(bar().isShown());
    }

    @Test
    public void aRenameKeepsTheExtensionAndAFailedOneChangesNothing() throws Exception {
        openBrowser();
        // The new name has no extension, and the rename keeps .txt, giving c.txt.
        rename("b.txt", "c");
        assertTrue(new File(root, "c.txt").isFile());
        assertTrue(listed().contains("c.txt"));
        assertFalse(listed().contains("b.txt"));

        // The target folder does not exist, so the rename fails, c.txt stays, and no d.txt
        // appears.
        rename("c.txt", "missing/d.txt");
        assertTrue(new File(root, "c.txt").isFile());
        assertTrue(listed().contains("c.txt"));
        assertFalse(listed().contains("d.txt"));
    }

    @Test
    public void aZipHoldsEveryFileOfAFolderOrOfOneFile() throws Exception {
        openBrowser();
        select("Docs");
        zipSelection();
        // Names are sorted. A folder's zip holds paths relative to that folder, including the Sub/
        // directory entry, with no Docs/ prefix.
        assertEquals(List.of("Sub/", "Sub/deep.txt", "a.txt"), entries(new File(root, "Docs.zip")));
        assertTrue(listed().contains("Docs.zip"));

        select("b.txt");
        zipSelection();
        // A single file zips to its base name plus .zip and holds only that file.
        assertEquals(List.of("b.txt"), entries(new File(root, "b.zip")));
    }

    @Test
    public void detailsShowTheSizeAndDate() throws Exception {
        openBrowser();
        select("b.txt");
        driver.tap("更多");
        driver.tap("详情");
        assertTrue(driver.current() instanceof FileDetailActivity);
        List<String> texts = driver.texts();
        // 5 B is the length of "bravo".
        assertTrue(texts.toString(), texts.contains("大小：5 B"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("时间：2020-09-")));
    }

    @Test
    public void aSharedFileLeavesASendIntent() throws Exception {
        openBrowser();
        select("b.txt");
        driver.tap("分享");
        Intent chooser = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        // The share chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is queried through the content resolver, so the name and size come from
        // the provider rather than from the file.
        try (Cursor cursor = driver.app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("b.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(5, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theCategoriesListWhatTheyHold() throws Exception {
        // Registers the test media store under the authority "media".
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // WeChatPaths fixes its folders when it loads, under the storage root of that test.
        File user = new File(WeChatPaths.msgDir, "user1");
        // The message folder is wiped first, because earlier tests in this JVM may have left files
        // there.
        FileRemover.remove(new File(WeChatPaths.msgDir));
        new File(user, "video").mkdirs();
        write(new File(user, "video/clip.mp4"), "v".repeat(200));
        // The clip is 200 bytes and this one 1 byte. Only the clip is expected in the video
        // category.
        write(new File(user, "video/tiny.mp4"), "v");
        new File(root, "DCIM/Camera").mkdirs();
        write(new File(root, "DCIM/Camera/shot.jpg"), "jpg");
        driver = AppDriver.launch();
        driver.tap("同意并继续");

        Navigator.openDirectory(driver.current(), new VFile("wx_video", "微信视频"));
        driver.settle();
        assertEquals(List.of("clip.mp4"), listed());

        Navigator.openDirectory(driver.current(), new VFile("system_image", "图片"));
        driver.settle();
        // The image category lists the folder that holds the image; the image shows up inside that
        // folder.
        assertEquals(List.of("Camera"), listed());
        tapRow("Camera");
        assertEquals(List.of("shot.jpg"), listed());
    }

    /** Starts the app from its launcher, agrees to the privacy terms and opens the browser from the dashboard. */
    public DirectoryActivity openBrowser() throws Exception {
        driver = AppDriver.launch();
        driver.tap("同意并继续");
        driver.current().findViewById(R.id.open).performClick();
        driver.settle();
        return (DirectoryActivity) driver.current();
    }

    public DirectoryActivity browser() {
        // Casts the top activity, so this throws ClassCastException when another screen is on top.
        return (DirectoryActivity) driver.current();
    }

    /**
     * Counts the FileListFragment instances, one for each folder level opened.
     */
    public static int levels(DirectoryActivity browser) {
        int count = 0;
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileListFragment) count++;
        }
        return count;
    }

    /** The names in the shown folder level, in list order. */
    public List<String> listed() {
        // Reads the adapter's items rather than views, so rows outside the visible area still
        // count.
        FileAdapter adapter = (FileAdapter) list().getAdapter();
        List<String> names = new ArrayList<>();
        for (VFile file : adapter.items) names.add(new File(file.realPath).getName());
        return names;
    }

    public RecyclerView list() {
        return (RecyclerView) browser().getTabAdapter().findFileFragment().getView();
    }

    public View row(String name) {
        // Finds the view showing the name inside the list, then climbs to the first clickable
        // ancestor, which is the row the user taps.
        View view = AppDriver.find(list(), name);
        assertNotNull(name + " not shown in " + listed(), view);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    public void tapRow(String name) throws Exception {
        row(name).performClick();
        driver.settle();
    }

    /** Taps a file row and returns the screen it asks for, without starting it. */
    public Intent tapFile(String name) {
        row(name).performClick();
        // Runs posted work so the click's start request is recorded; the shadow stores the intent
        // but creates no activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    public void select(String name) throws Exception {
        // A long press enters selection mode, and the selection bar must show at once.
        row(name).performLongClick();
        driver.settle();
        assertTrue(bar().isShown());
    }

    public View bar() {
        return browser().findViewById(R.id.edit_layout);
    }

    public void rename(String from, String to) throws Exception {
        select(from);
        driver.tap("更多");
        driver.tap("重命名");
        List<View> windows = driver.windows();
        // The rename input is in the topmost window, the dialog opened by the rename entry.
        EditText input = windows.get(windows.size() - 1).findViewById(R.id.puma_dialog_input);
        input.setText(to);
        driver.tap("确定");
        finishWork();
    }

    public void zipSelection() throws Exception {
        driver.tap("更多");
        driver.tap("压缩");
        finishWork();
    }

    /** Lets the result dialogs' delays pass. */
    public void finishWork() throws Exception {
        driver.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.settle();
    }

    public static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        for (FileHeader header : new ZipFile(zip).getFileHeaders()) names.add(header.getFileName());
        return sorted(names);
    }

    public static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        // sort(null) uses natural String order on a copy, so the caller's list is not changed.
        copy.sort(null);
        return copy;
    }

    public static void zip(File zip, File folder) throws Exception {
        // zip4j's addFolder keeps the folder's own name as the top entry in the archive.
        new ZipFile(zip).addFolder(folder);
    }

    public static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes uses the platform charset. These contents are ASCII, so byte sizes equal
            // character counts, and b.txt is 5 bytes.
            out.write(text.getBytes());
        }
    }

    public static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
