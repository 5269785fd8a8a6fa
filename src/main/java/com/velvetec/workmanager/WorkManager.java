package com.velvetec.workmanager;

import android.content.Context;

import com.velvetec.internal.WorkManagerImpl;
import com.velvetec.workmanager.datatypes.ExistingWorkPolicy;

/**
 * Schedules work; the app has one manager.
 */
public abstract class WorkManager {

    public static WorkManager getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public abstract WorkContinuation beginUniqueWork(String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy, OneTimeWorkRequest work);
}
