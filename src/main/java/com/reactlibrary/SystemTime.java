/*
 * Reports to JavaScript the wall-clock time at which the uptime clock began counting.
 */
package com.reactlibrary;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.SystemClock;

import javax.annotation.Nonnull;

public class SystemTime extends ReactContextBaseJavaModule {

    public SystemTime(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return "SystemTime";
    }

    @ReactMethod
    public void getUptimeStartMillis(Promise promise) {
        // Current wall-clock time minus uptime; 5,000,000 ms now with 2,000 ms of uptime gives
        // 4,998,000.
        long systemTime = SystemClock.currentTimeMillis() - SystemClock.uptimeMillis();
        // Sent as a decimal string rather than as a number.
        promise.resolve(Long.toString(systemTime));
    }
}
