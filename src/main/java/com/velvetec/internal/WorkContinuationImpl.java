package com.velvetec.internal;

import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.WorkContinuation;
import com.velvetec.workmanager.WorkRequest;
import com.velvetec.workmanager.datatypes.ExistingWorkPolicy;
import com.velvetec.workmanager.datatypes.WorkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Continuation node whose ids holds its own request ids, while allIds adds every parent's allIds
 * in front of them.
 */
public final class WorkContinuationImpl extends WorkContinuation {
    private final WorkManagerImpl workManager;
    private final String name;
    private final ExistingWorkPolicy policy;
    private final List<? extends WorkRequest> requests;
    private final List<WorkContinuationImpl> parents;
    private final List<String> ids;
    private final List<String> allIds;
    private boolean enqueued;

    public final WorkManagerImpl getWorkManagerImpl() {
        return this.workManager;
    }

    public final String getName() {
        return this.name;
    }

    public final ExistingWorkPolicy getExistingWorkPolicy() {
        return this.policy;
    }

    public final List<? extends WorkRequest> getWork() {
        return this.requests;
    }

    public final List<String> getAllIds() {
        return this.allIds;
    }

    public final boolean isEnqueued() {
        return this.enqueued;
    }

    public final void markEnqueued() {
        this.enqueued = true;
    }

    public final List<WorkContinuationImpl> getParents() {
        return this.parents;
    }

    /**
     * Root continuation with no name, KEEP policy and no parents.
     */
    WorkContinuationImpl(final WorkManagerImpl workManager, final List<? extends WorkRequest> ids) {
        this(workManager, null, ExistingWorkPolicy.KEEP, ids, null);
    }

    WorkContinuationImpl(final WorkManagerImpl workManager, final String s, final ExistingWorkPolicy existingWorkPolicy, final List<? extends WorkRequest> list) {
        this(workManager, s, existingWorkPolicy, list, null);
    }

    private WorkContinuationImpl(final WorkManagerImpl workManager, final String name, final ExistingWorkPolicy policy, final List<? extends WorkRequest> requests, final List<WorkContinuationImpl> parents) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
        this.parents = parents;
        // ids is sized from requests, so a null request list fails here; an empty one leaves ids
        // empty.
        this.ids = new ArrayList<String>(this.requests.size());
        this.allIds = new ArrayList<String>();
        if (parents != null) {
            final Iterator<WorkContinuationImpl> iterator = parents.iterator();
            while (iterator.hasNext()) {
                // allIds lists the parents' ids first, so a shared ancestor reached through two
                // parents appears twice.
                this.allIds.addAll(iterator.next().allIds);
            }
        }
        for (int i = 0; i < requests.size(); ++i) {
            final String stringId = requests.get(i).getStringId();
            this.ids.add(stringId);
            this.allIds.add(stringId);
        }
    }

    @Override
    public final WorkContinuation then(final List<OneTimeWorkRequest> list) {
        // Chaining builds a new node with this one as its only parent and keeps the manager, name
        // and policy.
        return new WorkContinuationImpl(this.workManager, this.name, this.policy, list, Collections.singletonList(this));
    }

    @Override
    public final void enqueue() {
        // Guard skips a repeat enqueue only once something has called markEnqueued() to set the
        // flag; enqueue() itself never sets it.
        if (!this.enqueued) {
            this.workManager.getRunner().execute(new EnqueueRunnable(this));
        }
    }

    @Override
    public final WorkContinuation combine(final List<WorkContinuation> list) {
        // Joining continuations adds a single combine request whose parents are all the given
        // continuations.
        final OneTimeWorkRequest buildOneTimeWorkRequest = new OneTimeWorkRequest.Builder(com.velvetec.workmanager.CombineContinuationsWorker.class).build();
        final ArrayList<WorkContinuationImpl> list2 = new ArrayList<WorkContinuationImpl>(list.size());
        final Iterator<WorkContinuation> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Every continuation passed here must be this class, or the cast throws
            // ClassCastException.
            list2.add((WorkContinuationImpl)iterator.next());
        }
        return new WorkContinuationImpl(this.workManager, this.name, this.policy, Collections.singletonList(buildOneTimeWorkRequest), list2);
    }

    @Override
    public final WorkDatabase.LiveData<List<WorkInfo>> getWorkInfosLiveData() {
        // Observes all ids, ancestors included, not just this node's own requests.
        return this.workManager.getWorkInfosLiveData(this.allIds);
    }

    public final boolean hasCycles() {
        return checkCycle(this, new HashSet<String>());
    }

    // Walks up the parents, failing if an id on the current path appears among a parent's ids.
    private static boolean checkCycle(final WorkContinuationImpl workContinuationImpl, final Set<String> c) {
        // Path set grows on the way down and shrinks on return, so sibling branches are checked
        // independently.
        c.addAll(workContinuationImpl.ids);
        final Set<String> collectParentIds = prerequisitesFor(workContinuationImpl);
        final Iterator<String> iterator = c.iterator();
        while (iterator.hasNext()) {
            if (collectParentIds.contains(iterator.next())) {
                return true;
            }
        }
        final List<WorkContinuationImpl> parents = workContinuationImpl.parents;
        if (parents != null && !parents.isEmpty()) {
            final Iterator<WorkContinuationImpl> iterator2 = parents.iterator();
            while (iterator2.hasNext()) {
                if (checkCycle(iterator2.next(), c)) {
                    return true;
                }
            }
        }
        // Removing these ids also drops any equal id that an ancestor added earlier on the same
        // path.
        c.removeAll(workContinuationImpl.ids);
        return false;
    }

    /**
     * Returns only the direct parents' own ids, not those of their ancestors; with no parents the
     * set is empty.
     */
    public static Set<String> prerequisitesFor(final WorkContinuationImpl workContinuationImpl) {
        final HashSet<String> set = new HashSet<String>();
        final List<WorkContinuationImpl> parents = workContinuationImpl.parents;
        if (parents != null && !parents.isEmpty()) {
            final Iterator<WorkContinuationImpl> iterator = parents.iterator();
            while (iterator.hasNext()) {
                set.addAll(iterator.next().ids);
            }
        }
        return set;
    }
}
