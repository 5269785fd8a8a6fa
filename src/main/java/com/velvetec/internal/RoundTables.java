package com.velvetec.internal;

/**
 * Holds the round function's tables. Their key material is not part of this source, so the four
 * 256-entry lanes are declared and left unfilled.
 */
public final class RoundTables {
    public static final class Key {
        public static final int[][] LANES = new int[4][256];
    }
}
