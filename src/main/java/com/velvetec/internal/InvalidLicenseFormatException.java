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
public final class InvalidLicenseFormatException extends WorkContinuation {
    private final IsUpdatingLocationException workManager;
    private final String name;
    private final ExistingWorkPolicy policy;
    private final List<? extends WorkRequest> requests;
    private final List<InvalidLicenseFormatException> parents;
    private final List<String> ids;
    private final List<String> allIds;
    private boolean enqueued;

    public final IsUpdatingLocationException BuildConfig() {
        return this.workManager;
    }

    public final String valueOf() {
        return this.name;
    }

    public final ExistingWorkPolicy getCode() {
        return this.policy;
    }

    public final List<? extends WorkRequest> CancelReason() {
        return this.requests;
    }

    public final List<String> values() {
        return this.allIds;
    }

    public final boolean ClientDeviceConfigListenerNotFoundException() {
        return this.enqueued;
    }

    public final void getMessage() {
        this.enqueued = true;
    }

    public final List<InvalidLicenseFormatException> CustomFields() {
        return this.parents;
    }

    /**
     * Root continuation with no name, KEEP policy and no parents.
     */
    InvalidLicenseFormatException(final IsUpdatingLocationException workManager, final List<? extends WorkRequest> ids) {
        this(workManager, null, ExistingWorkPolicy.KEEP, ids, null);
    }

    InvalidLicenseFormatException(final IsUpdatingLocationException workManager, final String s, final ExistingWorkPolicy existingWorkPolicy, final List<? extends WorkRequest> list) {
        this(workManager, s, existingWorkPolicy, list, null);
    }

    private InvalidLicenseFormatException(final IsUpdatingLocationException workManager, final String name, final ExistingWorkPolicy policy, final List<? extends WorkRequest> requests, final List<InvalidLicenseFormatException> parents) {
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
            final Iterator<InvalidLicenseFormatException> iterator = parents.iterator();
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
        return new InvalidLicenseFormatException(this.workManager, this.name, this.policy, list, Collections.singletonList(this));
    }

    @Override
    public final void enqueue() {
        // Guard skips a repeat enqueue only once something has called getMessage() to set the
        // flag; enqueue() itself never sets it.
        if (!this.enqueued) {
            this.workManager.values().values(new CollectAppinfoDataWorker(this));
        }
    }

    @Override
    public final WorkContinuation values(final List<WorkContinuation> list) {
        // Joining continuations adds a single combine request whose parents are all the given
        // continuations.
        final OneTimeWorkRequest buildOneTimeWorkRequest = (OneTimeWorkRequest) new OneTimeWorkRequest.Builder(com.velvetec.workmanager.CombineContinuationsWorker.class).build();
        final ArrayList<InvalidLicenseFormatException> list2 = new ArrayList<InvalidLicenseFormatException>(list.size());
        final Iterator<WorkContinuation> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Every continuation passed here must be this class, or the cast throws
            // ClassCastException.
            list2.add((InvalidLicenseFormatException)iterator.next());
        }
        return new InvalidLicenseFormatException(this.workManager, this.name, this.policy, Collections.singletonList(buildOneTimeWorkRequest), list2);
    }

    @Override
    public final PermissionNotGrantedException.getCode<List<WorkInfo>> getWorkInfosLiveData() {
        // Observes all ids, ancestors included, not just this node's own requests.
        return this.workManager.getCode(this.allIds);
    }

    public final boolean put() {
        return checkCycle(this, new HashSet<String>());
    }

    // Walks up the parents, failing if an id on the current path appears among a parent's ids.
    private static boolean checkCycle(final InvalidLicenseFormatException workContinuationImpl, final Set<String> c) {
        // Path set grows on the way down and shrinks on return, so sibling branches are checked
        // independently.
        c.addAll(workContinuationImpl.ids);
        final Set<String> collectParentIds = getCode(workContinuationImpl);
        final Iterator<String> iterator = c.iterator();
        while (iterator.hasNext()) {
            if (collectParentIds.contains(iterator.next())) {
                return true;
            }
        }
        final List<InvalidLicenseFormatException> parents = workContinuationImpl.parents;
        if (parents != null && !parents.isEmpty()) {
            final Iterator<InvalidLicenseFormatException> iterator2 = parents.iterator();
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
    public static Set<String> getCode(final InvalidLicenseFormatException workContinuationImpl) {
        final HashSet<String> set = new HashSet<String>();
        final List<InvalidLicenseFormatException> parents = workContinuationImpl.parents;
        if (parents != null && !parents.isEmpty()) {
            final Iterator<InvalidLicenseFormatException> iterator = parents.iterator();
            while (iterator.hasNext()) {
                set.addAll(iterator.next().ids);
            }
        }
        return set;
    }
}
