package com.velvetec.internal;

import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.Pair;
import com.velvetec.workmanager.datatypes.WorkInfo;
import com.velvetec.workmanager.datatypes.WorkSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory store of work specs, prerequisite and tag pairs, and named id lists, with change
 * notifications.
 */
public final class WorkDatabase {
    private final Notifier notifier;
    private final ConcurrentHashMap<String, WorkSpec> specs;
    private final List<Pair<String, String>> prerequisites;
    private final List<Pair<String, String>> tagPairs;
    private final ConcurrentHashMap<String, List<String>> idLists;

    protected WorkDatabase() {
        this.notifier = new Notifier();
        this.specs = new ConcurrentHashMap<String, WorkSpec>();
        // Prerequisite and tag lists are copy-on-write, so each loop over them walks a snapshot.
        this.prerequisites = new CopyOnWriteArrayList<Pair<String, String>>();
        this.tagPairs = new CopyOnWriteArrayList<Pair<String, String>>();
        this.idLists = new ConcurrentHashMap<String, List<String>>();
    }

    public final WorkSpec getWorkSpec(final String id) {
        return this.specs.get(id);
    }

    public final void insertWorkSpec(final WorkSpec workSpec) {
        // Specs are keyed by id, so a repeat id replaces the earlier spec.
        this.specs.put(workSpec.id, workSpec);
    }

    public final void setState(final WorkInfo.State state, final String id) {
        final WorkSpec workSpec = this.specs.get(id);
        // Notifies only on an actual state change; an unknown id is ignored.
        if (workSpec != null && workSpec.state != state) {
            workSpec.state = state;
            this.notifier.notifyChanged(workSpec);
        }
    }

    public final WorkInfo.State getState(final String id) {
        final WorkSpec workSpec = this.specs.get(id);
        if (workSpec != null) {
            return workSpec.state;
        }
        // Null means the id is unknown, not a state.
        return null;
    }

    public final void setStateAndOutput(final String id, final WorkInfo.State state, final Data data) {
        final WorkSpec workSpec = this.specs.get(id);
        // Output is compared by reference, so an equal but distinct Data still counts as a change.
        if (workSpec != null && (workSpec.state != state || workSpec.output != data)) {
            workSpec.state = state;
            workSpec.output = data;
            this.notifier.notifyChanged(workSpec);
        }
    }

    public final List<String> getUnfinishedWorkIds() {
        final ArrayList<String> list = new ArrayList<String>();
        // Iterates a snapshot, so concurrent puts cannot disrupt the loop.
        final Iterator<WorkSpec> iterator = new CopyOnWriteArrayList<WorkSpec>(this.specs.values()).iterator();
        while (iterator.hasNext()) {
            final WorkSpec e = iterator.next();
            if (!e.state.isFinished()) {
                list.add(e.id);
            }
        }
        return list;
    }

    public final List<String> getUnfinishedWorkIds(final List<String> list) {
        final ArrayList<String> list2 = new ArrayList<String>();
        for (final String key : list) {
            final WorkSpec workSpec = this.specs.get(key);
            // Unknown ids are silently dropped.
            if (workSpec != null && !workSpec.state.isFinished()) {
                list2.add(workSpec.id);
            }
        }
        return list2;
    }

    public final List<String> getDependentWorkIds(final String id) {
        final ArrayList<String> list = new ArrayList<String>();
        for (final Pair<String, String> pair : this.prerequisites) {
            // Pairs are (prerequisite, dependent); this returns the dependent of every pair whose
            // prerequisite matches.
            if (pair.first.equals(id)) {
                list.add(pair.second);
            }
        }
        return list;
    }

    /**
     * Reverse lookup: the prerequisite of every pair whose dependent matches.
     */
    private List<String> getPrerequisites(final String id) {
        final ArrayList<String> list = new ArrayList<String>();
        for (final Pair<String, String> pair : this.prerequisites) {
            if (pair.second.equals(id)) {
                list.add(pair.first);
            }
        }
        return list;
    }

    public final void insertDependency(final String prerequisiteId, final String id) {
        this.prerequisites.add(Pair.create(prerequisiteId, id));
    }

    /**
     * True when no known prerequisite of this id is still unfinished; unknown ids and an empty
     * list count as done.
     */
    public final boolean hasCompletedAllPrerequisites(final String key) {
        for (final String key2 : this.getPrerequisites(key)) {
            final WorkSpec workSpec = this.specs.get(key2);
            if (workSpec != null && !workSpec.state.isFinished()) {
                return false;
            }
        }
        return true;
    }

    public final List<Data> getInputsFromPrerequisites(final String key) {
        final List<String> prerequisites = this.getPrerequisites(key);
        final ArrayList<Data> list = new ArrayList<Data>();
        for (final String key2 : prerequisites) {
            final WorkSpec workSpec = this.specs.get(key2);
            if (workSpec != null) {
                // Collects each known matching spec's output, which may be null.
                list.add(workSpec.output);
            }
        }
        return list;
    }

    public final List<String> getWorkIdsForTag(final String tag) {
        final ArrayList<String> list = new ArrayList<String>();
        for (final Pair<String, String> pair : this.tagPairs) {
            if (pair.first.equals(tag)) {
                list.add(pair.second);
            }
        }
        return list;
    }

    public final List<String> getTagsForWorkId(final String id) {
        final ArrayList<String> list = new ArrayList<String>();
        for (final Pair<String, String> pair : this.tagPairs) {
            if (pair.second.equals(id)) {
                list.add(pair.first);
            }
        }
        return list;
    }

    public final void insertTag(final String tag, final String id) {
        this.tagPairs.add(Pair.create(tag, id));
    }

    public final List<String> getWorkIdsForName(final String key) {
        synchronized (this.idLists) {
            final List value = this.idLists.get(key);
            if (value == null) {
                return new ArrayList<String>();
            }
            // Returns a copy, so callers cannot modify the stored list.
            return new CopyOnWriteArrayList<String>(value);
        }
    }

    public final void insertName(final String key, final String id) {
        synchronized (this.idLists) {
            List<String> value = this.idLists.get(key);
            if (value == null) {
                // Creates the list on first use; duplicates are kept.
                value = new ArrayList<String>();
            }
            value.add(id);
            this.idLists.put(key, value);
        }
    }

    public final void removeName(final String key) {
        // Synchronized on idLists, like the read and append above.
        synchronized (this.idLists) {
            this.idLists.remove(key);
        }
    }

    public final LiveData<List<WorkInfo>> getWorkInfosLiveData(final List<String> ids) {
        // Each call registers a new observer that is never removed.
        final LiveData<List<WorkInfo>> liveData = new LiveData<List<WorkInfo>>();
        this.notifier.addObserver(new Observer() {
            @Override
            public final void update(final Observable o, final Object o2) {
                if (o2 instanceof WorkSpec) {
                    final WorkSpec workSpec = (WorkSpec)o2;
                    if (ids.contains(workSpec.id)) {
                        final List<WorkInfo> list = liveData.getValue();
                        boolean b;
                        // With nothing published yet, the first matching change always publishes.
                        if (list == null || list.isEmpty()) {
                            b = true;
                        }
                        else {
                            // Publish only when a known entry for this id has a different state or output.
                            final Iterator<WorkInfo> iterator = list.iterator();
                            b = false;
                            while (iterator.hasNext()) {
                                final WorkInfo workInfo = iterator.next();
                                if (workSpec.id.equals(workInfo.getId().toString())) {
                                    if (workSpec.state != workInfo.getState() || workSpec.output != workInfo.getOutputData()) {
                                        b = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Publishes a fresh snapshot of all requested ids still present, in
                        // request order.
                        if (b) {
                            final ArrayList<WorkInfo> list2 = new ArrayList<WorkInfo>();
                            final Iterator<String> iterator2 = ids.iterator();
                            while (iterator2.hasNext()) {
                                final String id = iterator2.next();
                                final WorkSpec workSpec2 = WorkDatabase.this.specs.get(id);
                                if (workSpec2 != null) {
                                    list2.add(new WorkInfo(UUID.fromString(id), workSpec2.state, workSpec2.output));
                                }
                            }
                            liveData.setValue(list2);
                        }
                    }
                }
            }
        });
        return liveData;
    }

    public static class LiveData<T> extends Observable {
        private T value;

        public LiveData() {
            this.value = null;
        }

        public final T getValue() {
            return this.value;
        }

        public final void setValue(final T value) {
            this.value = value;
            // Stores the value even with no observers, so a later read still sees it.
            if (this.countObservers() > 0) {
                this.setChanged();
                this.notifyObservers(value);
            }
        }
    }

    static final class Notifier extends Observable {
        public final void notifyChanged(final WorkSpec workSpec) {
            // setChanged is required or Observable skips notification.
            this.setChanged();
            this.notifyObservers(workSpec);
        }
    }
}
