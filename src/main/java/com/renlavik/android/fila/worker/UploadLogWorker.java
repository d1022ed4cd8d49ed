/*
 * Defines a WorkManager background task whose work is only to write one log line and then report
 * success, so WorkManager will not retry it.
 */
package com.renlavik.android.fila.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.clean.util.Logger;

public class UploadLogWorker extends Worker {

    public UploadLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.log("devname", "UploadLogWorker doWork()");
        return Result.success();
    }


}
