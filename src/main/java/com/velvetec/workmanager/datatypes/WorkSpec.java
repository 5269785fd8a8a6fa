package com.velvetec.workmanager.datatypes;

import java.util.Collections;

/**
 * The stored form of a piece of work. New work starts ENQUEUED.
 */
public final class WorkSpec {
    public final String id;
    public final String workerClassName;
    public final long initialDelay;
    /**
     * Every spec gets its own empty input; the constructor cannot set it.
     */
    public final Data input = new Data(Collections.emptyMap());
    public WorkInfo.State state = WorkInfo.State.ENQUEUED;
    /**
     * Null until assigned; nothing here sets it.
     */
    public Data output;

    public WorkSpec(String id, String workerClassName, long initialDelay) {
        this.id = id;
        this.workerClassName = workerClassName;
        this.initialDelay = initialDelay;
    }
}
