/*
 * Each device section subclasses its parser anonymously. The processData override runs the real
 * decoder, then prints the framed packet, its code and the array the decoder filled. The read loop
 * feeds each read to arrangeMessage, which hands completed packets to processData. A packet split
 * across reads is therefore printed at the read that completes it.
 */
package com.valberia;

import com.valberia.healthyScale.PackManagerHealthy;
import com.valberia.sdk.spirometer.PackManagerSpirometer;
import com.valberia.sphygmomanometer.PackManagerSphygmomanometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's parser example: feeds packets into the scale, spirometer and blood-pressure
 * parsers and prints each packet they frame, the code it returns and the bytes it decodes; the
 * parsers' own log lines (weight in kg, FVC, FEV1, ...) are printed too. Packets come as hex in
 * -Dscale=, -Dspirometer= and -Dbp= (a comma starts a new read, so a packet can be split over two
 * reads); without any of them, sample packets are used. Run by name only (it is not a test).
 */
@RunWith(RobolectricTestRunner.class)
public class ParsePackets {

    @Test
    public void parse() {
        // Robolectric writes Log calls to this stream, so the parsers' own log lines appear in the
        // output.
        ShadowLog.stream = System.out;
        String scale = System.getProperty("scale");
        String spirometer = System.getProperty("spirometer");
        String bp = System.getProperty("bp");
        // The samples are used only when none of the three properties is set. Setting just one
        // runs only that device's section.
        if (scale == null && spirometer == null && bp == null) {
            // The comma makes the scale sample arrive in two reads, so the parser has to carry a
            // partial packet over.
            scale = "55 E1 40 18 45 0E, 08 1E 00 00 1C 04 00 E3 00 63";
            spirometer = "E1 18 05 0E 08 1E 00 00 00 20 00 00 00 00 00 12 01 09 05 01 50 48 01 10 01 20 30 00 60 00 00 00 00,"
                    + " E2 00 01 10 10 01 02 03 04 05 06 07 08 09 7F 00 00 F3 00 73";
            bp = "E0 01 02 03 04 05 C5 00 45";
        }
        if (scale != null) {
            System.out.println("Scale (PackManagerHealthy):");
            final PackManagerHealthy parser = new PackManagerHealthy() {
                @Override
                public byte processData(byte[] packet) {
                    byte result = super.processData(packet);
                    // The packet's first byte picks what is shown: 0xE0 shows the data number,
                    // 0xE1 and 0xE2 show the weight, and any other byte shows nothing.
                    print(packet, result, packet[0] == (byte) 0xE0 ? mWeight.datanumber
                            : packet[0] == (byte) 0xE1 || packet[0] == (byte) 0xE2 ? mWeight.weight : null);
                    return result;
                }
            };
            for (byte[] read : reads(scale)) {
                System.out.println("read " + hex(read) + " -> returns " + code(parser.arrangeMessage(read, read.length)));
            }
        }
        if (spirometer != null) {
            System.out.println("Spirometer (PackManagerSpirometer):");
            final PackManagerSpirometer parser = new PackManagerSpirometer() {
                @Override
                public byte processData(byte[] packet) {
                    byte result = super.processData(packet);
                    print(packet, result, packet[0] == (byte) 0xE1 ? mDataSpirometer.mSpirometer
                            : packet[0] == (byte) 0xE2 ? mDataSpirometer.mWaveData : null);
                    return result;
                }
            };
            for (byte[] read : reads(spirometer)) {
                System.out.println("read " + hex(read) + " -> returns " + code(parser.arrangeMessage(read, read.length)));
            }
        }
        if (bp != null) {
            // Only the packets and their codes are printed for this device, with no decoded field.
            System.out.println("Blood pressure (PackManagerSphygmomanometer, framing only):");
            final PackManagerSphygmomanometer parser = new PackManagerSphygmomanometer() {
                @Override
                public byte processData(byte[] packet) {
                    byte result = super.processData(packet);
                    print(packet, result, null);
                    return result;
                }
            };
            for (byte[] read : reads(bp)) {
                System.out.println("read " + hex(read) + " -> returns " + code(parser.arrangeMessage(read, read.length)));
            }
        }
    }

    private static void print(byte[] packet, byte result, byte[] decoded) {
        System.out.println("  packet " + hex(packet) + " -> " + code(result)
                + (decoded != null ? ", decoded " + hex(decoded) : ""));
    }

    private static String code(byte result) {
        // Shows the signed byte value and then its unsigned hex, so 32 prints as "32 (0x20)" and
        // (byte) 0xE3 prints as "-29 (0xE3)".
        return result + String.format(" (0x%02X)", result & 0xFF);
    }

    private static byte[][] reads(String text) {
        String[] parts = text.split(",");
        byte[][] reads = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            String digits = parts[i].replaceAll("\\s", "");
            // Whitespace is removed first, so "55 E1" gives two bytes. An odd trailing digit is
            // dropped because the length is halved and rounded down.
            reads[i] = new byte[digits.length() / 2];
            for (int j = 0; j < reads[i].length; j++) {
                // Parsing as an int and then casting keeps the low eight bits, so "E1" (225)
                // becomes the byte -31 with the same bits.
                reads[i][j] = (byte) Integer.parseInt(digits.substring(2 * j, 2 * j + 2), 16);
            }
        }
        return reads;
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so it prints as two hex
            // digits.
            text.append(String.format("%02X ", b & 0xFF));
        }
        return text.toString().trim();
    }
}
