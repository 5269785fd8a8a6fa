package com.velvetec.provider.predict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvetec.internal.NetStatsCheck;
import com.velvetec.internal.LogExtraTask;
import com.velvetec.internal.LogMessageTask;
import com.velvetec.workmanager.Worker;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/**
 * The scheduler is a singleton shared by every test here, so each test that sets its handler
 * clears it again afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenLookupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh worker with a random id and empty input.
     */
    private WarmUpLocationProvidersWorker worker() {
        Data input = new Data(Collections.emptyMap());
        return new WarmUpLocationProvidersWorker(context,
                new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(), 1));
    }

    @Test
    public void schedulerKeepsOneInstanceAndItsHandler() {
        WarmUpScheduler scheduler = WarmUpScheduler.getInstance(context);
        Handler handler = new Handler(Looper.getMainLooper());

        assertSame(scheduler, WarmUpScheduler.getInstance(context));
        assertSame(scheduler, scheduler.setHandler(handler));
        assertSame(handler, WarmUpScheduler.getInstance(context).getHandler());
        scheduler.setHandler(null);
    }

    @Test
    public void warmUpWorkerSucceedsWithoutAHandler() {
        // A handler left set by another test would send doWork down the path that throws.
        WarmUpScheduler.getInstance(context).setHandler(null);

        assertTrue(worker().doWork() instanceof Worker.Result.Success);
    }

    @Test
    public void callsThroughTheHiddenClassTableStopThere() {
        WarmUpScheduler scheduler = WarmUpScheduler.getInstance(context);
        IllegalStateException scheduled = assertThrows(IllegalStateException.class,
                () -> scheduler.schedule(new Data(Collections.emptyMap())));
        // The message ties the failure to the class table rather than to some other
        // IllegalStateException.
        assertTrue(scheduled.getMessage().contains("class table is not part of this source"));

        // Only with a handler set does doWork throw; without one it succeeds.
        scheduler.setHandler(new Handler(Looper.getMainLooper()));
        assertThrows(IllegalStateException.class, () -> worker().doWork());
        scheduler.setHandler(null);

        assertThrows(IllegalStateException.class, () -> new NetStatsCheck(new Object()).doInBackground(new Object[]{null}));

        // The logger tasks swallow their logging failure; their result is null.
        assertNull(new LogExtraTask(null, new Void[0], "name", "extra").run());
        assertNull(new LogMessageTask(null, new Void[0], "name", "message").run());
    }
}
