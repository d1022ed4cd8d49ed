/*
 * JobService whose static scheduleJob registers a persisted job that points back at this class and
 * repeats every six hours. The job callbacks do no work and report that nothing is pending.
 */
package com.renlavik.android.fila.push.alive;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.concurrent.TimeUnit;

/**
 * 该服务仅仅用来定时处理一些任务
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UHJobService extends JobService {

  @Override
  public boolean onStartJob(JobParameters params) {
    // Returning false tells the scheduler the run finished at once, so no jobFinished call is
    // needed.
    return false;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    return Service.START_STICKY;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // False asks the scheduler not to retry a stopped run; the periodic schedule itself continues.
    return false;
  }


  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public static void scheduleJob(Context context) {
    if (context == null) {
      return;
    }
    try {
      JobScheduler js =
          (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      // Every pending job of this app is cancelled first, so only the job built here stays
      // registered.
      js.cancelAll();
      JobInfo.Builder builder = new JobInfo.Builder(
          1,
          new ComponentName(context.getPackageName(), UHJobService.class.getName()));

      builder.setPeriodic(TimeUnit.HOURS.toMillis(6));
      // Persisting across reboots requires the RECEIVE_BOOT_COMPLETED permission; without it,
      // schedule throws, and the catch below absorbs that.
      builder.setPersisted(true);
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
      int errCode = js.schedule(builder.build());
      // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of 0 or less means
      // the job was rejected.
      if (errCode <= 0) {
        Log.e("UHJobService", "schedule err errCode = " + errCode);
      } else {
        Log.e("UHJobService", "schedule success");
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
