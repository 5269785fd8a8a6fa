package com.velvetec.internal;

public final class WarmUpLocationProvidersWorker {
    public static final Object LOCK = new Object();
    public static char mask;
    public static char xorKey;
    public static int seed;
    public static int multiplier;
    public static int length;
    public static int offset;
    public static int base;
}
