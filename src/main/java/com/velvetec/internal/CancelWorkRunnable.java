package com.velvetec.internal;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.velvetec.workmanager.datatypes.WorkInfo;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Base for the cancellation runnables. Failures in execute() are logged and printed, then
 * swallowed, unless logging itself fails.
 */
public abstract class CancelWorkRunnable implements Runnable {
    @Override
    public void run() {
        try {
            try {
                this.execute();
            } catch (Throwable error) {
                try {
                    Object[] logArgs = new Object[3];
                    logArgs[2] = new Object[]{error.getMessage()};
                    logArgs[1] = "An error occurred while CancelWorkRunnable. Details: {0}.";
                    logArgs[0] = error;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // report the failure through the SDK logger, resolved reflectively
                    ((Class) com.velvetec.client.HiddenClassTable.resolve(7519
                            - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                            (char) KeyEvent.getDeadChar(0, 0), 55 - Color.green(0)))
                            .getMethod("values", Throwable.class, String.class, Object[].class).invoke(null, logArgs);
                } catch (Throwable e) {
                    // If resolving or calling the logger throws, that exception or its cause
                    // propagates instead of the original error, which then is never printed.
                    if (e.getCause() == null) {
                        throw e;
                    } else {
                        throw e.getCause();
                    }
                }
                // This is reached only when the logging call returned normally.
                error.printStackTrace();
            }
        } catch (Throwable e2) {
            // rethrowUnchecked lets a checked Throwable leave run(), which declares none.
            throw rethrowUnchecked(e2);
        }
    }

    /**
     * Walks dependents breadth-first. A finished spec keeps its state, but its dependents are
     * still visited. A child shared by two parents is reached twice, but its second visit changes
     * nothing because CANCELLED counts as finished.
     */
    static void cancelRecursively(WorkManagerImpl workManagerImpl, String id) {
        WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
        LinkedList<String> idsToProcess = new LinkedList<>();
        idsToProcess.add(id);

        while (!idsToProcess.isEmpty()) {
            String currentId = idsToProcess.remove();
            WorkInfo.State state = workDatabase.getState(currentId);
            // An unknown id, which has a null state, is not written, but its dependents are still
            // looked up.
            if (state != null && !state.isFinished()) {
                workDatabase.setState(WorkInfo.State.CANCELLED, currentId);
            }
            // Visited ids are not recorded, so the walk relies on the dependency graph having no
            // cycles.
            idsToProcess.addAll(workDatabase.getDependentWorkIds(currentId));
        }

        // Called once, with the root id only, after the whole walk.
        workManagerImpl.getRunner().stopWork(id);
    }

    /**
     * Cancels one spec and everything that depends on it.
     */
    public static CancelWorkRunnable forId(UUID id, WorkManagerImpl workManagerImpl) {
        return new CancelWorkRunnable() {
            @Override
            final void execute() {
                cancelRecursively(workManagerImpl, id.toString());
            }
        };
    }

    /**
     * Cancels every spec carrying the tag, along with their dependents.
     */
    public static CancelWorkRunnable forTag(String tag, WorkManagerImpl workManagerImpl) {
        return new CancelWorkRunnable() {
            @Override
            final void execute() {
                // Each tagged id gets its own full walk, so dependents shared between tagged specs
                // are visited again, without further change.
                for (String id : workManagerImpl.getWorkDatabase().getWorkIdsForTag(tag)) {
                    cancelRecursively(workManagerImpl, id);
                }
            }
        };
    }

    public static CancelWorkRunnable forName(String name, WorkManagerImpl workManagerImpl) {
        return new CancelNamedWorker(workManagerImpl, name);
    }

    /**
     * Cancels every unfinished id, each with its dependents.
     */
    public static CancelWorkRunnable forAll(WorkManagerImpl workManagerImpl) {
        return new CancelWorkRunnable() {
            @Override
            final void execute() {
                for (String id : workManagerImpl.getWorkDatabase().getUnfinishedWorkIds()) {
                    cancelRecursively(workManagerImpl, id);
                }
            }
        };
    }

    abstract void execute();

    /**
     * T is inferred as RuntimeException at the call site, so no throws clause is needed. The
     * return type lets callers write throw rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable value) throws T {
        throw (T) value;
    }
}
