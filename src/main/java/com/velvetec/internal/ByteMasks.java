package com.velvetec.internal;

public class ByteMasks {
    // XORs data[index] with mask for every index whose bit is set in mode.
    public static void xorSelected(byte[] data, byte mask, long mode) {
        for (int index = 0; index < data.length; index++) {
            // Only the first 64 indices can match, since the bit is taken from a long.
            if (((1L << index) & mode) != 0L) {
                data[index] ^= mask;
            }
        }
    }
}
