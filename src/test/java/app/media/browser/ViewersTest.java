/*
 * Drives the app's media viewers end to end under Robolectric. setUp writes a known set of files
 * under the external storage root, and each test launches the app through AppDriver, taps through
 * to a viewer and checks what it shows, plays, shares or deletes. openBrowser and openHome both
 * start with launch, and openHome also waits for StartupScanner so the video tab has scanned
 * content. waitFor is the common pump: it idles the main looper and sleeps in turns, so background
 * threads can post their results back. Share checks read the last intent recorded in
 * driver.outsideIntents and unwrap its EXTRA_INTENT.
 */
package app.media.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.media.FileDetailActivity;
import com.renlavik.android.fila.ui.media.PhotoFeedActivity;
import com.renlavik.android.fila.ui.media.VideoActivity;
import com.renlavik.android.fila.ui.media.feed.FeedActivity;
import com.renlavik.android.fila.ui.media.ijk.IjkVideoView;
import com.renlavik.android.fila.ui.reader.ReaderActivity;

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
import java.util.function.BooleanSupplier;

import app.scan.CleanManager;
import app.scan.StartupScanner;
import app.scan.TestMediaStore;
import app.ui.video.VideoAdapter;

/**
 * The viewers as the user reaches them: the video tab of the home screen and the feed it opens,
 * the photo pager, the document reader and the single-video player, over files made under the
 * storage root. Playback runs through the ijkplayer stand-in on the platform's (shadowed) player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ViewersTest {

    public File root;
    public AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Registers TestMediaStore under the "media" authority, so the app's media provider
        // queries are answered from it.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Every source the shadowed player opens reports a 10,000 ms duration and no preparation
        // delay, so the 11-second idle in the feed test is enough for the first clip to end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        root = Environment.getExternalStorageDirectory();
        // Three videos, two pictures, one audio file and one text document; the grid waits for
        // exactly 3 videos and the pager for exactly 2 pictures.
        write("Movies/walk.mp4", new byte[3_000]);
        write("DCIM/Camera/party.mp4", new byte[5_000]);
        write("DCIM/Camera/beach.mp4", new byte[4_000]);
        write("Pictures/p1.jpg", new byte[100]);
        write("Pictures/p2.jpg", new byte[100]);
        // Gives p2 a fixed modification time that differs from the time p1 was written.
        new File(root, "Pictures/p2.jpg").setLastModified(1_600_000_000_000L);
        write("Music/song.mp3", new byte[200]);
        write("Documents/notes.txt", "a short note".getBytes());
    }

    @Test
    public void videoTabListsTheVideosAndItsFeedPlaysSharesAndDeletes() throws Exception {
        openHome();
        driver.tap("视频");
        RecyclerView grid = driver.current().findViewById(R.id.recycler_view);
        // The grid fills from a background scan, so its count is polled rather than read once.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        VideoAdapter videos = (VideoAdapter) grid.getAdapter();
        // The files at positions 1 and 2 are read from the adapter rather than named directly, so
        // the test follows whatever order the adapter sorts the videos into.
        File tapped = new File(videos.videos.get(1).realPath);
        File next = new File(videos.videos.get(2).realPath);

        // Taps the second video; the feed must open on that same file.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.settle();
        FeedActivity feed = (FeedActivity) driver.current();
        assertEquals(tapped.getName(), ((TextView) feed.findViewById(R.id.tv_name)).getText().toString());
        waitFor(() -> playing(feed, 1));

        // a finished video moves the feed on to the next one, which plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After 11 s of looper time the 10 s clip has finished, so the feed must have moved to
        // position 2 and be playing it.
        waitFor(() -> playing(feed, 2));
        assertEquals(next.getName(), ((TextView) feed.findViewById(R.id.tv_name)).getText().toString());

        feed.findViewById(R.id.more).performClick();
        driver.tap("分享");
        // The recorded intent carries the real send intent in EXTRA_INTENT, as a chooser intent
        // does, so that inner intent is unwrapped before its action and type are checked.
        Intent send = driver.outsideIntents.get(driver.outsideIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());

        // Adds the current feed file to the shared CleanManager.selectedFiles set.
        driver.tap("选中");
        assertTrue(CleanManager.selectedFiles.contains(feed.feedPresenter.adapter.files.get(2)));

        // After both taps the selection is cleared and only the file at position 2 is gone, and
        // the home grid drops to 2 items as well as the feed, so the deletion reaches both lists.
        driver.tap("删除");
        driver.tap("删除");
        assertTrue(CleanManager.selectedFiles.isEmpty());
        assertFalse(next.exists());
        assertTrue(tapped.exists());
        assertEquals(2, feed.feedPresenter.adapter.getItemCount());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** Whether the feed's page at the position holds a video whose player plays its file. */
    public static boolean playing(FeedActivity feed, int position) {
        // Returns null for rows that are not laid out, which makes the instanceof false, so
        // waitFor keeps polling; the == check needs the player to hold the very VFile object in
        // the adapter's list, not just one with an equal path.
        RecyclerView.ViewHolder row = feed.feedPresenter.recyclerView.findViewHolderForAdapterPosition(position);
        return row instanceof VideoHolder && ((VideoHolder) row).player.videoPlayer.isPlaying()
                && ((VideoHolder) row).player.file == feed.feedPresenter.adapter.files.get(position);
    }

    @Test
    public void photoPagerOpensOnTheTappedImagePagesAndSharesOrShowsDetails() throws Exception {
        openBrowser();
        driver.tap("Pictures");
        driver.tap("p1.jpg");
        PhotoFeedActivity photos = (PhotoFeedActivity) driver.current();
        ViewPager pager = photos.findViewById(R.id.view_pager);
        // Opening p1.jpg loads its whole folder into the pager, so both pictures are pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("p1.jpg", photos.viewHolder.getToolbar().getTitle().toString());

        // Moves one page forward; the toolbar title has to follow the current page.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        driver.settle();
        assertEquals("p2.jpg", photos.viewHolder.getToolbar().getTitle().toString());

        photos.findViewById(R.id.image_share).performClick();
        driver.settle();
        Intent send = driver.outsideIntents.get(driver.outsideIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Details are for the current page, so they must show p2.jpg rather than p1.jpg, the first
        // picture opened.
        photos.findViewById(R.id.image_open).performClick();
        driver.settle();
        assertTrue(driver.current() instanceof FileDetailActivity);
        assertTrue(driver.texts().contains("p2.jpg"));
    }

    @Test
    public void photoPagerClosesWhenItsFolderHasNoImagesLeft() throws Exception {
        openBrowser();
        driver.tap("Pictures");
        driver.tap("p1.jpg");
        // another app removes the pictures, then the phone turns and the pager loads its folder again
        new File(root, "Pictures/p1.jpg").delete();
        new File(root, "Pictures/p2.jpg").delete();
        // recreate makes the pager load its folder again; with no images left it must close
        // instead of showing an empty pager.
        driver.top().recreate();
        driver.settle();
        assertFalse(driver.current() instanceof PhotoFeedActivity);
    }

    @Test
    public void readerShowsATappedDocumentAndSharesIt() throws Exception {
        openBrowser();
        driver.tap("Documents");
        driver.tap("notes.txt");
        ReaderActivity reader = (ReaderActivity) driver.current();
        // The failure message lists every visible text, so a miss shows what was on screen.
        assertTrue(driver.texts().toString(), driver.texts().contains("a short note"));

        // Fires the share menu item through the toolbar menu directly rather than by tapping a
        // view.
        reader.toolbarHelper.getToolbar().getMenu().performIdentifierAction(R.id.menu_share, 0);
        driver.settle();
        Intent send = driver.outsideIntents.get(driver.outsideIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void videoActivityPlaysItsFile() throws Exception {
        driver = new AppDriver();
        File song = new File(root, "Music/song.mp3");
        // VideoActivity gets its file only from the "file_path" extra; an mp3 is passed and must
        // still play.
        driver.start(new Intent(driver.app, VideoActivity.class).putExtra("file_path", song.getAbsolutePath()));
        IjkVideoView player = driver.current().findViewById(R.id.cl_preview);
        waitFor(() -> player.videoPlayer.isPlaying());
        // player.file is the VFile built for the view, and its realPath must equal the path given
        // in the extra.
        assertEquals(song.getAbsolutePath(), player.file.realPath);
    }

    /** Starts the app, agrees to the privacy terms and opens the file browser from the dashboard. */
    public void openBrowser() throws Exception {
        launch();
        driver.current().findViewById(R.id.open).performClick();
        driver.settle();
    }

    /** Starts the app from its launcher and agrees to the privacy terms when they are asked for. */
    public void launch() throws Exception {
        driver = AppDriver.launch();
        // find returns null when no view shows the text, so the consent is tapped only when it is
        // asked for.
        if (driver.find("同意并继续") != null) {
            driver.tap("同意并继续");
        }
    }

    /**
     * Launches the app, then waits until StartupScanner reports ready so the home tabs have
     * scanned data.
     */
    public void openHome() throws Exception {
        launch();
        waitFor(StartupScanner::isReady);
        driver.settle();
    }

    /** Runs the main looper and lets the background threads work until the condition holds. */
    public void waitFor(BooleanSupplier condition) throws Exception {
        // The 20 s limit is wall-clock time; the assertion fails the test on timeout instead of
        // letting it loop forever.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each round advances 100 ms of looper time, then sleeps 20 ms of real time so
            // background threads can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A final settle lets the views catch up with the state the condition saw.
        driver.settle();
    }

    /**
     * Creates any missing parent folders and writes the bytes, replacing a file that already
     * exists.
     */
    public void write(String path, byte[] data) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
