/*
 * Checks that the app's start enqueues UploadLogWorker and that it completes. It polls WorkManager
 * for work with that worker's class-name tag until one run reaches SUCCEEDED or 20 seconds pass.
 */
package com.renlavik.android.fila.worker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkerTest {

    @Test
    public void uploadLogWorkerEnqueuedAtStartRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 20000;
        // The test enqueues nothing itself, so an empty list means the start has not enqueued the
        // work yet. Each round idles the main looper and sleeps 50 ms; at the deadline the test
        // fails.
        while (System.currentTimeMillis() < deadline) {
            List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(UploadLogWorker.class.getName()).get();
            for (WorkInfo work : works) {
                if (work.getState() == WorkInfo.State.SUCCEEDED) return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        fail("UploadLogWorker did not run");
    }
}
