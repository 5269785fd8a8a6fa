package com.velvetec.internal;

/**
 * Base of the SDK's one-shot tasks: constructing one runs its valueOf() with the given params.
 */
public abstract class ClientDeviceConfigListenerNotFoundException<T> {

    protected ClientDeviceConfigListenerNotFoundException(T[] params) {
        valueOf();
    }

    public abstract BuildConfig valueOf();

    /**
     * The result of a task.
     */
    public static final class BuildConfig {
    }
}
