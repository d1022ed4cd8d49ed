/*
 * Runs the app against the cloud server process. setUp makes sure the process runs and serves
 * ad_open 0. Tests launch the app through the consent tap and then check the stored Cloud, the
 * visibility of a gated tools card, and the reward and device records the server writes. Requests
 * finish off the test thread, so waitFor polls a Callable until it returns non-null, for up to ten
 * seconds. Records pile up across tests, so a test counts them first and recorded searches only
 * the records after that count.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;

import com.google.gson.JsonObject;
import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.home.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import io.paperdb.Paper;

/** Issue 3: the cloud config, reward reports and device add, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Before
    public void setUp() throws Exception {
        CloudServerProcess.start();
        CloudServerProcess.serveAd("{\"ad_open\":0}");
    }

    @Test
    public void startFetchesConfigAndStoresIt() throws Exception {
        CloudServerProcess.serveAd("{\"ad_open\":1,\"ad_feed_gap\":7}");
        AppDriver driver = AppDriver.launch();
        driver.tap("同意并继续");
        // Paper returns null until the fetched config is stored, which keeps waitFor polling.
        Cloud cloud = waitFor(() -> Paper.book().read("cloud", null));
        assertEquals(1, cloud.ad_open);
        assertEquals(7, cloud.ad_feed_gap);
        assertTrue(driver.current() instanceof HomeActivity);
    }

    /** The tools cards read the stored config when home opens: a fetched config shows at the next start. */
    @Test
    public void adOpenSwitchesToolCards() throws Exception {
        CloudServerProcess.serveAd("{\"ad_open\":1}");
        AppDriver driver = AppDriver.launch();
        driver.tap("同意并继续");
        // The ternary turns false into null, so waitFor keeps polling until the stored ad_open is
        // 1.
        waitFor(() -> Paper.book().read("cloud", new Cloud()).ad_open == 1 ? true : null);
        restart(driver);
        assertEquals(View.VISIBLE, toolsCardVisibility(driver));

        CloudServerProcess.serveAd("{\"ad_open\":0}");
        // This start fetches ad_open 0, but the cards change only at the start after the stored
        // value has changed.
        restart(driver);
        waitFor(() -> Paper.book().read("cloud", new Cloud()).ad_open == 0 ? true : null);
        restart(driver);
        assertEquals(View.INVISIBLE, toolsCardVisibility(driver));
    }

    public static void restart(AppDriver driver) throws Exception {
        // Sends the launcher intent again to the same driver and settles, which acts as a new app
        // start.
        driver.start(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        driver.settle();
    }

    public static int toolsCardVisibility(AppDriver driver) throws Exception {
        driver.tap("高级功能");
        // The battery card's visibility: VISIBLE under ad_open 1 and INVISIBLE under 0, as the
        // test asserts.
        return driver.current().findViewById(R.id.tc_card_battery).getVisibility();
    }

    @Test
    public void splashAdExposureReportsReward() throws Exception {
        int before = CloudServerProcess.records().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The exposure callback is invoked directly on the set-up activity; no ad is involved.
        splash.onADExposure();
        JsonObject body = waitFor(() -> recorded(before, "reward")).getAsJsonObject("body");
        assertEquals("splash", body.get("ad_source").getAsString());
        assertSigned(body);
    }

    @Test
    public void firstStartAddsDevice() throws Exception {
        int before = CloudServerProcess.records().size();
        AppDriver.launch().tap("同意并继续");
        JsonObject body = waitFor(() -> recorded(before, "device")).getAsJsonObject("body");
        assertEquals(Build.MANUFACTURER, body.get("manufacture").getAsString());
        assertSigned(body);
    }

    @Test
    public void serverDownStillReachesHome() throws Exception {
        // The next test's setUp finds the process not alive and starts it again.
        CloudServerProcess.stop();
        AppDriver driver = AppDriver.launch();
        driver.tap("同意并继续");
        assertTrue(driver.current() instanceof HomeActivity);
    }

    /** The server records only requests whose _info key it could check; the app's identity rides along. */
    public static void assertSigned(JsonObject body) {
        assertNotNull(body.getAsJsonObject("_info").get("key"));
        assertEquals("filemanager", body.get("app_name").getAsString());
        assertEquals(29, body.get("app_id").getAsInt());
    }

    public static JsonObject recorded(int after, String type) throws Exception {
        List<JsonObject> records = CloudServerProcess.records();
        // Returns the first record of that type at or after index after, or null so that waitFor
        // tries again.
        for (int i = after; i < records.size(); i++) {
            if (records.get(i).get("type").getAsString().equals(type)) return records.get(i);
        }
        return null;
    }

    public static <T> T waitFor(Callable<T> check) throws Exception {
        // The deadline is ten seconds of wall time, checked every 50 ms. A value still null at the
        // deadline fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = check.call()) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertNotNull("timed out", value);
        return value;
    }
}
