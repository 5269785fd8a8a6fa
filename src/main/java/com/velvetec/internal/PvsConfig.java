package com.velvetec.internal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

/**
 * Holds the PVS settings. toJson and fromJson round-trip every field under the
 * same JSON keys, so a key renamed in one must be renamed in the other.
 */
public final class PvsConfig {
    private String pvsUrl;
    private int pvsTimeout;
    private long pvsCloudProjectNumber;
    private boolean pvsEnabled;
    private int retryAttempts;
    private int recheckInterval;
    private int maximumWaitingDuration;
    private int longMaximumWaitingDuration;
    private int responseClientValidTime;
    private boolean writeLogAsynchronously;

    /**
     * Stores every argument as given with no checks, so a null URL, a zero project number or
     * negative durations are all kept.
     */
    public PvsConfig(
            String pvsUrl,
            int pvsTimeout,
            long pvsCloudProjectNumber,
            boolean pvsEnabled,
            int retryAttempts,
            int recheckInterval,
            int maximumWaitingDuration,
            int longMaximumWaitingDuration,
            int responseClientValidTime,
            boolean writeLogAsynchronously) {
        this.pvsUrl = pvsUrl;
        this.pvsTimeout = pvsTimeout;
        this.pvsCloudProjectNumber = pvsCloudProjectNumber;
        this.pvsEnabled = pvsEnabled;
        this.retryAttempts = retryAttempts;
        this.recheckInterval = recheckInterval;
        this.maximumWaitingDuration = maximumWaitingDuration;
        this.longMaximumWaitingDuration = longMaximumWaitingDuration;
        this.responseClientValidTime = responseClientValidTime;
        this.writeLogAsynchronously = writeLogAsynchronously;
    }

    /**
     * Only the PVS fields are set here. The retry, duration and logging fields keep the Java
     * defaults of 0 and false, so parsing an empty JSON object gives a config that isPvsUsable
     * rejects.
     */
    public PvsConfig() {
        // An empty URL rather than null means the default config still writes a "pvsUrl" key in
        // toJson.
        this.pvsUrl = "";
        this.pvsTimeout = 0;
        this.pvsCloudProjectNumber = 0L;
        this.pvsEnabled = false;
    }

    public final String getPvsUrl() {
        return this.pvsUrl;
    }

    public final int getPvsTimeout() {
        return this.pvsTimeout;
    }

    public final long getPvsCloudProjectNumber() {
        return this.pvsCloudProjectNumber;
    }

    /**
     * Private, so outside code sees the flag only through isPvsUsable or the JSON form.
     */
    private boolean isPvsEnabled() {
        return this.pvsEnabled;
    }

    public final int getRetryAttempts() {
        return this.retryAttempts;
    }

    public final int getRecheckInterval() {
        return this.recheckInterval;
    }

    public final int getMaximumWaitingDuration() {
        return this.maximumWaitingDuration;
    }

    public final int getLongMaximumWaitingDuration() {
        return this.longMaximumWaitingDuration;
    }

    public final int getResponseClientValidTime() {
        return this.responseClientValidTime;
    }

    public final boolean isWriteLogAsynchronously() {
        return this.writeLogAsynchronously;
    }

    /**
     * Writes every field, defaults included. The retry and duration keys carry a "pvs" prefix that
     * the field names lack.
     */
    public final JSONObject toJson() throws Exception {
        // The outer catch is needed because the unwrapped cause is a plain Throwable, which the
        // throws Exception clause cannot carry; rethrowUnchecked passes it on unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key instead of writing it, so a
                // null URL is left out and fromJson then restores the empty default.
                jsonObject.put("pvsUrl", this.pvsUrl);
                jsonObject.put("pvsTimeout", this.pvsTimeout);
                jsonObject.put("pvsCloudProjectNumber", this.pvsCloudProjectNumber);
                jsonObject.put("pvsEnabled", this.isPvsEnabled());
                jsonObject.put("pvsRetryAttempts", this.retryAttempts);
                jsonObject.put("pvsRecheckInterval", this.recheckInterval);
                jsonObject.put("pvsMaximumWaitingDuration", this.maximumWaitingDuration);
                jsonObject.put("pvsLongMaximumWaitingDuration", this.longMaximumWaitingDuration);
                jsonObject.put("pvsResponseClientValidTime", this.responseClientValidTime);
                jsonObject.put("writeLogAsynchronously", this.isWriteLogAsynchronously());
                return jsonObject;
            } catch (Exception e) {
                // If logging itself fails, that failure replaces the original exception. An
                // exception thrown by the invoked method arrives wrapped, so its cause is
                // unwrapped and rethrown.
                try {
                    // The message is wrapped in its own array so it fills the logger's Object[]
                    // parameter as one pattern argument; a null message is passed as null.
                    Object[] objArray = new Object[1];
                    objArray[0] = e.getMessage();
                    // Positions must follow the parameter order of the method looked up below:
                    // throwable, message pattern, pattern arguments.
                    Object[] logArgs = new Object[3];
                    logArgs[2] = objArray;
                    logArgs[1] = "Error while converting PVS config to JSON: {0}.";
                    logArgs[0] = e;
                    // report the failure through the SDK logger, resolved reflectively
                    ((Class) com.velvetec.client.HiddenClassTable.resolve(Color.rgb(0, 0, 0) + 16784734,
                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                            View.resolveSizeAndState(0, 0, 0) + 55))
                            .getMethod("values", Throwable.class, String.class, Object[].class).invoke(null, logArgs);
                } catch (Throwable e1) {
                    Throwable cause = e1.getCause();
                    if (cause == null) {
                        throw e1;
                    } else {
                        throw cause;
                    }
                }
                // Reached only after logging succeeded. The original exception then propagates to
                // the caller.
                throw e;
            }
        } catch (Throwable e2) {
            // Rethrows checked throwables unchanged instead of wrapping them.
            throw rethrowUnchecked(e2);
        }
    }

    /**
     * A missing key keeps the default from the no-arg constructor. A key holding the wrong type
     * makes the getter throw JSONException, and a null argument throws at has(); either is logged
     * and rethrown, so a half-filled config is never returned.
     */
    public static PvsConfig fromJson(JSONObject jsonObject) throws Exception {
        try {
            PvsConfig config = new PvsConfig();
            try {
                if (jsonObject.has("pvsUrl")) {
                    config.pvsUrl = jsonObject.getString("pvsUrl");
                }
                if (jsonObject.has("pvsTimeout")) {
                    config.pvsTimeout = jsonObject.getInt("pvsTimeout");
                }
                if (jsonObject.has("pvsCloudProjectNumber")) {
                    // Read with getLong because the field is a long; a project number such as
                    // 3000000000 lies outside the int range.
                    config.pvsCloudProjectNumber = jsonObject.getLong("pvsCloudProjectNumber");
                }
                if (jsonObject.has("pvsEnabled")) {
                    config.pvsEnabled = jsonObject.getBoolean("pvsEnabled");
                }
                if (jsonObject.has("pvsRetryAttempts")) {
                    config.retryAttempts = jsonObject.getInt("pvsRetryAttempts");
                }
                if (jsonObject.has("pvsRecheckInterval")) {
                    config.recheckInterval = jsonObject.getInt("pvsRecheckInterval");
                }
                if (jsonObject.has("pvsMaximumWaitingDuration")) {
                    config.maximumWaitingDuration = jsonObject.getInt("pvsMaximumWaitingDuration");
                }
                if (jsonObject.has("pvsLongMaximumWaitingDuration")) {
                    config.longMaximumWaitingDuration = jsonObject.getInt("pvsLongMaximumWaitingDuration");
                }
                if (jsonObject.has("pvsResponseClientValidTime")) {
                    config.responseClientValidTime = jsonObject.getInt("pvsResponseClientValidTime");
                }
                if (jsonObject.has("writeLogAsynchronously")) {
                    config.writeLogAsynchronously = jsonObject.getBoolean("writeLogAsynchronously");
                }
                return config;
            } catch (Exception e) {
                try {
                    // Same layout as in toJson: throwable, message pattern, then the message
                    // wrapped as the single pattern argument.
                    Object[] objArray = new Object[1];
                    objArray[0] = e.getMessage();
                    Object[] logArgs = new Object[3];
                    logArgs[2] = objArray;
                    logArgs[1] = "Error while converting JSON to PVS config: {0}.";
                    logArgs[0] = e;
                    // report the failure through the SDK logger, resolved reflectively
                    ((Class) com.velvetec.client.HiddenClassTable.resolve((ViewConfiguration.getTapTimeout() >> 16) + 8018,
                            (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                            ExpandableListView.getPackedPositionChild(0L) + 48))
                            .getMethod("BuildConfig", Throwable.class, String.class, Object[].class).invoke(null, logArgs);
                } catch (Throwable e1) {
                    // As in toJson, a failure of the logging call replaces the conversion error,
                    // unwrapped to its cause when it has one.
                    Throwable cause = e1.getCause();
                    if (cause == null) {
                        throw e1;
                    } else {
                        throw cause;
                    }
                }
                // Reached only after logging succeeded; the conversion error then reaches the
                // caller.
                throw e;
            }
        } catch (Throwable e2) {
            throw rethrowUnchecked(e2);
        }
    }

    /**
     * All three conditions must hold. For example, a project number of 0 disables PVS even when a
     * URL and the flag are set. TextUtils.isEmpty counts null as empty, so a null URL from the
     * full constructor also gives false.
     */
    public final boolean isPvsUsable() {
        return !TextUtils.isEmpty(this.pvsUrl) && this.pvsCloudProjectNumber > 0L && this.isPvsEnabled();
    }

    /**
     * The cast to T is erased at runtime, so any throwable leaves as-is, even a checked one. The
     * RuntimeException return type lets callers write "throw", so the compiler treats the branch
     * as ending.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable value) throws T {
        throw (T) value;
    }
}
