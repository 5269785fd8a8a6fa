package com.velvetec.internal;

/**
 * Base of the SDK's one-shot logging tasks: constructing one runs its run() with the given params.
 */
public abstract class LoggerTask<T> {

    protected LoggerTask(T[] params) {
        // Subclass fields are still at their defaults when run() executes here.
        run();
    }

    public abstract Result run();

    /**
     * The result of a task.
     */
    public static final class Result {
    }
}
