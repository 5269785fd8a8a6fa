/*
 * Wraps one logger call as a task: the constructor stores a logger, a name and an extra string,
 * and run hands them reflectively to a four-argument valueOf method of a class found through
 * HiddenClassTable. That method gets the name, the extra inside a one-element String array, and
 * two true flags. Any Exception from the lookup or the call is dropped and run returns null.
 */
package com.velvetec.internal;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.velvetec.interfaces.ILogger;

public final class LogExtraTask extends LoggerTask<Void> {
    private ILogger logger;
    private String name;
    private String extra;


    /**
     * Fields are set before the superclass constructor runs, so superclass code that calls run
     * during construction already sees them.
     */
    public LogExtraTask(ILogger iLogger, Void[] voidArr, String s, String s2) {
        this.logger = iLogger;
        this.name = s;
        this.extra = s2;
        super(voidArr);
    }

    @Override
    public final LoggerTask.Result run() {
        try {
            try {
                // Wrapping the single extra lets it match the String[] parameter of the target
                // method.
                String[] extras = {this.extra};
                try {
                    Object[] args = new Object[4];
                    args[3] = true;
                    args[2] = true;
                    args[1] = extras;
                    args[0] = this.name;
                    // The first lookup value is 7519 minus the sign of this timeout, so a positive
                    // timeout gives 7518.
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    ((Class) com.velvetec.client.HiddenClassTable.resolve(7519
                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                            (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                            55 - (KeyEvent.getMaxKeyCode() >> 16)))
                            .getDeclaredMethod("valueOf", String.class, String[].class, boolean.class, boolean.class)
                            .invoke(this.logger, args);
                } catch (Throwable e) {
                    // Reflective calls wrap the target's failure in InvocationTargetException;
                    // throwing its cause instead lets the outer catch judge the logger's own
                    // exception.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
            }
            return null;
        } catch (Throwable th) {
            // Only Errors and other throwables that are not Exceptions get this far, since the
            // catch above swallows every Exception.
            throw rethrow(th);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
