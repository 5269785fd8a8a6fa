package com.velvetec.internal;

import android.content.Context;

import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.WorkContinuation;
import com.velvetec.workmanager.WorkManager;
import com.velvetec.workmanager.datatypes.ExistingWorkPolicy;
import com.velvetec.workmanager.datatypes.WorkInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The work manager: owns the work store, runs enqueue and cancel steps one at a time on the
 * serial executor, and runs workers on the background executor.
 */
public final class WorkManagerImpl extends WorkManager {
    private static WorkManagerImpl instance;

    private final Context context;
    private final TaskExecutor executors;
    private final WorkDatabase workDatabase = new WorkDatabase();
    private final Runner runner = new Runner();

    WorkManagerImpl(Context context, TaskExecutor executors) {
        this.context = context;
        this.executors = executors;
        instance = this;
    }

    /**
     * The app's one manager, made on the process-wide executors when first asked for.
     */
    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null) {
            new WorkManagerImpl(context.getApplicationContext(), DefaultTaskExecutor.getInstance());
        }
        return instance;
    }

    public static WorkManagerImpl getInstance() {
        return instance;
    }

    public WorkDatabase getWorkDatabase() {
        return workDatabase;
    }

    public Runner getRunner() {
        return runner;
    }

    /**
     * Starts the stored spec with this id on the background executor.
     */
    public void startWork(String id) {
        WorkerRunnable workerRunnable = new WorkerRunnable.Builder(context, workDatabase, id).build();
        executors.getBackgroundExecutor().execute(() -> {
            runner.running.put(id, workerRunnable);
            try {
                workerRunnable.run();
            } finally {
                runner.running.remove(id, workerRunnable);
            }
        });
    }

    public WorkDatabase.LiveData<List<WorkInfo>> getWorkInfosLiveData(List<String> ids) {
        return workDatabase.getWorkInfosLiveData(ids);
    }

    @Override
    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy,
            OneTimeWorkRequest work) {
        return new WorkContinuationImpl(this, uniqueWorkName, existingWorkPolicy,
                Collections.singletonList(work));
    }

    /**
     * Runs the enqueue and cancel steps in order, and stops running workers.
     */
    public final class Runner {
        private final ConcurrentHashMap<String, WorkerRunnable> running = new ConcurrentHashMap<>();

        public void execute(Runnable step) {
            executors.getSerialExecutor().execute(step);
        }

        public void stopWork(String id) {
            WorkerRunnable workerRunnable = running.get(id);
            if (workerRunnable != null) {
                workerRunnable.cancel();
            }
        }
    }
}
