package com.beldezo.service;

import android.content.Intent;
import android.os.IBinder;

import com.xdandroid.hellodaemon.AbsWorkService;

import h.a.a.b.Observable;
import h.a.a.c.Disposable;
import h.a.a.f.Action;
import h.a.a.f.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Work service run through AbsWorkService. While its timer runs, each tick asks to start
 * LockerService.
 */
public class TraceService extends AbsWorkService {
    public static boolean stopRequested = false;


    public static Disposable timerDisposable;

    /**
     * Marks the stop as requested so c reports it, ends the timer if one exists, then calls
     * AbsWorkService.a(). Works when no timer was ever created.
     */
    public static void stopTrace() {
        stopRequested = true;
        if (timerDisposable != null)
            timerDisposable.dispose();
        AbsWorkService.a();
    }


    // 定时任务是否仍在运行
    @Override public Boolean a(Intent intent, int flags, int startId) {
        return timerDisposable != null && !timerDisposable.isDisposed();
    }
    // 是否已请求停止
    @Override public Boolean c(Intent intent, int flags, int startId) {
        return stopRequested;
    }

    // 3 秒定时任务，触发时启动锁屏服务
    @Override public void e(Intent intent, int flags, int startId) {
        // The handle is kept in a static field so stopTrace and a can reach it from anywhere.
        timerDisposable = Observable.a(3L, TimeUnit.SECONDS)
                .a(new Action() {
                    @Override public void run() throws Exception {
                        AbsWorkService.a();
                    }
                })
                .a(new Consumer<Long>() {
                    @Override public void accept(Long count) throws Exception {
                        // startLockerService swallows its own failures, so a refused start does
                        // not end the timer.
                        LockerService.startLockerService(getBaseContext());
                    }
                });
    }


    @Override public void g(Intent intent, int flags, int startId) {
       stopTrace();
    }

    @Override public void b(Intent intent) {
        System.out.println("保存数据到磁盘。");
    }

    @Override public IBinder a(Intent intent, Void alwaysNull) {
        return null;
    }

}
