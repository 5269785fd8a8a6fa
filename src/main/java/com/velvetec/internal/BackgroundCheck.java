package com.velvetec.internal;

/**
 * Base of the SDK's background checks: doInBackground(Object[]) runs the check with its
 * arguments, and isCancelled() tells whether it was cancelled.
 */
public abstract class BackgroundCheck {
    /**
     * volatile makes a write from any thread visible to the next isCancelled() call.
     */
    private volatile boolean cancelled;

    public abstract Object doInBackground(Object[] args);

    public final boolean isCancelled() {
        return this.cancelled;
    }
}
