package com.velvetec.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class NetStatsCheck extends BackgroundCheck {
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    private static char[] digits = new char[]{'0', '1', 'A', '2'};
    private static char radix = 2;
    private final WeakReference<Object> ref;

    @Override
    public final Object doInBackground(Object[] args) {
        int i = sequenceB + 33;
        sequenceA = i % 128;
        int marker = i % 2 != 0 ? 16 : 83;
        Void result = checkDeviceAsync(args);
        if (marker != 83) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    public NetStatsCheck(Object client) {
        this.ref = new WeakReference<>(client);
    }

    private Void checkDeviceAsync(Object... args) {
        try {
            int i = sequenceA + 33;
            sequenceB = i % 128;
            CountDownLatch counter;
            Throwable error;
            failed: {
                done: {
                    Handler timeoutHandler;
                    Object client;
                    Object checker;
                    if ((i % 2 == 0 ? 0 : 1) != 1) {
                        timeoutHandler = (Handler) args[1];
                        client = this.ref.get();
                        try {
                            int seed = 507 - ExpandableListView.getPackedPositionChild(0L);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            counter = (CountDownLatch) ((Class) com.velvetec.client.HiddenClassTable.resolve(seed,
                                    (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                    - 1), TextUtils.indexOf("", '0', 0, 0) + 28)).getMethod("values", null)
                                    .invoke(client, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Reference checkerRef;
                        try {
                            int seed = -16776708 - Color.rgb(0, 0, 0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            checkerRef = (Reference) ((Class) com.velvetec.client.HiddenClassTable.resolve(seed,
                                    (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1),
                                    28 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                                    .getMethod("valueOf", null).invoke(client, null);
                        } catch (Throwable e) {
                            try {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            } catch (Exception e2) {
                                error = e2;
                                break failed;
                            }
                        }
                        try {
                            checker = checkerRef.get();
                            boolean updating;
                            try {
                                updating = (Boolean) ((Class) com.velvetec.client.HiddenClassTable.resolve(482
                                        - Gravity.getAbsoluteGravity(0, 0),
                                        (char) (ViewConfiguration.getTapTimeout() >> 16),
                                        (ViewConfiguration.getLongPressTimeout() >> 16) + 26))
                                        .getMethod("startUpdating", null).invoke(checker, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            if (!updating) {
                                break done;
                            }
                        } catch (Exception e) {
                            error = e;
                            break failed;
                        }
                    } else {
                        timeoutHandler = (Handler) args[0];
                        client = this.ref.get();
                        try {
                            counter = (CountDownLatch) ((Class) com.velvetec.client.HiddenClassTable.resolve(508
                                    - (android.os.Process.myPid() >> 22), (char) TextUtils.getOffsetAfter("", 0),
                                    27 - Color.alpha(0))).getMethod("values", null).invoke(client, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Reference checkerRef;
                        try {
                            checkerRef = (Reference) ((Class) com.velvetec.client.HiddenClassTable.resolve(TextUtils.indexOf("",
                                    "", 0, 0) + 508, (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    27 - Color.red(0))).getMethod("valueOf", null).invoke(client, null);
                        } catch (Throwable e) {
                            try {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            } catch (Exception e2) {
                                error = e2;
                                break failed;
                            }
                        }
                        try {
                            checker = checkerRef.get();
                            int updating;
                            try {
                                int seed = 481 - TextUtils.indexOf("", '0', 0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                updating = ((Boolean) ((Class) com.velvetec.client.HiddenClassTable.resolve(seed,
                                        (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        27 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)))
                                        .getMethod("startUpdating", null).invoke(checker, null)).booleanValue() ? 1 : 0;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            if (updating != 1) {
                                break done;
                            }
                        } catch (Exception e) {
                            error = e;
                            break failed;
                        }
                    }
                    int i1 = sequenceB + 87;
                    sequenceA = i1 % 128;
                    int i2 = i1 % 2;
                    boolean collectSeparately;
                    try {
                        collectSeparately = (Boolean) ((Class) com.velvetec.client.HiddenClassTable.resolve((ViewConfiguration.getFadingEdgeLength()
                                >> 16) + 482, (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 26)).getMethod("CollectNetStatsWorker", null)
                                .invoke(checker, null);
                    } catch (Throwable e) {
                        try {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Exception e2) {
                            error = e2;
                            break failed;
                        }
                    }
                    if (collectSeparately) {
                        try {
                            try {
                                Object[] logArgs = {"Collect net statistics separately"};
                                ((Class) com.velvetec.client.HiddenClassTable.resolve((KeyEvent.getMaxKeyCode() >> 16) + 7518,
                                        (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        KeyEvent.keyCodeFromString("") + 55)).getMethod("values", String.class)
                                        .invoke(null, logArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            long startTime;
                            try {
                                int seed = TextUtils.indexOf("", "") + 8431;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                startTime = (Long) ((Class) com.velvetec.client.HiddenClassTable.resolve(seed,
                                        (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        59
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)))
                                        .getMethod("getInstance", null).invoke(null, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            sendNetStat(timeoutHandler, "devicedata.netstats", startTime);
                            sendNetStat(timeoutHandler, "devicedata.netstats.end", -1L);
                            Object context;
                            try {
                                int seed = TextUtils.indexOf("", "") + 8489;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                context = ((Class) com.velvetec.client.HiddenClassTable.resolve(seed,
                                        (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        (ViewConfiguration.getTouchSlop() >> 8) + 53)).getMethod("values", null)
                                        .invoke(null, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            List keys = Arrays.asList(new String[]{decode((byte) (ExpandableListView.getPackedPositionType(0L)
                                    + 122), "\u0001\0", TextUtils.lastIndexOf("", '0') + 3).intern(),
                                    decode((byte) (45 - View.MeasureSpec.makeMeasureSpec(0, 0)), "\u0002\0",
                                    View.MeasureSpec.getSize(0) + 2).intern()});
                            Object netStats;
                            try {
                                Object[] collectArgs = new Object[2];
                                collectArgs[1] = keys;
                                collectArgs[0] = context;
                                netStats = ((Class) com.velvetec.client.HiddenClassTable.resolve(7891
                                        - (ViewConfiguration.getPressedStateDuration() >> 16),
                                        (char) (android.os.Process.getGidForName("") + 49658),
                                        69 - (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                                        .getMethod("BuildConfig", Context.class, List.class).invoke(null, collectArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            if (!isCancelled()) {
                                Object target;
                                try {
                                    target = ((Class) com.velvetec.client.HiddenClassTable.resolve(508
                                            - Drawable.resolveOpacity(0, 0),
                                            (char) (TextUtils.lastIndexOf("", '0', 0) + 1),
                                            (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 27))
                                            .getMethod("remove", null).invoke(client, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                ((Class) com.velvetec.client.HiddenClassTable.resolve(608 - Gravity.getAbsoluteGravity(0, 0),
                                        (char) (TextUtils.indexOf("", '0', 0) + 1),
                                        40 - (ViewConfiguration.getMaximumFlingVelocity() >> 16))).getField("keySet")
                                        .set(target, netStats);
                                long endTime;
                                try {
                                    endTime = (Long) ((Class) com.velvetec.client.HiddenClassTable.resolve(8431
                                            - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            (char) Color.argb(0, 0, 0, 0), 58 - Color.alpha(0)))
                                            .getMethod("getInstance", null).invoke(null, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                sendNetStat(timeoutHandler, "devicedata.netstats.end", endTime);
                                try {
                                    Object[] logArgs = {"Collect net statistics successfully"};
                                    int seed = 7518 - View.resolveSize(0, 0);
                                    char key = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    ((Class) com.velvetec.client.HiddenClassTable.resolve(seed, key,
                                            56 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)))
                                            .getMethod("values", String.class).invoke(null, logArgs);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                            }
                        } catch (Exception e) {
                            error = e;
                            break failed;
                        }
                    }
                }
                if (counter == null) {
                    return null;
                }
                int i1 = sequenceB + 115;
                sequenceA = i1 % 128;
                int i2 = i1 % 2;
                try {
                    counter.countDown();
                    return null;
                } catch (Exception e) {
                    error = e;
                }
            }
            Object[] details = {error.getMessage()};
            try {
                Object[] args2 = new Object[4];
                args2[3] = details;
                args2[2] = "Collect net stats info failure. An exception while checking device asynchronously. Details: {0}";
                args2[1] = false;
                args2[0] = error;
                ((Class) com.velvetec.client.HiddenClassTable.resolve(TextUtils.lastIndexOf("", '0', 0, 0) + 7519,
                        (char) (ViewConfiguration.getJumpTapTimeout() >> 16), 55 - View.MeasureSpec.getSize(0)))
                        .getMethod("BuildConfig", Throwable.class, boolean.class, String.class, Object[].class)
                        .invoke(null, args2);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (counter != null) {
                try {
                    counter.countDown();
                } catch (Exception exception) {
                }
            }
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static void sendNetStat(Handler handler, String str, long j) {
        try {
            int i = sequenceA + 105;
            sequenceB = i % 128;
            int i1 = i % 2;
            try {
                Object[] statArgs = new Object[3];
                statArgs[2] = j;
                statArgs[1] = str;
                statArgs[0] = handler;
                ((Class) com.velvetec.client.HiddenClassTable.resolve(8431 - View.MeasureSpec.getMode(0),
                        (char) View.MeasureSpec.makeMeasureSpec(0, 0),
                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 58))
                        .getMethod("getCode", Handler.class, String.class, long.class).invoke(null, statArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i2 = sequenceA + 13;
            sequenceB = i2 % 128;
            int i3 = i2 % 2;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Decodes an obfuscated string by pairwise substitution over the digit table.
    private static String decode(byte shift, String encoded, int length) {
        char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String decoded;
        synchronized (PairDecoderState.LOCK) {
            char[] table = digits;
            char base = radix;
            char[] out = new char[length];
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (source[length] - shift);
            }
            if (length > 1) {
                PairDecoderState.index = 0;
                while (PairDecoderState.index < length) {
                    PairDecoderState.firstChar = source[PairDecoderState.index];
                    PairDecoderState.secondChar = source[PairDecoderState.index + 1];
                    if (PairDecoderState.firstChar == PairDecoderState.secondChar) {
                        out[PairDecoderState.index] = (char) (PairDecoderState.firstChar - shift);
                        out[PairDecoderState.index + 1] = (char) (PairDecoderState.secondChar
                                - shift);
                    } else {
                        PairDecoderState.firstRow = PairDecoderState.firstChar / base;
                        PairDecoderState.firstColumn = PairDecoderState.firstChar
                                % base;
                        PairDecoderState.secondRow = PairDecoderState.secondChar
                                / base;
                        PairDecoderState.secondColumn = PairDecoderState.secondChar % base;
                        if (PairDecoderState.firstColumn
                                == PairDecoderState.secondColumn) {
                            PairDecoderState.firstRow = (PairDecoderState.firstRow + base
                                    - 1) % base;
                            PairDecoderState.secondRow = (PairDecoderState.secondRow
                                    + base - 1) % base;
                            int first = PairDecoderState.firstRow * base
                                    + PairDecoderState.firstColumn;
                            int second = PairDecoderState.secondRow * base
                                    + PairDecoderState.secondColumn;
                            out[PairDecoderState.index] = table[first];
                            out[PairDecoderState.index + 1] = table[second];
                        } else if (PairDecoderState.firstRow == PairDecoderState.secondRow) {
                            PairDecoderState.firstColumn = (PairDecoderState.firstColumn
                                    + base - 1) % base;
                            PairDecoderState.secondColumn = (PairDecoderState.secondColumn + base
                                    - 1) % base;
                            int first = PairDecoderState.firstRow * base
                                    + PairDecoderState.firstColumn;
                            int second = PairDecoderState.secondRow * base
                                    + PairDecoderState.secondColumn;
                            out[PairDecoderState.index] = table[first];
                            out[PairDecoderState.index + 1] = table[second];
                        } else {
                            int first = PairDecoderState.firstRow * base
                                    + PairDecoderState.secondColumn;
                            int second = PairDecoderState.secondRow * base
                                    + PairDecoderState.firstColumn;
                            out[PairDecoderState.index] = table[first];
                            out[PairDecoderState.index + 1] = table[second];
                        }
                    }
                    PairDecoderState.index += 2;
                }
            }
            decoded = new String(out);
        }
        return decoded;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
