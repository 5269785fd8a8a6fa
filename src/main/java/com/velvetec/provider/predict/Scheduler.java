package com.velvetec.provider.predict;

import com.velvetec.workmanager.datatypes.Data;

import java.util.UUID;

public interface Scheduler {
    /**
     * Schedules work from the given configuration data.
     *
     * @return ID in {@code UUID} for just scheduled work, or null if nothing was scheduled.
     */
    UUID schedule(Data data);
}
