package com.renlavik.android.fila.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AppDriver app = AppDriver.launch(() -> Paper.book().write("policy_tip", 1));
        assertTrue(app.current() instanceof HomeActivity);
    }
}
