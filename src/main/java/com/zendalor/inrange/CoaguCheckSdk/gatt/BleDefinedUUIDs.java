package com.zendalor.inrange.CoaguCheckSdk.gatt;

import java.util.UUID;

/**
 * GATT UUIDs used by CoaguChekBLEDevice. The Device Information and Battery services, their
 * characteristics and the Client Characteristic Configuration descriptor keep their Bluetooth SIG
 * assigned numbers. The coagulation service and its four characteristics are this project's own
 * 128-bit choice, so a stand-in meter has to offer these same values.
 */
public class BleDefinedUUIDs {

    public static class Service {
        public static final UUID PROPERIETARY_COAGULATION_PRIMARY_SERVICE = UUID.fromString("a2f70001-8d49-4484-8d72-ecd196a53155");
        public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        public static final UUID BATTERY_LEVEL_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    }

    public static class Characteristic {
        // Coagulation service: the encrypted record (notify), the record index (indicate, write),
        // the meter status (indicate) and the configuration byte (write).
        public static final UUID COAG_READING = UUID.fromString("a2f70002-8d49-4484-8d72-ecd196a53155");
        public static final UUID COAG_INDEX = UUID.fromString("a2f70003-8d49-4484-8d72-ecd196a53155");
        public static final UUID COAG_STATUS = UUID.fromString("a2f70004-8d49-4484-8d72-ecd196a53155");
        public static final UUID COAG_CONFIG = UUID.fromString("a2f70005-8d49-4484-8d72-ecd196a53155");

        // Device Information service
        public static final UUID SYSTEM_ID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
        public static final UUID MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
        public static final UUID SERIAL_NUMBER_STRING = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
        public static final UUID FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
        public static final UUID MANUFACTURER_NAME_STRING = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
        public static final UUID PNP_ID = UUID.fromString("00002a50-0000-1000-8000-00805f9b34fb");

        // Battery service
        public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    }

    public static class Descriptors {
        public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }
}
