package com.velvetec.internal;

/**
 * Base of the SDK's background checks: valueOf(Object[]) runs the check with its arguments, and
 * valueOf() tells whether it was cancelled.
 */
public abstract class isUpdating {
    private volatile boolean cancelled;

    public abstract Object valueOf(Object[] args);

    public final boolean valueOf() {
        return this.cancelled;
    }
}
