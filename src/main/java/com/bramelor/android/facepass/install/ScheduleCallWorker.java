/*
 * WorkManager job that only logs a line and reports success; it reads no input and returns no
 * output data.
 */
package com.bramelor.android.facepass.install;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramelor.android.facepass.util.Logger;

public class ScheduleCallWorker extends Worker {
    public ScheduleCallWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.i("TEST", "ScheduleCallWorker -- doWork");
        return Result.success();
    }
}
