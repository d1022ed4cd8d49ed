/*
 * Robolectric tests of the WeChat clean screen. Before each test, setup rebuilds a fixed tree of
 * WeChat files of known sizes under WeChatPaths. It then opens the home dashboard and its WeChat
 * card through helpers shared with QqCleanTest, so both tests begin on WeixinCleanActivity. The
 * first test checks each row's size against those files, opens the video file list, then cleans
 * the cache row and checks the cleared total and ScanResult.cacheSize. The second test opens the
 * help page, checks how its three images are sized, and follows the button that leaves for WeChat.
 */
package com.renlavik.android.fila.weixin;

import static com.renlavik.android.fila.qq.QqCleanTest.category;
import static com.renlavik.android.fila.qq.QqCleanTest.cleared;
import static com.renlavik.android.fila.qq.QqCleanTest.openCard;
import static com.renlavik.android.fila.qq.QqCleanTest.openHome;
import static com.renlavik.android.fila.qq.QqCleanTest.row;
import static com.renlavik.android.fila.qq.QqCleanTest.text;
import static com.renlavik.android.fila.qq.QqCleanTest.waitFor;
import static com.renlavik.android.fila.qq.QqCleanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.filemanager.FileManagerActivity;
import com.renlavik.android.fila.qq.QqCleanTest;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import app.clean.list.CleanListAdapter;
import app.client.core.common.util.FileRemover;
import app.clean.util.SizeFormatter;
import app.clean.WeChatPaths;
import app.scan.ScanResult;

/**
 * Issue 6, WeChat clean: the dashboard's WeChat card opens WeixinCleanActivity over the WeChat
 * folders; its rows show the sizes of the WeChat scan, a file row opens the clean page, the cache
 * row cleans, and the help row opens the help page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WeixinCleanTest {

    /**
     * Set anew by the setup method before each test, from openHome.
     */
    public AppDriver driver;

    @Before
    public void makeWeChatFolders() throws Exception {
        // Runs first in the setup, before any file is written or the home screen is opened.
        QqCleanTest.resetScanState();
        // WeChatPaths fixes its folders when it loads, under the storage root of that test, where
        // an earlier test may have left WeChat files
        FileRemover.remove(new File(WeChatPaths.msgDir));
        // The sizes are the numbers the rows are later expected to show. The 6,000 of row 0 equals
        // c1 plus s1 (5,000 + 1,000), and cleaning that row must clear exactly 6,000. song.mp3
        // alone gives the 6,000 of the audio row.
        File user = new File(WeChatPaths.msgDir, "0123456789abcdef");
        write(new File(user, "cache/c1"), 5_000);
        write(new File(user, "sns/s1"), 1_000);
        write(new File(user, "avatar/a1"), 2_000);
        write(new File(user, "voice2/ab/msg_1.amr"), 3_000);
        write(new File(user, "video/m1.mp4"), 20_000);
        write(new File(user, "image2/cd/i1.jpg"), 9_000);
        write(new File(user, "favorite/f1.dat"), 4_000);
        write(new File(WeChatPaths.downloadDir, "song.mp3"), 6_000);
        driver = openHome();
        // Opening the WeChat card must land on WeixinCleanActivity; otherwise every test fails
        // here, before its own steps.
        openCard(driver, CleanListAdapter.TYPE_WEIXIN, "微信专清");
        assertTrue(driver.current() instanceof WeixinCleanActivity);
    }

    @Test
    public void weChatScreenShowsItsRowsOpensFilesAndCleansTheCache() throws Exception {
        RecyclerView rows = driver.current().findViewById(R.id.rv);
        // Rows 0 and 1 show their size in txt_size, rows 2 to 4 are checked with category as a
        // title, size and file-name triple, and rows 5 and 6 show their size in tv_totalsize.
        assertEquals(SizeFormatter.formatSize(6_000), text(row(rows, 0), R.id.txt_size));
        assertEquals(SizeFormatter.formatSize(2_000), text(row(rows, 1), R.id.txt_size));
        assertEquals(List.of("音频文件", SizeFormatter.formatSize(6_000), "song.mp3"), category(row(rows, 2)));
        assertEquals(List.of("聊天语音", SizeFormatter.formatSize(3_000), "msg_1.amr"), category(row(rows, 3)));
        assertEquals(List.of("微信视频", SizeFormatter.formatSize(20_000), "m1.mp4"), category(row(rows, 4)));
        assertEquals(SizeFormatter.formatSize(9_000), text(row(rows, 5), R.id.tv_totalsize));
        assertEquals(SizeFormatter.formatSize(4_000), text(row(rows, 6), R.id.tv_totalsize));

        row(rows, 4).performClick();
        driver.settle();
        assertTrue(driver.current() instanceof FileManagerActivity);
        assertTrue(driver.texts().contains("m1.mp4"));
        // Finishing the file list and settling returns to the WeChat screen, whose list is then
        // looked up again from the current activity.
        driver.current().finish();
        driver.settle();

        // Taking the counter just before the click makes the check below measure only this clean.
        long clearedBefore = cleared();
        rows = driver.current().findViewById(R.id.rv);
        row(rows, 0).findViewById(R.id.action_button).performClick();
        // No settle comes between the click and these checks, so the clean, its counters and the
        // start of FunctionAnimActivity must all happen during the click. peek leaves the intent
        // queued.
        Intent result = org.robolectric.Shadows.shadowOf(driver.app).peekNextStartedActivity();
        assertEquals(FunctionAnimActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(6_000, cleared() - clearedBefore);
        assertEquals(0, ScanResult.cacheSize);
    }

    @Test
    public void helpRowOpensTheHelpPage() throws Exception {
        RecyclerView rows = driver.current().findViewById(R.id.rv);
        row(rows, 7).findViewById(R.id.action_button).performClick();
        driver.settle();
        assertTrue(driver.current() instanceof WeixinHelpActivity);
        // On this configuration, 360dp at xxhdpi gives 1080 px, so each image is expected to be
        // 1080 wide and 1080 * 480 / 270 = 1920 high.
        int screenWidth = driver.current().getResources().getDisplayMetrics().widthPixels;
        for (int id : new int[]{R.id.help1, R.id.help2, R.id.help3}) {
            ImageView help = driver.current().findViewById(id);
            // Waits for the image to finish loading before its layout size is checked.
            waitFor(() -> help.getDrawable() instanceof BitmapDrawable);
            assertEquals(screenWidth, help.getLayoutParams().width);
            assertEquals(screenWidth * 480 / 270, help.getLayoutParams().height);
        }

        driver.tap("打开微信");
        // Takes the most recent entry of driver.outsideIntents, which must target
        // com.tencent.mm.ui.LauncherUI.
        Intent weChat = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals("com.tencent.mm.ui.LauncherUI", weChat.getComponent().getClassName());
    }
}
