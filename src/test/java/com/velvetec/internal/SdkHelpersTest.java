package com.velvetec.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {

    @Test
    public void pvsSettingsRoundTripThroughJson() throws Exception {
        // The ten constructor arguments map to the ten JSON keys counted below.
        PvsConfig settings = new PvsConfig("https://pvs.local", 30, 42L, true, 3, 60, 90, 120, 15, true);

        JSONObject json = settings.toJson();
        PvsConfig read = PvsConfig.fromJson(json);

        assertEquals(10, json.length());
        // Serializing the parsed copy yields the same string, so no field is lost or renamed on
        // the round trip.
        assertEquals(json.toString(), read.toJson().toString());
        assertEquals("https://pvs.local", read.getPvsUrl());
        assertEquals(42L, read.getPvsCloudProjectNumber());
        assertEquals(3, read.getRetryAttempts());
        assertTrue(read.isWriteLogAsynchronously());
    }

    @Test
    public void pvsSettingsKeepDefaultsForMissingKeysAndRefuseWrongTypes() throws Exception {
        // Keys that are absent keep their defaults: an empty URL and project number 0, which
        // leaves PVS unusable. A value of the wrong type throws instead of falling back to the
        // default.
        PvsConfig read = PvsConfig.fromJson(new JSONObject("{\"pvsTimeout\":5}"));
        assertEquals("", read.getPvsUrl());
        assertEquals(5, read.getPvsTimeout());
        assertEquals(0L, read.getPvsCloudProjectNumber());
        assertFalse(read.isPvsUsable());

        assertThrows(Exception.class,
                () -> PvsConfig.fromJson(new JSONObject("{\"pvsUrl\":\"u\",\"pvsTimeout\":\"soon\"}")));
    }

    @Test
    public void pvsIsEnabledOnlyWithUrlProjectNumberAndFlag() {
        // PVS is usable only with a non-empty URL, a non-zero project number and the flag set. The
        // other fields play no part.
        assertTrue(new PvsConfig("u", 0, 1L, true, 0, 0, 0, 0, 0, false).isPvsUsable());
        assertFalse(new PvsConfig("", 0, 1L, true, 0, 0, 0, 0, 0, false).isPvsUsable());
        assertFalse(new PvsConfig(null, 0, 1L, true, 0, 0, 0, 0, 0, false).isPvsUsable());
        assertFalse(new PvsConfig("u", 0, 0L, true, 0, 0, 0, 0, 0, false).isPvsUsable());
        assertFalse(new PvsConfig("u", 0, 1L, false, 0, 0, 0, 0, 0, false).isPvsUsable());
    }

    @Test
    public void expandKeyGivesTheAes128DecryptionRoundKeys() {
        // Parses the hex string two characters per byte into a 16-byte key.
        byte[] key = new byte[16];
        String hex = "2b7e151628aed2a6abf7158809cf4f3c";
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }

        // Ten rounds give 4 × (10 + 1) = 44 words of round keys.
        int[] roundKeys = AesKeySchedule.expandKey(key, 10);

        assertEquals(44, roundKeys.length);
        // The last round key of FIPS-197's example comes first, then the inner rounds through
        // InvMixColumns, then the cipher key itself.
        assertArrayEquals(new int[]{0xd014f9a8, 0xc9ee2589, 0xe13f0cc8, 0xb6630ca6, 0x0c7b5a63, 0x1319eafe,
                0xb0398890, 0x664cfbb4}, java.util.Arrays.copyOf(roundKeys, 8));
        assertArrayEquals(new int[]{0x2b7e1516, 0x28aed2a6, 0xabf71588, 0x09cf4f3c},
                java.util.Arrays.copyOfRange(roundKeys, 40, 44));
        // With ten rounds only a 16-byte key is accepted, so a 24-byte key throws.
        assertThrows(IllegalArgumentException.class, () -> AesKeySchedule.expandKey(new byte[24], 10));
    }

    @Test
    public void bytesSplitIntoTwoBitValuesLowestFirst() {
        // Byte 0x1B is 00 01 10 11 in binary, so taking the lowest pair first gives 3, 2, 1, 0.
        // Byte 0x00 gives all zeros, and 0xE4 (11 10 01 00) gives 0, 1, 2, 3. parts[0] comes from
        // the lowest byte.
        byte[][] parts = AesKeySchedule.splitIntoTwoBitValues(0x00E4001B);

        assertArrayEquals(new byte[]{3, 2, 1, 0}, parts[0]);
        assertArrayEquals(new byte[]{0, 0, 0, 0}, parts[1]);
        assertArrayEquals(new byte[]{0, 1, 2, 3}, parts[2]);
    }

    @Test
    public void maskIsXoredIntoExactlyTheSelectedBytes() {
        byte[] data = {1, 2, 3, 4};

        // Bit i of the selector picks byte i. 0b1010 selects bytes 1 and 3: 2 ^ 0x10 = 0x12 and 4
        // ^ 0x10 = 0x14.
        ByteMasks.xorSelected(data, (byte) 0x10, 0b1010L);

        assertArrayEquals(new byte[]{1, 0x12, 3, 0x14}, data);
    }

    @Test
    public void arraysReverseInPlace() {
        int[] odd = {1, 2, 3};
        int[] even = {1, 2, 3, 4};
        int[] empty = {};

        // In the odd-length array the middle element stays in place. An empty array is accepted
        // and left unchanged.
        CipherUtils.reverse(odd);
        CipherUtils.reverse(even);
        CipherUtils.reverse(empty);

        assertArrayEquals(new int[]{3, 2, 1}, odd);
        assertArrayEquals(new int[]{4, 3, 2, 1}, even);
        assertEquals(0, empty.length);
    }
}
