/*
 * Offers several names for running a task: five of them hand it to the same cached thread pool,
 * and two post it to a Handler on the main looper.
 */
package com.renlavik.android.yu.arch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work runs on one shared pool; the main-thread forms post to the main looper.
 */
public class AppExecutors {

    /**
     * Threads are made as needed and reused when idle; tasks from all five background forms run
     * concurrently, in no set order.
     */
    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void post(Runnable task) {
        pool.execute(task);
    }

    public void asyncOnHandler(Runnable task) {
        pool.execute(task);
    }

    public void runOnDiskIO(Runnable task) {
        pool.execute(task);
    }

    public void runOnBackground(Runnable task) {
        pool.execute(task);
    }

    public void executeOnMain(Runnable task) {
        // Posts even when already on the main thread, so the task runs after the current message.
        mainHandler.post(task);
    }

    public void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }
}
