package com.beldezo.service;

import android.content.Intent;
import android.os.IBinder;

import com.xdandroid.hellodaemon.AbsWorkService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Work service run through AbsWorkService. While its timer runs, each tick asks to start
 * LockerService.
 */
public class TraceService extends AbsWorkService {
    public static boolean stopRequested = false;


    public static Disposable timerDisposable;

    /**
     * Marks the stop as requested so shouldStopService reports it, ends the timer if one exists,
     * then calls AbsWorkService.cancelJobAlarmSub(). Works when no timer was ever created.
     */
    public static void stopTrace() {
        stopRequested = true;
        if (timerDisposable != null)
            timerDisposable.dispose();
        AbsWorkService.cancelJobAlarmSub();
    }


    // 定时任务是否仍在运行
    @Override public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return timerDisposable != null && !timerDisposable.isDisposed();
    }
    // 是否已请求停止
    @Override public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return stopRequested;
    }

    // 3 秒定时任务，触发时启动锁屏服务
    @Override public void startWork(Intent intent, int flags, int startId) {
        // The handle is kept in a static field so stopTrace and isWorkRunning can reach it from
        // anywhere.
        timerDisposable = Observable.interval(3L, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override public void run() throws Exception {
                        AbsWorkService.cancelJobAlarmSub();
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(Long count) throws Exception {
                        // startLockerService swallows its own failures, so a refused start does
                        // not end the timer.
                        LockerService.startLockerService(getBaseContext());
                    }
                });
    }


    @Override public void stopWork(Intent intent, int flags, int startId) {
       stopTrace();
    }

    @Override public void onServiceKilled(Intent intent) {
        System.out.println("保存数据到磁盘。");
    }

    @Override public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

}
