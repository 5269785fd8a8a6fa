package com.velvetec.workmanager;

import android.content.Context;

import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import java.util.Collections;

/**
 * A unit of work run once by the work runner; doWork tells how it ended.
 */
public abstract class Worker {
    private final Context appContext;
    private final WorkerParameters workerParams;
    private volatile boolean used;
    private volatile boolean stopped;

    public Worker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return workerParams.getInputData();
    }

    public final boolean isUsed() {
        return used;
    }

    public final void setUsed() {
        used = true;
    }

    public final void stop() {
        stopped = true;
    }

    public final boolean isStopped() {
        return stopped;
    }

    public abstract Result doWork();

    /**
     * How a worker ended: it succeeded or failed with its output, or asks to be run again.
     */
    public abstract static class Result {
        private static final Data EMPTY = new Data(Collections.emptyMap());

        public static Result success() {
            return new Success(EMPTY);
        }

        public static Result success(Data outputData) {
            return new Success(outputData);
        }

        public static final class Success extends Result {
            private final Data outputData;

            private Success(Data outputData) {
                this.outputData = outputData;
            }

            public Data getOutputData() {
                return outputData;
            }
        }

        public static final class Failure extends Result {
            public Data getOutputData() {
                return EMPTY;
            }
        }

        public static final class Retry extends Result {
        }
    }
}
