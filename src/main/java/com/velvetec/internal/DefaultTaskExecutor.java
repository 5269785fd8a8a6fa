/*
 * Builds one shared pair of executors on first use: a single thread for work that must run in
 * order and a fixed pool for background work. The pool size is read once by invoking a static
 * method on a reflectively resolved class, then floored at 2 before construction. Failures
 * propagate unchanged through a generic rethrow helper, and a nested executor posts tasks to the
 * main looper.
 */
package com.velvetec.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor implements TaskExecutor {
    private static DefaultTaskExecutor instance = null;
    private static int threadCount = 4;
    private final ExecutorService singleThreadExecutor;
    private final ExecutorService backgroundExecutor;

    public static synchronized DefaultTaskExecutor getInstance() {
        try {
            // Lazy creation is synchronized, so concurrent first calls build one instance.
            if (DefaultTaskExecutor.instance == null) {
                int configuredCount;
                // Pool size comes from a reflectively resolved static method; at least 2 threads are used.
                try {
                    final Class<?> class1 = (Class<?>) com.velvetec.client.HiddenClassTable.resolve(8431 - (ViewConfiguration.getFadingEdgeLength() >> 16), (char)(-1 - (byte)KeyEvent.getModifierMetaStateMask()), 58 + View.MeasureSpec.getMode(0));
                    // The method is invoked with a null receiver, so it must be static; a null
                    // result would fail when unboxed to int.
                    configuredCount = (Integer) class1.getMethod("setGeolocationReason").invoke((Object)null);
                } catch (Throwable e) {
                    // Reflection wraps the invoked method's failure, so throwing the cause
                    // surfaces the original error rather than the wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // E.g. 1 becomes 2, while 6 stays 6.
                DefaultTaskExecutor.threadCount = Math.max(configuredCount, 2);
                // This is set after threadCount so that the no-arg constructor sizes the pool from
                // the new value.
                DefaultTaskExecutor.instance = new DefaultTaskExecutor();
            }
            return DefaultTaskExecutor.instance;
        } catch (Throwable thrown) {
            // An error leaves instance null, so a later call retries; returning the helper's value
            // lets the compiler accept throw here, though the helper never returns.
            throw rethrow(thrown);
        }
    }

    private DefaultTaskExecutor(final ExecutorService singleThreadExecutor, final ExecutorService backgroundExecutor) {
        this.singleThreadExecutor = singleThreadExecutor;
        this.backgroundExecutor = backgroundExecutor;
    }

    private DefaultTaskExecutor() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(DefaultTaskExecutor.threadCount));
    }

    @Override
    public final ExecutorService getSerialExecutor() {
        return this.singleThreadExecutor;
    }

    @Override
    public final ExecutorService getBackgroundExecutor() {
        return this.backgroundExecutor;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final class MainThreadExecutor implements Executor {
        private final Handler handler;

        private MainThreadExecutor() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public final void execute(final Runnable runnable) {
            // The task is queued on the main thread's message loop, and execute returns without
            // waiting for it.
            this.handler.post(runnable);
        }
    }
}
