/*
 * Checks that bits 0, 1 and 2 of the mask map in order to the three booleans, and that higher bits
 * are ignored.
 */
package com.lorretra.niyajia.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * BleService turns the watch's test mask into HR/BP/BO events through these bits.
 */
public class AppParseTest {
    @Test
    public void healthTypeBits() {
        AppParse parse = AppParse.getInstance();
        assertArrayEquals(new boolean[]{false, false, false}, parse.getHealthTypes(0));
        assertArrayEquals(new boolean[]{true, false, false}, parse.getHealthTypes(1));
        assertArrayEquals(new boolean[]{false, true, false}, parse.getHealthTypes(2));
        // 5 is binary 101, so the first and third flags are set.
        assertArrayEquals(new boolean[]{true, false, true}, parse.getHealthTypes(5));
        assertArrayEquals(new boolean[]{true, true, true}, parse.getHealthTypes(7));
        // 8 sets only bit 3, which lies outside the three read, so every flag stays false.
        assertArrayEquals(new boolean[]{false, false, false}, parse.getHealthTypes(8));
    }
}
