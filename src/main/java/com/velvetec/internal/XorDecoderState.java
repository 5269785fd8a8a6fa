package com.velvetec.internal;

/**
 * State of the warm-up scheduler's string decoder: its lock and an unsynchronized index.
 */
public final class XorDecoderState {
    public static final Object LOCK = new Object();
    public static int index;
}
