package com.velvetec.workmanager;

import com.velvetec.internal.WorkDatabase;
import com.velvetec.workmanager.datatypes.WorkInfo;

import java.util.List;

/**
 * A chain of work: more work after it, several chains joined, and enqueuing the whole.
 */
public abstract class WorkContinuation {

    public abstract WorkContinuation then(List<OneTimeWorkRequest> work);

    public abstract void enqueue();

    public abstract WorkContinuation combine(List<WorkContinuation> continuations);

    public abstract WorkDatabase.LiveData<List<WorkInfo>> getWorkInfosLiveData();
}
