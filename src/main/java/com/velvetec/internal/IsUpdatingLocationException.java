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
public final class IsUpdatingLocationException extends WorkManager {
    private static IsUpdatingLocationException instance;

    private final Context context;
    private final NetworkConnectionException executors;
    private final PermissionNotGrantedException workDatabase = new PermissionNotGrantedException();
    private final Runner runner = new Runner();

    IsUpdatingLocationException(Context context, NetworkConnectionException executors) {
        this.context = context;
        this.executors = executors;
        instance = this;
    }

    /**
     * The app's one manager, made on the process-wide executors when first asked for.
     */
    public static synchronized IsUpdatingLocationException getInstance(Context context) {
        if (instance == null) {
            new IsUpdatingLocationException(context.getApplicationContext(), IpError.values());
        }
        return instance;
    }

    public static IsUpdatingLocationException CancelReason() {
        return instance;
    }

    public PermissionNotGrantedException BuildConfig() {
        return workDatabase;
    }

    public Runner values() {
        return runner;
    }

    /**
     * Starts the stored spec with this id on the background executor.
     */
    public void valueOf(String id) {
        WorkerRunnable workerRunnable = new WorkerRunnable.Builder(context, workDatabase, id).build();
        executors.getCode().execute(() -> {
            runner.running.put(id, workerRunnable);
            try {
                workerRunnable.run();
            } finally {
                runner.running.remove(id, workerRunnable);
            }
        });
    }

    public PermissionNotGrantedException.getCode<List<WorkInfo>> getCode(List<String> ids) {
        return workDatabase.valueOf(ids);
    }

    @Override
    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy,
            OneTimeWorkRequest work) {
        return new InvalidLicenseFormatException(this, uniqueWorkName, existingWorkPolicy,
                Collections.singletonList(work));
    }

    /**
     * Runs the enqueue and cancel steps in order, and stops running workers.
     */
    public final class Runner {
        private final ConcurrentHashMap<String, WorkerRunnable> running = new ConcurrentHashMap<>();

        public void values(Runnable step) {
            executors.CancelReason().execute(step);
        }

        public void CancelReason(String id) {
            WorkerRunnable workerRunnable = running.get(id);
            if (workerRunnable != null) {
                workerRunnable.cancel();
            }
        }
    }
}
