package com.velvetec.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.WorkContinuation;
import com.velvetec.workmanager.WorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.ExistingWorkPolicy;
import com.velvetec.workmanager.datatypes.WorkInfo;
import com.velvetec.workmanager.datatypes.WorkInfo.State;
import com.velvetec.workmanager.datatypes.WorkSpec;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkEngineTest {
    /**
     * The engine builds workers itself from their class, so tests read results through static
     * fields, which are reset before each test. The list is synchronized because one test runs
     * workers on a real thread.
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    static volatile Data lastInput;

    public static class Succeeding extends Worker {
        public Succeeding(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            ran.add("succeeding");
            lastInput = getInputData();
            return Result.success(new Data(Collections.singletonMap("from", "succeeding")));
        }
    }

    public static class Failing extends Worker {
        public Failing(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            ran.add("failing");
            return new Result.Failure();
        }
    }

    public static class RetryingOnce extends Worker {
        public RetryingOnce(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            ran.add("retrying");
            // This retries only when its entry is the sole one in "ran", so "ran" must be empty
            // before it first runs.
            return ran.size() == 1 ? new Result.Retry() : Result.success();
        }
    }

    public static class RetryingManyTimes extends Worker {
        static int attempts;

        public RetryingManyTimes(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            // Succeeds only on attempt 100,000, so the test shows that retries keep going that
            // long and still end in success.
            return ++attempts < 100_000 ? new Result.Retry() : Result.success();
        }
    }

    /** Runs what it is given only when drained, so tests see every state in between. */
    static final class QueuedExecutor extends AbstractExecutorService {
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

        @Override
        public void execute(Runnable command) {
            queue.add(command);
        }

        /**
         * Tasks queued while draining also run, because the queue is checked again after each
         * task.
         */
        void drain() {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }

        /**
         * The test executors are never shut down, so the lifecycle methods do nothing.
         */
        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    private final QueuedExecutor serial = new QueuedExecutor();
    private final QueuedExecutor background = new QueuedExecutor();
    private WorkManagerImpl manager;
    private WorkDatabase store;

    /**
     * The serial executor is always the queued one, so tests can step through enqueue and cancel.
     * Only the worker executor varies between tests.
     */
    private WorkManagerImpl manager(ExecutorService workers) {
        return new WorkManagerImpl(RuntimeEnvironment.getApplication(), new TaskExecutor() {
            @Override
            public ExecutorService getSerialExecutor() {
                return serial;
            }

            @Override
            public ExecutorService getBackgroundExecutor() {
                return workers;
            }
        });
    }

    @Before
    public void createManager() {
        ran.clear();
        lastInput = null;
        manager = manager(background);
        store = manager.getWorkDatabase();
    }

    private static OneTimeWorkRequest request(Class<? extends Worker> worker) {
        return new OneTimeWorkRequest.Builder(worker).addTag("tagged").build();
    }

    private State state(WorkRequest request) {
        return store.getState(request.getStringId());
    }

    /**
     * Drains the serial queue afterwards, so anything the step posted there has run before the
     * next assertion.
     */
    private void run(Runnable step) {
        manager.getRunner().execute(step);
        serial.drain();
    }

    /**
     * Work on either queue can post to the other, so this alternates between them until both are
     * empty.
     */
    private void drainAll() {
        while (!serial.queue.isEmpty() || !background.queue.isEmpty()) {
            serial.drain();
            background.drain();
        }
    }

    @Test
    public void enqueuedWorkRunsAfterItsDelayAndSucceedsWithItsOutput() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(Succeeding.class)
                .setInitialDelay(200, TimeUnit.MILLISECONDS).build();
        WorkContinuation continuation = manager.beginUniqueWork("unique", ExistingWorkPolicy.KEEP, request);
        List<State> seen = new ArrayList<>();
        WorkDatabase.LiveData<List<WorkInfo>> liveData = continuation.getWorkInfosLiveData();
        // Each change to the list of one WorkInfo records that info's state.
        liveData.addObserver((o, infos) -> seen.add(((List<WorkInfo>) infos).get(0).getState()));

        continuation.enqueue();
        // Enqueue only queues tasks. Nothing runs until the executors are drained.
        assertTrue(ran.isEmpty());
        long start = System.nanoTime();
        drainAll();

        // Draining takes at least the 200 ms initial delay, so the delay is honoured even with
        // queued executors.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        // Observers see only RUNNING and SUCCEEDED; the initial ENQUEUED state is not reported.
        assertEquals(Arrays.asList(State.RUNNING, State.SUCCEEDED), seen);
        WorkInfo info = liveData.getValue().get(0);
        assertEquals(request.getId(), info.getId());
        assertEquals("succeeding", info.getOutputData().getKeyValueMap().get("from"));
    }

    @Test
    public void chainedWorkWaitsForItsParentAndGetsItsOutput() {
        OneTimeWorkRequest parent = request(Succeeding.class);
        OneTimeWorkRequest child = request(Succeeding.class);
        manager.beginUniqueWork("chain", ExistingWorkPolicy.KEEP, parent)
                .then(Collections.singletonList(child)).enqueue();

        // Draining the serial queue alone stores the chain. The child stays BLOCKED while its
        // parent has not yet succeeded.
        serial.drain();
        assertEquals(State.ENQUEUED, state(parent));
        assertEquals(State.BLOCKED, state(child));
        drainAll();

        assertEquals(State.SUCCEEDED, state(child));
        // The child receives its parent's output as its input.
        assertEquals("succeeding", lastInput.getKeyValueMap().get("from"));
    }

    @Test
    public void failureFailsTheDependentsAndRetryRunsAgain() {
        OneTimeWorkRequest failing = request(Failing.class);
        OneTimeWorkRequest child = request(Succeeding.class);
        manager.beginUniqueWork("fail", ExistingWorkPolicy.KEEP, failing)
                .then(Collections.singletonList(child)).enqueue();
        drainAll();
        assertEquals(State.FAILED, state(failing));
        // A failure also fails every dependent, and the dependent never runs.
        assertEquals(State.FAILED, state(child));

        // Cleared so that RetryingOnce sees itself as the first entry and retries exactly once.
        ran.clear();
        OneTimeWorkRequest retrying = request(RetryingOnce.class);
        manager.beginUniqueWork("retry", ExistingWorkPolicy.KEEP, retrying).enqueue();
        drainAll();
        assertEquals(Arrays.asList("retrying", "retrying"), ran);
        assertEquals(State.SUCCEEDED, state(retrying));

        OneTimeWorkRequest retryingOften = request(RetryingManyTimes.class);
        manager.beginUniqueWork("often", ExistingWorkPolicy.KEEP, retryingOften).enqueue();
        drainAll();
        assertEquals(State.SUCCEEDED, state(retryingOften));
    }

    @Test
    public void workAfterAFailedOrCancelledParentEndsAtEnqueue() {
        WorkContinuation failed = manager.beginUniqueWork("f", ExistingWorkPolicy.KEEP, request(Failing.class));
        failed.enqueue();
        drainAll();
        OneTimeWorkRequest afterFailed = request(Succeeding.class);
        // Work appended to a continuation whose parent already failed is stored as FAILED at
        // enqueue and never runs.
        failed.then(Collections.singletonList(afterFailed)).enqueue();

        OneTimeWorkRequest cancelledParent = request(Succeeding.class);
        WorkContinuation cancelled = manager.beginUniqueWork("c", ExistingWorkPolicy.KEEP, cancelledParent);
        // Enqueued directly, so the parent is stored before it is cancelled; the child added
        // afterwards is stored as CANCELLED.
        run(new EnqueueRunnable((WorkContinuationImpl) cancelled));
        run(CancelWorkRunnable.forId(cancelledParent.getId(), manager));
        OneTimeWorkRequest afterCancelled = request(Succeeding.class);
        cancelled.then(Collections.singletonList(afterCancelled)).enqueue();
        drainAll();

        assertEquals(State.FAILED, state(afterFailed));
        assertEquals(State.CANCELLED, state(afterCancelled));
        assertFalse(ran.contains("succeeding"));
    }

    @Test
    public void combinedContinuationsRunBehindOneCombiningRequest() {
        WorkContinuation first = manager.beginUniqueWork("a", ExistingWorkPolicy.KEEP, request(Succeeding.class));
        WorkContinuation second = manager.beginUniqueWork("b", ExistingWorkPolicy.KEEP, request(Succeeding.class));

        // Combining adds one more request behind both chains. It is the third info, and it carries
        // the parents' output.
        WorkContinuation combined = first.combine(Arrays.asList(first, second));
        WorkDatabase.LiveData<List<WorkInfo>> liveData = combined.getWorkInfosLiveData();
        combined.enqueue();
        drainAll();

        List<WorkInfo> infos = liveData.getValue();
        assertEquals(3, infos.size());
        for (WorkInfo info : infos) {
            assertEquals(State.SUCCEEDED, info.getState());
        }
        assertEquals("succeeding", infos.get(2).getOutputData().getKeyValueMap().get("from"));
    }

    @Test
    public void uniqueNamesFollowReplaceAndKeep() {
        OneTimeWorkRequest first = request(Succeeding.class);
        OneTimeWorkRequest firstChild = request(Succeeding.class);
        manager.beginUniqueWork("name", ExistingWorkPolicy.KEEP, first)
                .then(Collections.singletonList(firstChild)).enqueue();
        OneTimeWorkRequest replacing = request(Succeeding.class);
        // REPLACE cancels the unfinished work under the name, dependents included. The later KEEP
        // drops its request without storing it, so its state is null.
        manager.beginUniqueWork("name", ExistingWorkPolicy.REPLACE, replacing).enqueue();
        OneTimeWorkRequest kept = request(Succeeding.class);
        manager.beginUniqueWork("name", ExistingWorkPolicy.KEEP, kept).enqueue();
        serial.drain();

        assertEquals(State.CANCELLED, state(first));
        assertEquals(State.CANCELLED, state(firstChild));
        assertEquals(State.ENQUEUED, state(replacing));
        assertNull(state(kept));

        drainAll();
        // Once the named work has finished, KEEP enqueues new work under the same name.
        OneTimeWorkRequest beside = request(Succeeding.class);
        manager.beginUniqueWork("name", ExistingWorkPolicy.KEEP, beside).enqueue();
        drainAll();
        assertEquals(State.SUCCEEDED, state(replacing));
        assertEquals(State.SUCCEEDED, state(beside));
    }

    @Test
    public void cancelByIdTagNameAndAllLeavesFinishedWork() {
        OneTimeWorkRequest done = request(Succeeding.class);
        manager.beginUniqueWork("done", ExistingWorkPolicy.KEEP, done).enqueue();
        drainAll();
        // Four chains, each with its own name and tag. Only the first has a dependent, which the
        // cancel by id must also reach.
        OneTimeWorkRequest[] pending = new OneTimeWorkRequest[4];
        OneTimeWorkRequest dependent = request(Succeeding.class);
        for (int i = 0; i < 4; i++) {
            pending[i] = new OneTimeWorkRequest.Builder(Succeeding.class).addTag("tag" + i).build();
            WorkContinuation continuation = manager.beginUniqueWork("name" + i, ExistingWorkPolicy.KEEP, pending[i]);
            run(new EnqueueRunnable((WorkContinuationImpl) (i == 0
                    ? continuation.then(Collections.singletonList(dependent)) : continuation)));
        }

        run(CancelWorkRunnable.forId(pending[0].getId(), manager));
        assertEquals(State.CANCELLED, state(pending[0]));
        assertEquals(State.CANCELLED, state(dependent));
        assertEquals(State.ENQUEUED, state(pending[1]));
        run(CancelWorkRunnable.forTag("tag1", manager));
        assertEquals(State.CANCELLED, state(pending[1]));
        run(CancelWorkRunnable.forName("name2", manager));
        assertEquals(State.CANCELLED, state(pending[2]));
        assertEquals(State.ENQUEUED, state(pending[3]));
        // Cancelling all leaves work that has already succeeded in SUCCEEDED.
        run(CancelWorkRunnable.forAll(manager));
        assertEquals(State.CANCELLED, state(pending[3]));
        assertEquals(State.SUCCEEDED, state(done));
    }

    @Test
    public void cancellingStopsRunningWork() throws Exception {
        // A real thread lets the work sit in RUNNING while the test thread cancels it. The polling
        // waits at most 200 × 5 ms.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        manager = manager(thread);
        store = manager.getWorkDatabase();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(Succeeding.class)
                .setInitialDelay(500, TimeUnit.MILLISECONDS).build();
        manager.beginUniqueWork("running", ExistingWorkPolicy.KEEP, request).enqueue();
        drainAll();
        for (int i = 0; i < 200 && state(request) != State.RUNNING; i++) {
            Thread.sleep(5);
        }

        run(CancelWorkRunnable.forId(request.getId(), manager));
        thread.shutdown();
        // The 500 ms delay is spent after the work is marked RUNNING, so cancelling in that window
        // ends it before doWork.
        assertTrue(thread.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals(State.CANCELLED, state(request));
        assertTrue(ran.isEmpty());

        // Cancelled while still queued, before its worker is made.
        String queued = UUID.randomUUID().toString();
        store.insertWorkSpec(new WorkSpec(queued, Succeeding.class.getName(), 0));
        WorkerRunnable runnable = new WorkerRunnable.Builder(RuntimeEnvironment.getApplication(), store, queued).build();
        // Cancelling before run makes run do nothing: no worker is made and the stored state stays
        // ENQUEUED.
        runnable.cancel();
        runnable.run();
        assertEquals(State.ENQUEUED, store.getState(queued));
        assertTrue(ran.isEmpty());
    }

    @Test
    public void continuationWithACycleIsRefusedAndStoresNothing() {
        OneTimeWorkRequest request = request(Succeeding.class);
        // The same request is added as its own child, which forms a cycle.
        WorkContinuation cycle = manager.beginUniqueWork("cycle", ExistingWorkPolicy.KEEP, request)
                .then(Collections.singletonList(request));

        assertThrows(IllegalStateException.class,
                () -> new EnqueueRunnable((WorkContinuationImpl) cycle).run());
        // The refusal stores nothing, not even the first request.
        assertNull(state(request));
    }

    @Test
    public void mergedInputsLetLaterKeysWin() {
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("shared", "earlier");
        earlier.put("only", 1);

        // The null entry is skipped. A later Data overrides the same key, and a key found only in
        // an earlier Data is kept.
        Data merged = new OverwritingInputMerger().merge(Arrays.asList(new Data(earlier), null,
                new Data(Collections.singletonMap("shared", "later"))));

        assertEquals("later", merged.getKeyValueMap().get("shared"));
        assertEquals(1, merged.getInt("only", 0));
    }
}
