package com.velvetec.internal;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.velvetec.workmanager.WorkRequest;
import com.velvetec.workmanager.datatypes.ExistingWorkPolicy;
import com.velvetec.workmanager.datatypes.WorkInfo;
import com.velvetec.workmanager.datatypes.WorkSpec;

import java.util.List;
import java.util.Set;

/**
 * Writes a continuation, and the parents it reaches, into the work store. Afterwards it hands each
 * id that came out ENQUEUED to the manager.
 */
public final class EnqueueRunnable implements Runnable {
    private final WorkContinuationImpl continuation;

    public EnqueueRunnable(WorkContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        String message;
        try {
            try {
                // A cyclic continuation is rejected before anything is written. The exception is
                // caught below, logged and printed; it does not escape run().
                if (this.continuation.hasCycles()) {
                    message = String.format(
                            "WorkContinuation has cycles (%s)",
                            new Object[]{this.continuation});
                    throw new IllegalStateException(message);
                } else {
                    // Ids are passed on only when at least one new spec ended up ENQUEUED.
                    if (this.enqueueAll()) {
                        this.processEnqueued();
                    }
                }
            } catch (Throwable e) {
                try {
                    Object[] logArgs = new Object[3];
                    logArgs[2] = new Object[]{e.getMessage()};
                    logArgs[1] = "An error occurred while EnqueueRunnable. Details: {0}.";
                    logArgs[0] = e;
                    // report the failure through the SDK logger, resolved reflectively
                    ((Class) com.velvetec.client.HiddenClassTable.resolve((ViewConfiguration.getScrollDefaultDelay() >> 16)
                            + 7518, (char) (ViewConfiguration.getTouchSlop() >> 8),
                            55 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                            .getMethod("values", Throwable.class, String.class, Object[].class).invoke(null, logArgs);
                } catch (Throwable e1) {
                    // A reflective invoke wraps what its target throws, so the cause is rethrown
                    // to surface the logger's own exception. Either way it leaves run() in place
                    // of the original error.
                    Throwable ex = e1.getCause();
                    if (ex != null) {
                        throw ex;
                    }
                    throw e1;
                }
                // Once logging has succeeded, the error is printed and swallowed, and run()
                // returns normally.
                e.printStackTrace();
            }
        } catch (Throwable e2) {
            // This lets a checked Throwable escape run(), which declares none.
            throw rethrowUnchecked(e2);
        }
    }

    private boolean enqueueAll() {
        return enqueueRecursive(this.continuation);
    }

    private void processEnqueued() {
        WorkManagerImpl workManagerImpl = this.continuation.getWorkManagerImpl();
        // Only ids from this continuation that are still unfinished are read back.
        for (String name : workManagerImpl.getWorkDatabase().getUnfinishedWorkIds(this.continuation.getAllIds())) {
            // The state is re-read from the store. Specs written as BLOCKED, FAILED or CANCELLED
            // are not started.
            if (workManagerImpl.getWorkDatabase().getState(name) == WorkInfo.State.ENQUEUED) {
                workManagerImpl.startWork(name);
            }
        }
    }

    /**
     * Parents are written before the child, so the child's prerequisite lookups find them. A
     * parent whose isEnqueued() is true is skipped.
     */
    private static boolean enqueueRecursive(WorkContinuationImpl continuation) {
        boolean needsScheduling = false;
        List<WorkContinuationImpl> parents = continuation.getParents();
        if (parents != null) {
            for (WorkContinuationImpl parent : parents) {
                // A parent already enqueued adds nothing to the result, so only specs written by
                // this run can make it true.
                if (!parent.isEnqueued()) {
                    needsScheduling |= enqueueRecursive(parent);
                }
            }
        }

        // A non-short-circuit | makes enqueueContinuation run even when a parent already returned
        // true.
        return needsScheduling | enqueueContinuation(continuation);
    }

    /**
     * Returns true when any spec written here came out ENQUEUED, or when a non-KEEP policy
     * replaced named work.
     */
    private static boolean enqueueContinuation(WorkContinuationImpl continuation) {
        // This reads the parent ids after enqueueRecursive has written the parents.
        Set<String> prerequisiteIds = WorkContinuationImpl.prerequisitesFor(continuation);
        boolean needsScheduling = enqueueWork(continuation.getWorkManagerImpl(),
                continuation.getWork(),
                prerequisiteIds.toArray(new String[0]),
                continuation.getName(),
                continuation.getExistingWorkPolicy());
        // The continuation is marked even when enqueueWork wrote nothing, so a later child enqueue
        // skips it as a parent and does not retry it.
        continuation.markEnqueued();
        return needsScheduling;
    }

    /**
     * Returns false, having written nothing, if a prerequisite id is unknown or KEEP finds
     * unfinished work under the name.
     */
    private static boolean enqueueWork(WorkManagerImpl workManagerImpl, List<? extends WorkRequest> workList, String[] prerequisiteIds, String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy) {
        // Null and empty arrays both mean no prerequisites.
        boolean hasPrerequisites = prerequisiteIds != null && prerequisiteIds.length > 0;
        boolean needsScheduling = false;
        boolean prerequisitesSucceeded = true;
        boolean prerequisitesFailed = false;
        boolean prerequisitesCancelled = false;
        WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
        if (hasPrerequisites) {
            for (String parentId : prerequisiteIds) {
                WorkSpec prerequisite = workManagerImpl.getWorkDatabase().getWorkSpec(parentId);
                // Nothing has been stored yet, so returning here leaves no partial state.
                if (prerequisite == null) {
                    return false;
                }

                WorkInfo.State prerequisiteState = prerequisite.state;
                // This stays true only when every prerequisite SUCCEEDED.
                prerequisitesSucceeded &= prerequisiteState == WorkInfo.State.SUCCEEDED;
                // A parent that has not succeeded but is neither FAILED nor CANCELLED, such as one
                // still ENQUEUED, leads to BLOCKED below.
                if (prerequisiteState == WorkInfo.State.FAILED) {
                    prerequisitesFailed = true;
                } else if (prerequisiteState == WorkInfo.State.CANCELLED) {
                    prerequisitesCancelled = true;
                }
            }
        }

        // Unique-name policy is applied only to work that has no prerequisites.
        if (!TextUtils.isEmpty(uniqueWorkName) && !hasPrerequisites) {
            List<String> inProgressWorkSpecIds = workDatabase.getWorkIdsForName(uniqueWorkName);
            // An empty list means no spec is listed under the name, and every policy then adds the
            // new work.
            if (!inProgressWorkSpecIds.isEmpty()) {
                // Any policy other than KEEP cancels the existing work under the name and forces a
                // true result.
                if (existingWorkPolicy != ExistingWorkPolicy.KEEP) {
                    // cancel the work already enqueued under this name
                    CancelWorkRunnable cancelWorkRunnable = new CancelNamedWorker(workManagerImpl, uniqueWorkName);
                    // This runs synchronously on this thread, so the old work is cancelled before
                    // the new specs are inserted. If its logging fails, the error propagates and
                    // nothing new is written.
                    cancelWorkRunnable.run();
                    workDatabase.removeName(uniqueWorkName);
                    // This is true even if no new spec is ENQUEUED, in which case processEnqueued
                    // finds nothing to start.
                    needsScheduling = true;
                } else {
                    // Under KEEP, one unfinished spec drops the new work. If all are finished or
                    // unknown, the new work is added alongside them.
                    for (String inProgressWorkSpecId : inProgressWorkSpecIds) {
                        WorkInfo.State state = workDatabase.getState(inProgressWorkSpecId);
                        if (state != null && !state.isFinished()) {
                            return false;
                        }
                    }
                }
            }
        }

        for (WorkRequest work : workList) {
            WorkSpec workSpec = work.getWorkSpec();
            // Precedence is FAILED, then CANCELLED, then BLOCKED. For example, one failed and one
            // cancelled parent give FAILED.
            if (hasPrerequisites && !prerequisitesSucceeded) {
                if (prerequisitesFailed) {
                    workSpec.state = WorkInfo.State.FAILED;
                } else if (prerequisitesCancelled) {
                    workSpec.state = WorkInfo.State.CANCELLED;
                } else {
                    workSpec.state = WorkInfo.State.BLOCKED;
                }
            }

            // When prerequisites have not all succeeded, no spec stays ENQUEUED. Only specs with
            // no prerequisites, or with all of them succeeded, can set this.
            if (workSpec.state == WorkInfo.State.ENQUEUED) {
                needsScheduling = true;
            }

            // The spec is stored first, because the dependency, tag and name rows below refer to
            // its id.
            workDatabase.insertWorkSpec(workSpec);
            if (hasPrerequisites) {
                for (String prerequisiteId : prerequisiteIds) {
                    // Each spec gets one dependency row per prerequisite, from the parent id to
                    // this spec's id.
                    workDatabase.insertDependency(prerequisiteId, work.getStringId());
                }
            }

            for (String tag : work.getTags()) {
                workDatabase.insertTag(tag, work.getStringId());
            }

            // Specs with prerequisites also get a name row, even though the policy check above
            // skipped them.
            if (!TextUtils.isEmpty(uniqueWorkName)) {
                workDatabase.insertName(uniqueWorkName, work.getStringId());
            }
        }

        return needsScheduling;
    }

    /**
     * T is inferred as RuntimeException, so checked throwables pass through without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable value) throws T {
        throw (T) value;
    }
}
