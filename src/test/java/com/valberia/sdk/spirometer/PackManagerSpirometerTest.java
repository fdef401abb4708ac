/*
 * Feeds byte reads to PackManagerSpirometer.arrangeMessage and checks the codes it returns and the
 * decoded arrays it fills. The cases are a result packet arriving over two reads, the wave packet
 * after it, and acknowledgement packets with good and bad checksums.
 */
package com.valberia.sdk.spirometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PackManagerSpirometerTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * Passes all the values as one read and returns arrangeMessage's code.
     */
    private static byte feed(PackManagerSpirometer parser, int... values) {
        byte[] read = bytes(values);
        return parser.arrangeMessage(read, read.length);
    }

    @Test
    public void aResultAndItsWaveGetTheirTopBitsFromTheCarrierBytes() {
        PackManagerSpirometer parser = new PackManagerSpirometer();
        // Unknown bytes are dropped; the result packet (33 bytes) comes in two reads.
        assertEquals(0, feed(parser, 0x55, 0x7F, 0xE1, 0x18, 0x05, 0x0E, 0x08, 0x1E, 0x00, 0x00, 0x00,
                0x20, 0x00, 0x00, 0x00, 0x00, 0x00, 0x12, 0x01));
        // This read completes the 33-byte packet: 17 bytes came from the first read after the two
        // dropped bytes, plus these 16. That is why the code arrives now and not earlier.
        assertEquals(0x14, feed(parser, 0x09, 0x05, 0x01, 0x50, 0x48, 0x01, 0x10, 0x01,
                0x20, 0x30, 0x00, 0x60, 0x00, 0x00, 0x00, 0x00));
        // FVC 0x0192, FEV1 0x0185, FEV1% 80, PEF 0x01C8, FEF25 0x0110, FEF75 0x30, FEF25-75 0x60,
        // wave length 0x0080 (high byte first).
        assertArrayEquals(bytes(0x18, 0x05, 0x0E, 0x08, 0x1E, 0x00, 0x92, 0x01, 0x85, 0x01, 0x50,
                0xC8, 0x01, 0x10, 0x01, 0x30, 0x00, 0x60, 0x00, 0x00, 0x80),
                Arrays.copyOf(parser.mDataSpirometer.mSpirometer, 21));

        assertEquals(0x15, feed(parser, 0xE2, 0x00, 0x01, 0x10, 0x10, 0x01, 0x02, 0x03, 0x04, 0x05,
                0x06, 0x07, 0x08, 0x09, 0x7F, 0x00, 0x00));
        // The raw and decoded bytes differ where top bits were restored: 0x10 and 0x7F come back
        // as 0x90 and 0xFF.
        assertArrayEquals(bytes(0x90, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0xFF),
                Arrays.copyOf(parser.mDataSpirometer.mWaveData, 11));
        // The finished record stored in mDeviceSpiro is the same object as mDataSpirometer, not a
        // copy.
        assertSame(parser.mDataSpirometer, parser.mDeviceSpiro.get(0));
    }

    @Test
    public void acksAreCheckedByTheirChecksum() {
        PackManagerSpirometer parser = new PackManagerSpirometer();
        assertEquals(0x20, feed(parser, 0xE3, 0x00, 0x63));
        // The third byte is the checksum. Changing it gives the failure code, and so does changing
        // the data byte while keeping it.
        assertEquals(0x21, feed(parser, 0xE3, 0x00, 0x64));
        assertEquals(0x21, feed(parser, 0xE3, 0x01, 0x64));
        assertEquals(0x10, feed(parser, 0xF3, 0x00, 0x73));
        assertEquals(0x11, feed(parser, 0xF3, 0x00, 0x74));
        // A known packet without a decoder is framed by its length and returns 0.
        assertEquals(0, feed(parser, 0xC4, 0xE3, 0x00, 0x63, 0x00, 0x00, 0x00));
    }
}
