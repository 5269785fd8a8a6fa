package com.velvetec.workmanager;

import android.content.Context;

import com.velvetec.workmanager.datatypes.WorkerParameters;

/**
 * Joins continuations: runs once all of them succeeded and passes their merged outputs on.
 */
public final class CombineContinuationsWorker extends Worker {

    public CombineContinuationsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        return Result.success(getInputData());
    }
}
