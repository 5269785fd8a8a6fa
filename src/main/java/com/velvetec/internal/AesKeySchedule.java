package com.velvetec.internal;

/**
 * Builds the AES S-box, its inverse and the decryption tables at class load. expandKey turns a
 * 16-byte key into decryption round keys.
 */
public final class AesKeySchedule {
    /**
     * Java bytes are signed, so every read from these tables masks with & 255 before the value is
     * used as an index or a word.
     */
    private static byte[] SBOX = new byte[256];
    static final byte[] INV_SBOX = new byte[256];
    static final int[] TD0 = new int[256];
    static final int[] TD1 = new int[256];
    static final int[] TD2 = new int[256];
    static final int[] TD3 = new int[256];
    private static int[] RCON = new int[10];

    static {
        // p steps through GF(2^8) multiplying by 3, and q by its inverse. The loop stops when p
        // returns to 1, after all 255 nonzero values, so each S-box entry is q passed through the
        // affine transform with constant 99 (0x63).
        byte p = 1;
        byte q = p;
        while (true) {
            // This multiplies p by 3 as p ^ (p << 1). XOR with 27 (0x1B) folds the bit that
            // overflows past 8 back into the field.
            p = (byte) (p ^ p << 1 ^ ((p & 128) != 0 ? 27 : 0));
            // These shifts and the final XOR with 9 keep q equal to the inverse of p at every
            // step.
            q = (byte) (q ^ q << 1);
            q = (byte) (q ^ q << 2);
            q = (byte) (q ^ q << 4);
            q = (byte) (q ^ ((q & 128) != 0 ? 9 : 0));
            byte[] sbox = SBOX;
            int index = p & 255;
            int value = q & 255;
            // value is q without its sign bits, so the rotations do not pull ones in from the
            // left. The byte cast drops everything above bit 7.
            sbox[index] = (byte) (q ^ 99 ^ (value << 1 | value >> 7) ^ (value << 2 | value >> 6)
                    ^ (value << 3 | value >> 5) ^ (value >> 4 | value << 4));
            // p visits every nonzero value once before returning to 1. The tables below are built
            // only at that point, when all 255 nonzero S-box entries are set.
            if (index != 1) {
                continue;
            }
            // Zero has no inverse and is never produced by the loop, so its entry is set directly.
            sbox[0] = 99;
            int x = 0;
            while (x < 256) {
                int s = SBOX[x] & 255;
                // The S-box is a permutation, so each INV_SBOX entry is written exactly once.
                INV_SBOX[s] = (byte) x;
                int x2 = x << 1;
                if (x2 >= 256) {
                    // 283 is 0x11B, the AES field polynomial. XOR with it reduces a doubled value
                    // back below 256.
                    x2 ^= 283;
                }
                int x4 = x2 << 1;
                if (x4 >= 256) {
                    x4 ^= 283;
                }
                int x8 = x4 << 1;
                if (x8 >= 256) {
                    x8 ^= 283;
                }
                int x9 = x8 ^ x;
                // inverse MixColumns coefficients 0e, 09, 0d, 0b
                int t = (x2 ^ (x4 ^ x8)) << 24 | x9 << 16 | (x9 ^ x4) << 8 | x9 ^ x2;
                // TD1 to TD3 are TD0 rotated right by 8, 16 and 24 bits, one table per byte
                // position in a column.
                TD0[s] = t;
                TD1[s] = (t << 24) | (t >>> 8);
                TD2[s] = (t << 16) | (t >>> 16);
                TD3[s] = (t << 8) | (t >>> 24);
                x++;
            }
            // 16777216 is 0x01000000, the first round constant, placed in the top byte.
            RCON[0] = 16777216;
            int r = 1;
            int i = 1;
            while (i < 10) {
                // r doubles each step. For example, after 0x80 comes 0x100, which 283 reduces to
                // 0x1B, so RCON[8] is 0x1B000000 and RCON[9] is 0x36000000.
                r <<= 1;
                if (r >= 256) {
                    r ^= 283;
                }
                RCON[i] = r << 24;
                i++;
            }
            // This is the only exit from the outer loop, reached once the tables are built.
            break;
        }
    }

    /**
     * Accepts only 16-byte keys. RCON has 10 entries and one is used per round, so an nr above 10
     * throws ArrayIndexOutOfBoundsException.
     */
    static int[] expandKey(byte[] key, int nr) throws IllegalArgumentException {
        if (key.length != 16) {
            throw new IllegalArgumentException();
        }
        // This holds nr + 1 round keys of four words each; nr 10 gives 44 words.
        int[] w = new int[(nr + 1) << 2];
        int idx = 0;
        int roundKeys = 0;
        while (roundKeys < 4) {
            // Words are big-endian. The first byte needs no & 255 because shifting it left by 24
            // drops its sign-extended bits.
            w[roundKeys] = ((0 | ((key[idx++]) << 24)) | ((key[idx++] & 255) << 16))
                    | ((key[idx++] & 255) << 8) | (key[idx++] & 255);
            roundKeys++;
        }
        idx = 0;
        roundKeys = 4;
        int index = 0;
        while (roundKeys < w.length) {
            int tmp = w[roundKeys - 1];
            // idx starts at 0, so word 4 gets the round-constant step first. idx is then reset to
            // 4 and counts down, which hits words 8, 12 and so on.
            if (idx == 0) {
                idx = 4;
                // Every fourth word gets RotWord, then SubWord, then the next round constant.
                tmp = tmp << 8 | tmp >>> 24;
                // The top byte needs no mask, since the shift by 24 discards its sign bits.
                tmp = ((((SBOX[(tmp >>> 24) & 255] << 24) | ((SBOX[(tmp >>> 16) & 255] & 255) << 16))
                        | ((SBOX[(tmp >>> 8) & 255] & 255) << 8)) | ((SBOX[tmp & 255] & 255))) ^ RCON[index++];
            }
            w[roundKeys] = w[roundKeys - 4] ^ tmp;
            roundKeys++;
            idx += -1;
        }
        return invertRoundKeys(key, w, nr);
    }

    /**
     * The last round key comes first and the first comes last. InvMixColumns is applied to the
     * inner rounds only.
     */
    private static int[] invertRoundKeys(byte[] b, int[] w, int nr) throws IllegalArgumentException {
        if (b.length != 16) {
            throw new IllegalArgumentException();
        } else {
            // round keys in reverse order, inner rounds passed through InvMixColumns
            int[] decKeys = new int[(nr + 1) * 4];
            // src starts at the last round key. With nr 10, words 40 to 43 become the first
            // decryption key.
            int src = nr * 4;
            int dst = 0;
            while (dst < 4) {
                decKeys[dst] = w[src + dst];
                dst++;
            }
            src -= 4;
            for (int round = 1; round < nr; round++) {
                for (int k = 0; k < 4; k++) {
                    int word = w[src + k];
                    // TD tables are indexed by S-box output. Passing each byte through SBOX first
                    // therefore yields InvMixColumns of the raw key byte.
                    decKeys[dst++] = TD0[SBOX[word >>> 24] & 255] ^ TD1[SBOX[(word >>> 16) & 255] & 255]
                            ^ TD2[SBOX[(word >>> 8) & 255] & 255] ^ TD3[SBOX[word & 255] & 255];
                }
                src -= 4;
            }
            // After the loop src is 0, so the original first round key comes last, without
            // InvMixColumns.
            for (int k = 0; k < 4; k++) {
                decKeys[dst + k] = w[src + k];
            }
            return decKeys;
        }
    }

    /**
     * Splits each byte of n, lowest byte first, into four 2-bit values, lowest bits first. For
     * example, a low byte of 0x1B gives {3, 2, 1, 0}.
     */
    public static byte[][] splitIntoTwoBitValues(int n) {
        byte[][] bArrays = new byte[4][];
        for (int i = 0; i < 4; i++) {
            // The unsigned shift by 0, 8, 16 or 24 keeps sign bits out of each byte.
            int v = n >>> (i << 3);
            bArrays[i] = new byte[]{(byte) (v & 0x3), (byte) ((v >> 2) & 0x3), (byte) ((v >> 4) & 0x3),
                    (byte) ((v >> 6) & 0x3)};
        }
        return bArrays;
    }
}
