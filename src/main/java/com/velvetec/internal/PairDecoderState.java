package com.velvetec.internal;

/**
 * State of the net stats check's string decoder: its lock, the pair of characters in hand and
 * their table rows and columns.
 */
public final class PairDecoderState {
    /**
     * Every field is shared static state; read or write them only while holding LOCK.
     */
    public static final Object LOCK = new Object();
    public static char firstChar;
    public static char secondChar;
    public static int index;
    public static int firstRow;
    public static int firstColumn;
    public static int secondRow;
    public static int secondColumn;
}
