package com.velvetec.internal;

import java.util.concurrent.ExecutorService;

/**
 * Supplies a serial executor and a background executor.
 */
public interface TaskExecutor {
    ExecutorService getSerialExecutor();

    ExecutorService getBackgroundExecutor();
}
