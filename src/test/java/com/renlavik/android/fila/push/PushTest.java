/*
 * Tests the push wiring. Boot completion must start PushService in the foreground and have it
 * schedule a persisted 6-hour job. Each SDK entry point must hand a message, token or registration
 * id to the app's code, shown by the log line it writes. Started services are looked up in the
 * order the app started them, passing over those App starts for itself.
 */
package com.renlavik.android.fila.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.push.HmsMessageService;
import com.igexin.sdk.GTIntentService;
import com.renlavik.android.fila.push.alive.UHJobService;
import com.renlavik.android.fila.push.jiguang.JGPushService;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clean.util.Logger;
import cn.jpush.android.service.JCommonService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Robolectric's fresh application for the running test.
     */
    public final Application app = RuntimeEnvironment.getApplication();

    public List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages logged under the tag, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** The next service the app started for the given action or class; App starts others too. */
    public Intent startedService(String action, Class<?> type) {
        Intent intent;
        // Services passed over are consumed and dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An empty action matches only an intent whose action is the empty string, so the boot
            // test in effect matches by class.
            if (action.equals(intent.getAction())
                    || intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    @Test
    public void bootStartsPushServiceInTheForegroundAndItSchedulesTheJob() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to the app's receivers.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = startedService("", PushService.class);
        PushService service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Waiting on an empty task gives the executor time to run the scheduling PushService
        // queued on it; the job is in place by now if the executor runs tasks one at a time.
        PushService.executor.submit(() -> { }).get();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(UHJobService.class.getName(), job.getService().getClassName());
        // 6 hours is 21,600,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(6), job.getIntervalMillis());
        // A persisted job is kept across device reboots.
        assertTrue(job.isPersisted());
    }

    @Test
    public void eachPushEndpointReceivesAMessageThroughItsSdk() throws Exception {
        // Raised so the app's Logger writes the lines asserted below; finally sets it back to 0
        // for later tests in the same JVM.
        Logger.logLevel = 1;
        try {
            // Getui: the SDK's service hands the message on to the app's intent service.
            Robolectric.buildService(GetuiPushService.class,
                    new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, "hello".getBytes())).create().startCommand(0, 1);
            Intent forwarded = startedService(GTIntentService.ACTION, DemoIGTntentService.class);
            // Resolving through the package manager checks the manifest: the forwarded action must
            // map to DemoIGTntentService.
            assertEquals(DemoIGTntentService.class.getName(),
                    app.getPackageManager().resolveService(forwarded, 0).serviceInfo.name);
            // The forwarded intent is then delivered by hand, as Robolectric only records started
            // services and does not run them.
            Robolectric.buildService(DemoIGTntentService.class, forwarded).create().startCommand(0, 1);
            assertTrue(logs("zhangsan").contains("GTPush onReceiveMessageData"));

            Robolectric.buildService(HuaweiPushMessageReceiver.class, new Intent(HmsMessageService.ACTION)
                    .putExtra(HmsMessageService.EXTRA_TOKEN, "hw-token")).create().startCommand(0, 1);
            assertTrue(logs("zhangsan").contains("HuaweiPushMessageReceiver onNewToken: hw-token"));

            // setPackage limits the broadcast to this app's receivers.
            app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-id"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(logs("zhangsan").contains("vivo push: vivo-id"));

            Robolectric.buildService(JGPushService.class,
                    new Intent().putExtra(JCommonService.EXTRA_MESSAGE, "jg")).create().startCommand(0, 1);
            // This SDK logs under its own tag rather than the app's.
            assertTrue(logs("JCommonService").contains("message: jg"));
        } finally {
            Logger.logLevel = 0;
        }
    }
}
