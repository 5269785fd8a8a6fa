/*
 * Runs one stored unit of work identified by its id: run() reloads the WorkSpec from WorkDatabase
 * and builds the Worker reflectively with merged input. It then moves the state from ENQUEUED to
 * RUNNING, honours the first attempt's initial delay, calls doWork() and records the outcome.
 * Success and failure write the state and output back, then walk the dependent ids, either
 * enqueueing unblocked successors or failing the downstream chain. A Retry result re-enqueues the
 * work with a fresh Worker, and run() loops until no retry is requested. cancel() sets the
 * volatile stopped flag, checked before and after the delay, and asks the current Worker to stop.
 */
package com.velvetec.internal;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkInfo;
import com.velvetec.workmanager.datatypes.WorkSpec;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This class is responsible for processing work for a WorkSpec.
 * It also deals with performing post-work actions.
 */
public final class WorkerRunnable implements Runnable {
    private final WorkDatabase workDatabase;

    private final Context context;
    private final String workId;
    private final List<String> tags;
    /**
     * Reloaded from the database on each pass, so a state change made elsewhere between attempts
     * is seen.
     */
    private WorkSpec workSpec;
    /**
     * Volatile because cancel() is called from a different thread than run(); it is only ever set
     * to true, so every later pass returns early.
     */
    private volatile boolean stopped;
    /**
     * Set by retry() during a pass and cleared at the start of the next one; run() loops while it
     * is true.
     */
    private boolean retrying;
    /**
     * Incremented only by markRunning(), so it is 0 while the first Worker is built and 1 during
     * the first doWork().
     */
    private int runAttemptCount = 0;
    /**
     * Kept across passes of the loop and replaced only by retry(), so each attempt gets its own
     * instance.
     */
    private Worker worker;

    WorkerRunnable(Builder builder) {
        context = builder.context;
        workId = builder.workId;
        workDatabase = builder.workDatabase;
        // Tags are read once here and passed unchanged to every WorkerParameters built for this
        // id.
        tags = workDatabase.getTagsForWorkId(workId);
    }

    @Override
    public final void run() {
        // Runs at least one pass; a Retry result makes retry() set retrying, so the same thread
        // immediately makes another attempt with no wait in between.
        do {
            retrying = false;
            runWorker();
        } while (retrying);
    }

    private void runWorker() {
        try {
            // A cancel() that arrived before the pass starts skips it entirely without touching
            // the stored state.
            if (stopped) {
                return;
            }

            workSpec = workDatabase.getWorkSpec(workId);
            // Only ENQUEUED work runs; a missing spec, or one already running, finished or
            // cancelled, ends the pass with no change.
            if (workSpec == null || workSpec.state != WorkInfo.State.ENQUEUED) {
                return;
            }

            // Built only when no Worker exists yet; retry() supplies its own, so merging
            // prerequisite outputs happens on the first attempt only.
            if (worker == null) {
                InputMerger inputMerger = new OverwritingInputMerger();
                List<Data> inputs = new ArrayList<>();
                // This work's own input goes first in the list handed to OverwritingInputMerger,
                // followed by the outputs of its prerequisites.
                inputs.add(workSpec.input);
                inputs.addAll(workDatabase.getInputsFromPrerequisites(workId));
                Data data = inputMerger.merge(inputs);

                // workId must be a valid UUID string or fromString throws; runAttemptCount is
                // still 0 here on the first attempt.
                WorkerParameters params = new WorkerParameters(UUID.fromString(workId), data, tags, runAttemptCount);
                worker = createWorker(workSpec.workerClassName, params);
            }

            // A class that could not be loaded or instantiated, or a Worker that has already run,
            // marks this work and its dependents FAILED with an empty Failure result.
            if (worker == null || worker.isUsed()) {
                handleFailure(new Worker.Result.Failure());
                return;
            }


            // Marked used before the state check, so this instance cannot run a second time even
            // if markRunning() refuses.
            worker.setUsed();

            if (!markRunning()) { // the work is no longer enqueued, so it must not run.
                return;
            }

            // Honour the initial delay on the first attempt only.
            if ((workSpec.initialDelay > 0) && (runAttemptCount <= 1)) {
                // markRunning() has already incremented the count, so the first attempt sees 1
                // here and every retry sees 2 or more, which skips the delay.
                try {
                    synchronized (this) {
                        // wait() requires holding this object's monitor, hence the synchronized
                        // block; the timeout is initialDelay in milliseconds.
                        wait(workSpec.initialDelay);
                    }
                } catch (Exception e) {
                    // Restores the interrupt flag cleared by the exception, then reports it
                    // through the reflectively resolved values method with a message pattern and
                    // its detail; the work then runs without the remaining delay.
                    Thread.currentThread().interrupt();
                    try {
                        Class clazz = (Class) com.velvetec.client.HiddenClassTable.resolve(KeyEvent.keyCodeFromString("") + 7518, (char) TextUtils.getOffsetAfter("", 0), 55 - (Process.myPid() >> 22));
                        Method method = clazz.getMethod("values", Throwable.class, String.class, Object[].class);
                        method.invoke(null, e, "An error occurred while delay a worker. Details: {0}.", new Object[]{e.getMessage()});
                    } catch (Throwable throwable) {
                        // Reflection wraps failures of the invoked method in
                        // InvocationTargetException, so the cause is rethrown when present; the
                        // outer catch passes it on unchanged through rethrow().
                        Throwable cause = throwable.getCause();
                        if (cause != null) {
                            throw cause;
                        } else {
                            throw throwable;
                        }
                    }

                    e.printStackTrace();
                }
            }

            if (stopped) { // if the stop is true return.
                return;
            }

            // doWork() runs on the calling thread; handleResult() acts only on Success, Failure
            // and Retry.
            Worker.Result result = worker.doWork();
            handleResult(result);
        } catch (Throwable throwable) {
            // rethrow() lets a checked Throwable leave run(), which declares none, without
            // wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * Stops future passes through the flag and forwards the request to the Worker already created,
     * if any; it does not change the stored state.
     */
    public final void cancel() {
        stopped = true;
        if (worker != null) {
            worker.stop();
        }
    }

    private void handleResult(Worker.Result result) {
        if (result instanceof Worker.Result.Success) {
            handleSuccess((Worker.Result.Success) result);
        } else if (result instanceof Worker.Result.Failure) {
            handleFailure((Worker.Result.Failure) result);
        } else if (result instanceof Worker.Result.Retry) {
            retry();
        }
    }

    /**
     * Reads and writes the state in two separate database calls, and counts the attempt only when
     * the move to RUNNING happens.
     */
    private boolean markRunning() {
        WorkInfo.State state = workDatabase.getState(workId);
        if (state == WorkInfo.State.ENQUEUED) {
            workDatabase.setState(WorkInfo.State.RUNNING, workId);
            runAttemptCount += 1;
            return true;
        }

        return false;
    }

    /**
     * Fails this work with the Worker's output, then walks all transitive dependents breadth
     * first: each is set FAILED unless it was CANCELLED, and its own dependents are queued either
     * way. A dependent reachable through two paths is visited once per path.
     */
    private void handleFailure(Worker.Result.Failure result) {
        workDatabase.setStateAndOutput(workId, WorkInfo.State.FAILED, result.getOutputData());

        List<String> dependents = new ArrayList<>(workDatabase.getDependentWorkIds(workId));
        while (!dependents.isEmpty()) {
            String id = dependents.remove(0);
            WorkInfo.State state = workDatabase.getState(id);
            if (state != WorkInfo.State.CANCELLED) {
                workDatabase.setState(WorkInfo.State.FAILED, id);
            }
            dependents.addAll(workDatabase.getDependentWorkIds(id));
        }
    }

    /**
     * Only direct dependents are examined; one moves from BLOCKED to ENQUEUED and is started only
     * when every prerequisite has completed, so for a dependent of A and B, whichever finishes
     * second releases it.
     */
    private void handleSuccess(Worker.Result.Success result) {
        workDatabase.setStateAndOutput(workId, WorkInfo.State.SUCCEEDED, result.getOutputData());

        List<String> dependents = new ArrayList<>(workDatabase.getDependentWorkIds(workId));
        while (!dependents.isEmpty()) {
            String id = dependents.remove(0);

            WorkInfo.State state = workDatabase.getState(id);
            if ((state == WorkInfo.State.BLOCKED) && workDatabase.hasCompletedAllPrerequisites(id)) {
                workDatabase.setState(WorkInfo.State.ENQUEUED, id);
                WorkManagerImpl.getInstance().startWork(id);
            }
        }
    }

    /**
     * asSubclass throws ClassCastException for a class that is not a Worker, which propagates
     * through the outer catch; a missing class, or a missing or failing (Context,
     * WorkerParameters) constructor, is reported and yields null, which runWorker() turns into a
     * failure.
     */
    private Worker createWorker(String name, WorkerParameters params) {
        try {
            try {
                Class clazz = Class.forName(name).asSubclass(Worker.class);
                try {
                    Constructor cons = clazz.getDeclaredConstructor(Context.class, WorkerParameters.class);
                    return (Worker) cons.newInstance(context, params);
                } catch (Exception e) {
                    try {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Class c = (Class) com.velvetec.client.HiddenClassTable.resolve(7519 - (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1)), (char) (-1 - MotionEvent.axisFromString("")), 55 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                        Method m = c.getMethod("values", Throwable.class, String.class, Object[].class);
                        m.invoke(null, e, "An error occurred while createWorker. Details: {0}.", new Object[]{e.getMessage()});
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        if (cause != null) {
                            throw cause;
                        } else {
                            throw throwable;
                        }
                    }

                    e.printStackTrace();
                    return null;
                }
            } catch (ClassNotFoundException e) {
                try {
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    Class c = (Class) com.velvetec.client.HiddenClassTable.resolve(7518 - (ViewConfiguration.getJumpTapTimeout() >> 16), (char) ((packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1)) + 1), 56 + TextUtils.lastIndexOf("", '0'));
                    Method m = c.getMethod("values", Throwable.class, String.class, Object[].class);
                    m.invoke(null, e, "An error occurred while createWorker. Details: {0}.", new Object[]{e.getMessage()});
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw throwable;
                    }
                }

                e.printStackTrace();
                return null;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Puts the work back to ENQUEUED so the next pass passes the state check, and builds a fresh
     * Worker from the input the previous one received, carrying the updated attempt count, for
     * example 1 after the first attempt.
     */
    private void retry() {
        workDatabase.setState(WorkInfo.State.ENQUEUED, workId);
        WorkerParameters params = new WorkerParameters(UUID.fromString(workId), worker.getInputData(), tags, runAttemptCount);
        worker = createWorker(workSpec.workerClassName, params);
        retrying = true;
    }

    /**
     * The unchecked cast is erased, so the original Throwable is thrown as is while the compiler
     * treats it as unchecked; the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The data structure to build Worker wrapper.
     */
    public static final class Builder {
        WorkDatabase workDatabase;
        Context context;
        String workId;

        /**
         * Creates an instance of {@code Builder}.
         *
         * @param context      Application context to hang on to.
         * @param workDatabase Internal work database.
         * @param workId       The associated work specification id.
         */
        public Builder(Context context, WorkDatabase workDatabase, String workId) {
            // Keeps the application context rather than the caller's, so a short-lived context
            // passed in is not retained.
            this.context = context.getApplicationContext();
            this.workDatabase = workDatabase;
            this.workId = workId;
        }

        /**
         * The WorkerRunnable constructor queries the tags for workId right away, so build()
         * touches the database.
         */
        public final WorkerRunnable build() {
            return new WorkerRunnable(this);
        }
    }
}
