/*
 * Defines the work that runs a location-provider warm-up after a delay. createRequest() builds a
 * one-time request, tagged with the class's simple name, whose initial delay in milliseconds is
 * the time left before the warm-up should start; WarmUpScheduler enqueues it. When run, doWork()
 * fetches the Handler stored on the WarmUpScheduler singleton. If one is set, it passes that
 * Handler and the application context to a reflectively resolved values method.
 */
package com.velvetec.provider.predict;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class WarmUpLocationProvidersWorker extends Worker {

    public static OneTimeWorkRequest createRequest(long duration) {
        return new OneTimeWorkRequest.Builder(WarmUpLocationProvidersWorker.class)
                .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                .addTag(WarmUpLocationProvidersWorker.class.getSimpleName())
                .build();
    }

    /**
     * Matches the (Context, WorkerParameters) constructor that WorkerRunnable looks up
     * reflectively, so this signature must be kept.
     */
    public WarmUpLocationProvidersWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            Handler handler = WarmUpScheduler.getInstance(getApplicationContext()).getHandler();
            // Without a Handler nothing is invoked, but the result is still success, so a missing
            // handler never leads to a retry.
            if (handler != null) {
                try {
                    Class clazz = (Class) com.velvetec.client.HiddenClassTable.resolve(TextUtils.getOffsetBefore("", 0) + 7804, (char) (20724 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), 32 + (Process.myTid() >> 22));
                    Method method = clazz.getMethod("values", Context.class, Handler.class);
                    method.invoke(null, getApplicationContext(), handler);
                } catch (Throwable throwable) {
                    // Unwraps the InvocationTargetException from the reflective call so the caller
                    // of doWork() sees the underlying exception, rethrown unchecked.
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw throwable;
                    }
                }
            }
            return Result.success();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
