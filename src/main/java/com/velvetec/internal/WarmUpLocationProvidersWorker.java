package com.velvetec.internal;

public final class WarmUpLocationProvidersWorker {
    public static final Object CustomFields = new Object();
    public static char getCode;
    public static char CancelReason;
    public static int values;
    public static int valueOf;
    public static int ClientDeviceConfigListenerNotFoundException;
    public static int BuildConfig;
    public static int fromCode;
}
