/*
 * Records every packet that PackManagerSphygmomanometer hands to processData while two reads are
 * fed. Then it checks the framing and the checksum test in Check.
 */
package com.valberia.sphygmomanometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackManagerSphygmomanometerTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void packetsAreFramedByIdAndLengthAcrossReads() {
        final List<byte[]> packets = new ArrayList<byte[]>();
        PackManagerSphygmomanometer parser = new PackManagerSphygmomanometer() {
            @Override
            public byte processData(byte[] data) {
                // The clone keeps a snapshot that does not depend on the array the parser passed.
                packets.add(data.clone());
                return super.processData(data);
            }
        };
        byte[] first = bytes(0x55, 0xE0, 0x01, 0x02);
        // This read finishes the 6-byte 0xE0 packet begun in the first read, then carries a whole
        // 0xC5 packet. The bytes 0x7F, 0xF6 and 0x01 after it produce no further packet.
        byte[] second = bytes(0x03, 0x04, 0x05, 0xC5, 0x00, 0x45, 0x7F, 0xF6, 0x01);
        assertEquals(0, parser.arrangeMessage(first, first.length));
        // arrangeMessage returns 0 for both reads even though packets were completed in them.
        assertEquals(0, parser.arrangeMessage(second, second.length));
        assertEquals(2, packets.size());
        assertArrayEquals(bytes(0xE0, 0x01, 0x02, 0x03, 0x04, 0x05), packets.get(0));
        // 0xC5 shares 0xF3's length of 3.
        assertArrayEquals(bytes(0xC5, 0x00, 0x45), packets.get(1));
        assertTrue(parser.Check(packets.get(1)));
        assertFalse(parser.Check(bytes(0xC5, 0x00, 0x46)));
    }
}
