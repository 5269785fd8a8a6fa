/*
 * Wraps one logger call as a task: the constructor stores a logger, a name and a message, and run
 * passes the name and the message, wrapped in a one-element String array, reflectively to a
 * getCode method of a class found through HiddenClassTable. Exceptions from the lookup or the call
 * are swallowed and run returns null, while Errors escape unchecked through rethrow.
 */
package com.velvetec.internal;

import android.graphics.Color;
import android.view.ViewConfiguration;

import com.velvetec.interfaces.ILogger;

public final class LogMessageTask extends LoggerTask<Void> {
    private ILogger logger;
    private String name;
    private String message;


    /**
     * Fields are set before the superclass constructor runs, so superclass code that calls run
     * during construction already sees them.
     */
    public LogMessageTask(ILogger iLogger, Void[] voidArr, String s, String s2) {
        this.logger = iLogger;
        this.name = s;
        this.message = s2;
        super(voidArr);
    }

    @Override
    public final LoggerTask.Result run() {
        try {
            try {
                String[] messages = {this.message};
                try {
                    Object[] args = new Object[2];
                    args[1] = messages;
                    args[0] = this.name;
                    // The first lookup value is 7705 minus the sign of the scroll friction, so a
                    // positive friction gives 7704, and the second value is always zero.
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    ((Class) com.velvetec.client.HiddenClassTable.resolve(7705
                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                            (char) Color.argb(0, 0, 0, 0), 59 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                            .getDeclaredMethod("getCode", String.class, String[].class).invoke(this.logger, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
            }
            // Reached both on success and after a swallowed Exception, so the result never shows
            // whether logging worked.
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
