/*
 * Turns a configuration Data into a delayed warm-up job. schedule() reads an initial time, an
 * enable flag, a warm-up duration and an adjustment, and checks them. When they pass, it enqueues
 * a WarmUpLocationProvidersWorker as unique work that fires the duration plus the adjustment
 * before the initial time. The scheduler is a lazily created singleton holding the context weakly
 * and a Handler that setHandler() stores and the worker reads through getHandler(). Progress
 * messages go to a reflectively resolved values method, and static counter and state fields are
 * rewritten on every call to steer parity checks.
 */
package com.velvetec.provider.predict;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velvetec.internal.XorDecoderState;
import com.velvetec.workmanager.OneTimeWorkRequest;
import com.velvetec.workmanager.WorkManager;
import com.velvetec.workmanager.datatypes.Data;
import com.velvetec.workmanager.datatypes.ExistingWorkPolicy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.UUID;

public final class WarmUpScheduler implements Scheduler {
    /**
     * Weak so the singleton does not keep the context alive; get() returns null once it has been
     * collected.
     */
    private final WeakReference<Context> contextRef;
    private Handler handler;

    private WarmUpScheduler(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Created on the first getInstance() call; later calls ignore their context argument.
     */
    private static WarmUpScheduler instance;

    public static WarmUpScheduler getInstance(Context context) {
        // counter starts at 1 and every update keeps it odd while state stays even, so counter +
        // 125 is even here and the first branch is taken; the first call computes 126, then stores
        // (126 + 117) % 128 = 115 back into counter.
        int state = counter + 125;
        WarmUpScheduler.state = state % 128;
        if (state % 2 == 0) {
            if (instance == null) {
                instance = new WarmUpScheduler(context);
            }
        } else {
            WarmUpScheduler warmUpScheduler = instance;
            Object obj = null;
            obj.hashCode();
            if (warmUpScheduler == null) {
                instance = new WarmUpScheduler(context);
            }
        }
        WarmUpScheduler result = instance;
        int state2 = WarmUpScheduler.state + 117;
        counter = state2 % 128;
        int i = state2 % 2;
        return result;
    }

    /**
     * counter is odd, so counter + 67 is even and the method returns from the first check after
     * storing the Handler.
     */
    public final WarmUpScheduler setHandler(Handler handler) {
        int current = counter;
        int state = current + 43;
        WarmUpScheduler.state = state % 128;
        int i = state % 2;
        this.handler = handler;
        int state2 = current + 67;
        WarmUpScheduler.state = state2 % 128;
        if (state2 % 2 == 0) {
            return this;
        }
        Object obj = null;
        int length = ((Object[]) obj).length;
        return this;
    }

    public final Handler getHandler() {
        // counter + 17 is even, so i is 0 and the stored Handler, possibly null, is returned
        // unchanged.
        int state = counter + 17;
        WarmUpScheduler.state = state % 128;
        int i = state % 2;
        Handler handler = this.handler;
        if (i != 0) {
            int i1 = 34 / 0;
        }
        return handler;
    }

    /**
     * Schedules a warm-up worker ahead of the configured geolocation time.
     */
    @Override
    public final UUID schedule(Data data) {
        try {
            Class clazz;
            Method method;
            {
                // Each reflective log call passes a single String to values; a failure inside it
                // is unwrapped and rethrown unchecked, which aborts scheduling.
                Object[] objArr = {"Predictor Provider is preparing data configuration in case onServerResponseSuccess."};
                try {
                    float maxVolume = AudioTrack.getMaxVolume();
                    clazz = (Class) com.velvetec.client.HiddenClassTable.resolve((ViewConfiguration.getJumpTapTimeout() >> 16) + 7518, (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)) + 54);
                    method = clazz.getMethod("values", String.class);
                    method.invoke(null, objArr);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw throwable;
                    }
                }
            }

            // The key comes from decode(), and the stored value is in seconds, multiplied by 1000
            // to match the millisecond values read below; for example, 60 gives 60000.
            int initTime = data.getInt(decode(11 - ExpandableListView.getPackedPositionChild(0L), (-1) - ImageFormat.getBitsPerPixel(0), (char) View.MeasureSpec.getMode(0)).intern(), 0) * 1000;
            boolean userEnableWarmUp = data.getBoolean("android_location_providers_warming_up_gelocate_in", false);
            int warmingUpTime = data.getInt("android_location_providers_warming_up_duration_ms_211", 0);
            int gracePeriodInMs = data.getInt("android_location_providers_warming_up_geolocate_in_adjustment_ms", 0);

            // Scheduling needs all four checks to pass: a positive initial time, the enable flag,
            // a positive warm-up duration, and an initial time strictly greater than the duration
            // plus the adjustment. Any failed check falls through to the failure log and null.
            if (initTime > 0) {
                int state = counter + 109;
                int current = state % 128;
                WarmUpScheduler.state = current;
                int i = state % 2;
                if (userEnableWarmUp) {
                    // current is even here, so adding 41 makes it odd; the branch below is skipped
                    // and counter stays odd.
                    current += 41;
                    counter = current % 128;
                    if (current % 2 == 0) {
                        Object obj = null;
                        obj.hashCode();
                    }
                    if (warmingUpTime > 0) {
                        if (initTime > (warmingUpTime + gracePeriodInMs)) {
                            {
                                Object[] objArr = {"Predictor Provider validate data input successfully"};
                                try {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    long elapsedCpuTime = Process.getElapsedCpuTime();
                                    clazz = (Class) com.velvetec.client.HiddenClassTable.resolve(7518 - TextUtils.indexOf("", "", 0), (char) (1 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1))), 56 - (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)));
                                    method = clazz.getMethod("values", String.class);
                                    method.invoke(null, objArr);
                                } catch (Throwable throwable) {
                                    Throwable cause = throwable.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    } else {
                                        throw throwable;
                                    }
                                }
                            }
                            // The delay is the time left before the warm-up must begin; for
                            // example, 60000 − 10000 − 5000 = 45000 ms. The strict check above
                            // keeps it positive even when the adjustment is negative.
                            OneTimeWorkRequest workRequest = WarmUpLocationProvidersWorker.createRequest(initTime - warmingUpTime - gracePeriodInMs);
                            // Enqueued under one fixed unique name with the REPLACE policy, so
                            // every successful call targets the same named work; the context comes
                            // from the weak reference.
                            WorkManager.getInstance(contextRef.get())
                                    .beginUniqueWork("Predictor Provider", ExistingWorkPolicy.REPLACE, workRequest)
                                    .enqueue();

                            // The request's id is returned so callers can track the enqueued
                            // warm-up.
                            UUID warmUpId = workRequest.getId();

                            {
                                Object[] objArr = {"Predictor Provider schedule a warmup with ID:".concat(String.valueOf(warmUpId))};
                                try {
                                    clazz = (Class) com.velvetec.client.HiddenClassTable.resolve(7518 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) Gravity.getAbsoluteGravity(0, 0), 54 - MotionEvent.axisFromString(""));
                                    method = clazz.getMethod("values", String.class);
                                    method.invoke(null, objArr);
                                } catch (Throwable throwable) {
                                    Throwable cause = throwable.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    } else {
                                        throw throwable;
                                    }
                                }
                            }

                            return warmUpId;
                        }
                    }
                }
            }

            {
                Object[] objArr = {"Predictor Provider can not schedule because data validation failed"};
                try {
                    clazz = (Class) com.velvetec.client.HiddenClassTable.resolve(7518 - TextUtils.indexOf("", "", 0, 0), (char) TextUtils.getTrimmedLength(""), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 55);
                    method = clazz.getMethod("values", String.class);
                    method.invoke(null, objArr);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw throwable;
                    }
                }
            }

            // state is even at this point, so state3 is odd and counter stays odd for the next
            // call.
            int state3 = state + 15;
            counter = state3 % 128;
            int i = state3 % 2;
            return null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a string of length chars by XOR-ing keyChars[offset + i] with i * key and mask,
     * truncated to a char. The loop index lives in the shared XorDecoderState, so the lock is held
     * to keep concurrent decodes from overwriting it.
     */
    private static String decode(int length, int offset, char mask) {
        synchronized (XorDecoderState.LOCK) {
            char[] out = new char[length];
            XorDecoderState.index = 0;

            while (XorDecoderState.index < length) {
                int keyCharIndex = offset + XorDecoderState.index;
                out[XorDecoderState.index] = (char) (keyChars[keyCharIndex] ^ (XorDecoderState.index * key) ^ mask);

                XorDecoderState.index += 1;
            }

            return new String(out);
        }
    }

    /**
     * Shared step values for the parity checks in every method: counter is odd and state is even
     * after each method returns.
     */
    private static int counter;
    private static int state;
    private static long key;
    private static char[] keyChars;

    static {
        // Starting at 1 is what makes every later counter value odd.
        counter = 1;
        keyChars = new char[0];
        key = 8110902855480439521L;
    }

    /**
     * Same erased-cast rethrow as in the other classes, so schedule() can pass checked exceptions
     * from reflection out unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
