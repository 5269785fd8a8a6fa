package com.velvetec.internal;

/**
 * Shared static state: one lock object and an unsynchronized int.
 */
public final class WarmingUpLocationProvidersService {
    public static final Object values = new Object();
    public static int getCode;
}
