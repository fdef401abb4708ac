package com.zendalor.inrange.CoaguCheckSdk;

import java.nio.charset.Charset;

/**
 * Reads the raw advertising record handed to a LeScanCallback.
 */
public class BleUtil {
    private static final int AD_TYPE_SHORTENED_LOCAL_NAME = 0x08;
    private static final int AD_TYPE_COMPLETE_LOCAL_NAME = 0x09;

    /**
     * Walks the advertising structures (length byte, then type byte and data) and keeps the local
     * name; a complete name wins over a shortened one. It stops at a zero length, which marks the
     * padding at the end of the record, or at a structure that runs past the record.
     */
    public static BLEAdvertisedData parseAdertisedData(byte[] advertisedData) {
        String completeName = null;
        String shortenedName = null;

        if (advertisedData != null) {
            int i = 0;
            while (i < advertisedData.length) {
                int length = advertisedData[i] & 0xFF;
                if (length == 0 || i + length >= advertisedData.length) {
                    break;
                }
                int type = advertisedData[i + 1] & 0xFF;
                if (type == AD_TYPE_COMPLETE_LOCAL_NAME) {
                    completeName = new String(advertisedData, i + 2, length - 1, Charset.forName("UTF-8"));
                } else if (type == AD_TYPE_SHORTENED_LOCAL_NAME) {
                    shortenedName = new String(advertisedData, i + 2, length - 1, Charset.forName("UTF-8"));
                }
                i += length + 1;
            }
        }

        return new BLEAdvertisedData(completeName != null ? completeName : shortenedName);
    }

    public static class BLEAdvertisedData {
        private final String name;

        public BLEAdvertisedData(String name) {
            this.name = name;
        }

        /**
         * Null when the record carries no local name.
         */
        public String getName() {
            return name;
        }
    }
}
