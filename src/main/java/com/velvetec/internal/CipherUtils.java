/*
 * Provides two stateless helpers next to shared static fields: an in-place reversal of an int
 * array, and a round function that combines four table lookups keyed by the input's bytes.
 */
package com.velvetec.internal;

public final class CipherUtils {
    public static int BuildConfig;
    public static int getCode;
    public static int valueOf;
    public static final Object CancelReason = new Object();

    public static void reverse(int[] numArray) {
        // Only half the array is walked so each pair swaps once; an odd middle element stays put.
        for (int i = 0; i < numArray.length / 2; i++) {
            int temp = numArray[i];
            numArray[i] = numArray[numArray.length - i - 1];
            numArray[numArray.length - i - 1] = temp;
        }
    }

    // Round function: ((T0 + T1) ^ T2) + T3 over the four byte lanes of the input.
    public static int round(int keyVal) {
        int[][] internalT = RoundTables.Key.LANES;
        // The top byte needs no mask because >>> 24 already yields 0 to 255, e.g. 0x80000000
        // indexes lane 0 at 128.
        return (internalT[0][(keyVal >>> 24)] + internalT[1][(keyVal >>> 16) & 0xFF] ^ internalT[2][(keyVal >>> 8) & 0xFF]) + internalT[3][keyVal & 0xFF];
    }
}
