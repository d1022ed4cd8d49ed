/*
 * Robolectric tests for the tools tab, the screens its cards start and their done page. setUp
 * clears Paper storage, makes sure the cloud server process runs and serves ad_open 1, stores a
 * matching Cloud, and installs two launchable user apps. Each test then drives the app through
 * AppDriver. Helpers start one FunctionAnimActivity screen from its "from" extra, poll with
 * runUntil until a condition holds, and read started intents and the done page's title. The driver
 * field, nextUid, posted and HomeActivity's static permission flags are the state shared between
 * setUp, helpers and tests.
 */
package app.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzx.lock.module.splash.AskAppLockActivity;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.filemanager.FileManagerActivity;
import com.renlavik.android.fila.ui.clean.CleanActivity;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.clean.helper.StorageStatsHelper;
import app.cloud.CloudServerProcess;
import app.scan.CleanManager;
import app.scan.FileScanner;
import app.scan.RecentFileScanner;
import app.trash.ui.EmptyTrashMarker;
import de.greenrobot.event.EventBus;
import io.paperdb.Paper;

/** Issue 7: the tools tab, the feature screens its cards open, and their done page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsTest {

    /**
     * Each test or openTool assigns this field. The helpers read the top activity, texts and
     * windows through it, so a test must start it before calling them.
     */
    public AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Paper keeps its books across tests in one JVM; the server's config decides the gated cards.
        Paper.book().destroy();
        // The served config and the stored Cloud both carry ad_open 1, so the stored value and a
        // fetch made during the test agree.
        CloudServerProcess.start();
        CloudServerProcess.serveAd("{\"ad_open\":1}");
        Cloud cloud = new Cloud();
        cloud.ad_open = 1;
        Paper.book().write("cloud", cloud);
        // Two user apps beside this one, updated at different times.
        install("com.example.notes", "Notes", 2_000_000_000_000L);
        install("com.example.maps", "Maps", 1_000_000_000_000L);
        // These flags are static and outlive any activity. Clearing them stops one test's
        // permission request from showing up in the next.
        HomeActivity.floatingPermissionRequested = false;
        HomeActivity.notificationPermissionRequested = false;
    }

    /**
     * JUnit makes a new instance for each test, so uids restart at 10001. Notes gets 10001, Maps
     * 10002, and Books, installed by the app-manager test, 10003. The uid shadow below maps each
     * uid back to its package.
     */
    public int nextUid = 10_001;

    /**
     * Registers a package whose lastUpdateTime is updated, plus a pkg.Main activity with a
     * MAIN/LAUNCHER filter, so queries for launchable apps include it. Example: Notes at 2e12 and
     * Maps at 1e12 make Notes the newer app in the newest-first sort.
     */
    public void install(String pkg, String label, long updated) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = nextUid++;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Starts one tools screen as a card does, with the permissions the manifest asks for granted. */
    public Activity openTool(int from) throws Exception {
        driver = new AppDriver();
        // Both permissions are granted on the app before the activity starts, so checks made while
        // the screen is created already see them.
        shadowOf(driver.app).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES,
                Manifest.permission.PACKAGE_USAGE_STATS);
        // The from extra selects the screen; the tests below use 7 for the app manager and 6 for
        // the uninstall list.
        driver.start(new Intent(driver.app, FunctionAnimActivity.class).putExtra("from", from));
        driver.settle();
        return driver.current();
    }

    /**
     * A condition for runUntil to poll; it may throw.
     */
    public interface Check {
        boolean ok() throws Exception;
    }

    public void runUntil(Check done) throws Exception {
        // Settles up to 40 times and stops early once done holds. The assertion then checks done
        // once more and, on failure, prints what is shown.
        for (int i = 0; i < 40 && !done.ok(); i++) driver.settle();
        assertTrue("shown: " + driver.texts(), done.ok());
    }

    /**
     * Returns null unless the done page is on top, so a wait on title.equals(doneTitle()) keeps
     * settling through the animation screen.
     */
    public String doneTitle() {
        Activity top = driver.current();
        return top instanceof FunctionAnimDoneActivity
                ? ((TextView) top.findViewById(R.id.tv_title)).getText().toString() : null;
    }

    /**
     * Removes and returns the oldest started intent not yet read. Each card tap therefore needs
     * exactly one read, or later taps are compared with the wrong intent.
     */
    public Intent nextStarted() {
        return shadowOf(driver.app).getNextStartedActivity();
    }

    @Test
    public void toolsHomeCardsOpenTheirScreens() throws Exception {
        // A 2048-byte .apk under Download for the start-up scan to find; the package card later
        // shows its path.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[2048]);
        driver = AppDriver.launch();
        driver.tap("同意并继续");
        driver.tap("高级功能");
        assertEquals("已为你守护1天", ((TextView) driver.current().findViewById(R.id.tc_guard_days)).getText().toString());

        // Cards paired by index with the from value each must send. The clean card opens
        // CleanActivity directly, and the virus-DB card is checked as a dialog further down.
        String[] cards = {"内存加速", "全盘扫描", "CPU降温", "超强省电", "软件卸载", "应用管理", "剪贴板清理"};
        int[] froms = {1, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < cards.length; i++) {
            driver.find(cards[i]).performClick();
            Intent started = nextStarted();
            assertEquals(FunctionAnimActivity.class.getName(), started.getComponent().getClassName());
            // The card's label is the assertion message, so a failure names the card.
            assertEquals(cards[i], froms[i], started.getIntExtra("from", 0));
        }
        driver.find("垃圾清理").performClick();
        assertEquals(CleanActivity.class.getName(), nextStarted().getComponent().getClassName());
        driver.find("应用锁").performClick();
        assertEquals(AskAppLockActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The package card lists the .apk files the start-up scan found.
        runUntil(() -> FileScanner.scanFinished && RecentFileScanner.scanDone);
        driver.find("安装包清理").performClick();
        assertEquals(FileManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The .apk written at the start is the first file in the scan's results by the time the
        // file manager opens.
        assertEquals(apk.getAbsolutePath(), CleanManager.cleanFiles.get(0).realPath);
        driver.find("最近文件").performClick();
        // With nothing to clean, this card only shows a toast and starts no screen.
        assertEquals("暂时不需要清理", ShadowToast.getTextOfLatestToast());

        // The virus-DB update runs to 100% in its dialog.
        driver.tap("病毒库更新");
        // The status text sits in the dialog's window, not in the activity's view tree, so it is
        // found through the latest dialog.
        TextView status = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.antivirus_text);
        runUntil(() -> "更新完成".contentEquals(status.getText()));

        // Notification access: the dialog sends the user to the system page, and home reports the
        // outcome when the user comes back.
        driver.tap("通知栏清理");
        driver.tap("去设置");
        // The last intent recorded as leaving the app is the request for the system's
        // notification-listener page.
        Intent settings = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        // Pausing and resuming the top activity acts out a return from settings. Access was never
        // granted, so home reports failure.
        driver.top().pause().resume();
        driver.settle();
        assertEquals("通知栏清理权限授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachToolScreenRunsToItsDonePage() throws Exception {
        // Memory boost kills the background process and leaves the visible one alone.
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager reports these two processes as running. After from 1, the
        // check reads back which package the memory screen killed.
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.front", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.example.idle", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // The clipboard holds text before its clean.
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("secret", "card 1234"));

        // Without a known "from" the screen has nothing to show and closes.
        driver = new AppDriver();
        driver.start(new Intent(driver.app, FunctionAnimActivity.class));
        assertTrue(driver.current().isFinishing());

        // Indexed by from - 1. null skips 6 and 7, which are tested on their own further down.
        String[] titles = {"内存优化", "垃圾清理", "全盘扫描", "CPU降温", "超强省电", null, null, "剪贴板清理", "病毒查杀"};
        for (int from = 1; from <= 9; from++) {
            if (titles[from - 1] == null) continue;
            openTool(from);
            // from 5 and 9 wait on a button the user must press before their work starts and the
            // done page can appear.
            if (from == 5) {
                runUntil(() -> driver.find("一键冻结") != null);
                driver.tap("一键冻结");
            } else if (from == 9) {
                runUntil(() -> driver.find("一键查杀") != null);
                driver.tap("一键查杀");
            }
            String title = titles[from - 1];
            // The title goes into an effectively final local so that the lambda can capture it.
            runUntil(() -> title.equals(doneTitle()));
            // Robolectric's getBackgroundPackage gives the package last passed to
            // killBackgroundProcesses. Here that is the cached process, never the foreground one.
            if (from == 1) assertEquals("com.example.idle", shadowOf(am).getBackgroundPackage());
        }
        // The clipboard screen (from 8) ran in the loop, so the clip that held text now holds an
        // empty string.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    public ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        // The pid, 1, is the same for both records; each one lists only its own package and sets
        // the given importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    /**
     * Reads the title of each attached child in layout order. Rows not laid out are missed, so the
     * assertions depend on the 360x640dp screen fitting all three apps.
     */
    public List<String> rows(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return labels;
    }

    /** The device's sizes for an app's uid (Robolectric answers only per package): the stats stored for its package. */
    @Implements(StorageStatsManager.class)
    public static class ShadowUidStorageStats extends ShadowStorageStatsManager {
        @Implementation
        protected StorageStats queryStatsForUid(UUID volume, int uid) throws Exception {
            // Robolectric's shadow only answers per package, so the uid is mapped to its package
            // name and to its user, and the stats stored for that package are returned. The
            // app-manager test installs this shadow through @Config.
            String pkg = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getNameForUid(uid);
            return queryStatsForPackage(volume, pkg, UserHandle.getUserHandleForUid(uid));
        }
    }

    public void storeSize(String pkg, long code, long data, long cache) {
        // StorageStats has no public constructor or setters, so reflection builds it and writes
        // its byte fields.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", code);
        ReflectionHelpers.setField(stats, "dataBytes", data);
        ReflectionHelpers.setField(stats, "cacheBytes", cache);
        StorageStatsManager manager = (StorageStatsManager) context().getSystemService(Context.STORAGE_STATS_SERVICE);
        // The stats are stored on the default volume UUID for the current user, which is what the
        // uid shadow queries.
        shadowOf(manager).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    @Test
    @Config(shadows = ShadowUidStorageStats.class)
    public void appManagerListsUserAppsSortedAndOpensSettings() throws Exception {
        // The phone's own volume, a FAT card whose id is no UUID, and the three apps' sizes.
        StorageManager storage = (StorageManager) context().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "内部存储",
                        Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setFsUuid(null).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("public:8,1", new File("/storage/1AE2-3F04"),
                "SD卡", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1AE2-3F04").build());
        install("com.example.books", "Books", 1_500_000_000_000L);
        // Notes is 2 MiB code, 1 MiB data and 0.5 MiB cache, 3.5 MiB in all. Maps is 5 MiB and
        // Books 1 MiB.
        storeSize("com.example.notes", 2 << 20, 1 << 20, 1 << 19);
        storeSize("com.example.maps", 5 << 20, 0, 0);
        storeSize("com.example.books", 1 << 20, 0, 0);
        // the card is passed over, and the size is the one on the phone's volume
        assertEquals(1 << 20, StorageStatsHelper.getInstance().setListener(null)
                .queryStorageStats(context(), "com.example.notes"));
        Activity screen = openTool(7);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // With sizes known the list comes newest first, each row showing code + data + cache.
        assertEquals(Arrays.asList("Notes", "Books", "Maps"), rows(list));
        // The first row's size is 3.5 MiB, the sum of the Notes figures stored above, and it is
        // shown as 3.5MB.
        assertEquals("3.5MB", ((TextView) list.getChildAt(0).findViewById(R.id.sizeText)).getText().toString());

        String[] sorts = {"按大小从大到小", "按大小从小到大", "按名称排序", "按时间从新到旧"};
        // Expected orders, in the same order as sorts. Largest first gives Maps 5, Notes 3.5,
        // Books 1; smallest first is the reverse; by name gives alphabetical order; by time gives
        // newest first again.
        List<List<String>> orders = Arrays.asList(Arrays.asList("Maps", "Notes", "Books"),
                Arrays.asList("Books", "Notes", "Maps"), Arrays.asList("Books", "Maps", "Notes"),
                Arrays.asList("Notes", "Books", "Maps"));
        for (int i = 0; i < sorts.length; i++) {
            // The sort menu is opened again before each choice.
            screen.findViewById(R.id.text_more).performClick();
            driver.tap(sorts[i]);
            assertEquals(sorts[i], orders.get(i), rows(list));
        }

        // The time sort ran last, so row 0 is Notes and its app-details page is requested.
        list.getChildAt(0).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.notes", settings.getData().toString());
    }

    @Test
    public void leavingTheAppManagerWhileItLoadsClosesTheLoadingDialog() throws Exception {
        driver = new AppDriver();
        // the list can't load while the test holds AppItem's lock
        synchronized (AppItem.class) {
            // The screen starts and shows its loading dialog while the load waits for the lock the
            // test holds.
            driver.start(new Intent(driver.app, FunctionAnimActivity.class).putExtra("from", 7));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The screen is destroyed while the load is still blocked, and the dialog must be gone
            // by then.
            driver.top().pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
        // the load then ends on this test's apps, not on those of the next test
        AppItem.loadApps(context());
    }

    @Test
    public void uninstallStartsTheSystemUninstallForTheTappedApp() throws Exception {
        Activity screen = openTool(6);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Maps is found by label, because this test does not assert the order of the uninstall
        // list.
        int maps = rows(list).indexOf("Maps");
        list.getChildAt(maps).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.maps", uninstall.getData().toString());
    }

    /**
     * Set by onEvent when EventBus delivers an EmptyTrashMarker while this test is registered.
     */
    public Object posted;

    /**
     * EventBus 2 finds this handler by its onEvent name and its parameter type.
     */
    public void onEvent(EmptyTrashMarker marker) {
        posted = marker;
    }

    @Test
    public void donePagePromptsForOnePermissionAtATime() throws Exception {
        // The test is registered only while the done page starts and settles, so only a marker
        // posted in that window is caught.
        EventBus.getDefault().register(this);
        driver = new AppDriver();
        driver.start(new Intent(driver.app, FunctionAnimDoneActivity.class)
                .putExtra("title", "内存优化").putExtra("desc", "内存优化 100%"));
        driver.settle();
        EventBus.getDefault().unregister(this);
        assertNotNull(posted);
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.ll_permission_prompt).getVisibility());

        // Overlay first: the dialog opens the system page and asks home to report the outcome.
        driver.tap("去开启");
        driver.tap("去开启");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, driver.outsideIntents.get(0).getAction());
        assertTrue(HomeActivity.floatingPermissionRequested);

        // With the overlay granted, notification access comes next.
        ShadowSettings.setCanDrawOverlays(true);
        driver.start(new Intent(driver.app, FunctionAnimDoneActivity.class).putExtra("title", "t"));
        driver.settle();
        assertTrue(driver.texts().contains("开启通知权限, 实时监控清理无用通知"));
        driver.tap("去开启");
        driver.tap("去开启");
        // Index 1 is the second request to leave the app; the overlay page was at index 0.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                driver.outsideIntents.get(1).getAction());
        assertTrue(HomeActivity.notificationPermissionRequested);
    }
}
