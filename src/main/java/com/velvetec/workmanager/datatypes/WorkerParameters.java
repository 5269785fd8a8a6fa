package com.velvetec.workmanager.datatypes;

import java.util.List;
import java.util.UUID;

/**
 * What a worker is started with: its work id, merged input, tags and attempt count; the workers
 * here read the input.
 */
public final class WorkerParameters {
    private final Data inputData;

    /**
     * Only the input is kept; the id, tags and attempt count are accepted and dropped.
     */
    public WorkerParameters(UUID id, Data inputData, List<String> tags, int runAttemptCount) {
        this.inputData = inputData;
    }

    public Data getInputData() {
        return inputData;
    }
}
