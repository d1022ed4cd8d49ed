/*
 * Robolectric tests of the app's first launch: the consent dialog on the splash screen, where
 * agreeing leads to HomeActivity with four tabs and stores policy_tip = 1 in Paper's default book,
 * and declining finishes every activity and leaves policy_tip at 0. A launch with policy_tip
 * already 1 must skip the dialog. A launch with storage denied must still reach home after a
 * toast. The static answer helper plays the system's permission prompt, replying from the app's
 * current permission state.
 */
package com.renlavik.android.fila.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.android.material.tabs.TabLayout;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenShowsHomeWithFourTabs() throws Exception {
        AppDriver app = AppDriver.launch();
        assertTrue(app.current() instanceof SplashActivity);
        assertTrue(app.texts().contains("同意并继续"));

        app.tap("同意并继续");

        assertTrue(app.current() instanceof HomeActivity);
        TabLayout tabs = app.current().findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertTrue(app.texts().containsAll(Arrays.asList("清理", "高级功能", "视频", "我的")));
        // read returns the default 0 when nothing is stored, so this checks that agreeing wrote 1.
        assertEquals(1, (int) Paper.book().read("policy_tip", 0));
    }

    @Test
    public void declineClosesTheApp() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("不同意");
        assertTrue(app.stack.isEmpty());
        assertEquals(0, (int) Paper.book().read("policy_tip", 0));
    }

    @Test
    public void laterStartSkipsTheDialog() throws Exception {
        // Seeds policy_tip with 1, the value the agree path stores, so the launch should land on
        // HomeActivity without the dialog.
        AppDriver app = AppDriver.launch(() -> Paper.book().write("policy_tip", 1));
        assertTrue(app.current() instanceof HomeActivity);
    }

    @Test
    public void storageDeniedForGoodStillLeadsHome() throws Exception {
        AppDriver app = AppDriver.launch();
        // Denied before the tap, so answer later reports these two permissions as denied through
        // checkSelfPermission.
        shadowOf(app.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.tap("同意并继续");
        // the start asks for its permissions, then once more for storage: the user denies both
        answer(app);
        answer(app);
        assertEquals("请授权存储权限!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof HomeActivity);
    }

    /** Answers the system's permission prompt as the user does: storage denied, the rest as granted. */
    public static void answer(AppDriver app) throws Exception {
        Activity prompt = app.current();
        // Takes the last permission request recorded for the current activity. If that activity
        // made no request, request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result mirrors the app's current grant for that permission, so whatever
            // denyPermissions set comes back as PERMISSION_DENIED.
            results[i] = app.app.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Delivers the answer to the same activity under its own request code, then settles so any
        // follow-up request or screen change has run.
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        app.settle();
    }
}
