package com.valberia.healthyScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PackManagerHealthyTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte feed(PackManagerHealthy parser, int... values) {
        byte[] read = bytes(values);
        return parser.arrangeMessage(read, read.length);
    }

    @Test
    public void aWeightSplitOverTwoReadsGetsItsTopBitsFromTheMonthByte() {
        PackManagerHealthy parser = new PackManagerHealthy();
        // An unknown byte is dropped; the packet's first part completes nothing.
        assertEquals(0, feed(parser, 0x55, 0xE1, 0x40, 0x18, 0x45));
        // Month 5 carries bit 0x40: the weight's low byte is 0x04 | 0x80 (0x1C84 = 73.00 kg).
        assertEquals(19, feed(parser, 0x0E, 0x08, 0x1E, 0x00, 0x00, 0x1C, 0x04, 0x00));
        assertArrayEquals(bytes(0x18, 0x05, 0x0E, 0x08, 0x1E, 0x00, 0x00, 0x1C, 0x84),
                Arrays.copyOf(parser.mWeight.weight, 9));

        // All weights: bit 0x20 of the month gives the high byte's top bit; every tenth record
        // without the last-record flag returns 22, the flagged one 23.
        for (int i = 1; i <= 10; i++) {
            assertEquals(i == 10 ? 22 : 24, feed(parser, 0xE2, 0x00, 0x18, 0x25, 0x0E, 0x08, 0x1E, 0x00, 0x00, 0x1C, 0x04, 0x00));
        }
        assertEquals(23, feed(parser, 0xE2, 0x40, 0x18, 0x25, 0x0E, 0x08, 0x1E, 0x00, 0x00, 0x1C, 0x04, 0x00));
        assertEquals(11, parser.mlistWeight.size());
        assertEquals((byte) 0x9C, parser.mlistWeight.get(10).weight[7]);
        assertEquals(0x05, parser.mlistWeight.get(10).weight[1]);
    }

    @Test
    public void acksAreCheckedByTheirChecksumAndFramedByLength() {
        PackManagerHealthy parser = new PackManagerHealthy();
        assertEquals(32, feed(parser, 0xE3, 0x00, 0x63));
        assertEquals(33, feed(parser, 0xE3, 0x00, 0x64));
        assertEquals(33, feed(parser, 0xE3, 0x01, 0x64));
        assertEquals(16, feed(parser, 0xF3, 0x00, 0x73));
        assertEquals(17, feed(parser, 0xF3, 0x00, 0x74));
        // 0xC8 is two bytes long, so the 0xE3 after it is its data, not a packet.
        assertEquals(32, feed(parser, 0xC8, 0xE3, 0xE3, 0x00, 0x63));
        // An unknown byte after a finished packet resets the result.
        assertEquals(0, feed(parser, 0xE3, 0x00, 0x63, 0x55));
    }
}
