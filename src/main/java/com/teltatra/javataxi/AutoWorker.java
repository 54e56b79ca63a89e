/*
 * WorkManager worker whose doWork does nothing and always returns success, so every run it is
 * given finishes at once.
 */
package com.teltatra.javataxi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class AutoWorker extends Worker {
    public AutoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
