package com.velvetec.workmanager.datatypes;

/**
 * What enqueuing does when unfinished work already holds the unique name: REPLACE cancels that
 * work, KEEP drops the new work.
 */
public enum ExistingWorkPolicy {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    REPLACE,
    KEEP
}
