/*
 * Manages one Bluetooth LE GATT session with a peripheral identified by MAC address. connect()
 * opens the link, and onConnectionStateChange then builds a GattCommandQueue and starts service
 * discovery. onServicesDiscovered queues device-information and battery reads plus subscriptions
 * to the proprietary coagulation characteristics; their results return through ICommandCallback
 * fields that store values here and report each UUID to the IDeviceNofitiy listener. COAG_READING
 * notifications are gathered in gattCallback until a 60-byte buffer (40 for SmartClip) is handed
 * to IOnCoagulation, after which a disconnect flag is written. init() must run before connect(),
 * and the queue exists only after a connection.
 */
package com.zendalor.inrange.CoaguCheckSdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendalor.inrange.CoaguCheckSdk.gatt.BleDefinedUUIDs;
import com.zendalor.inrange.CoaguCheckSdk.gatt.BleFormatter;
import com.zendalor.inrange.CoaguCheckSdk.gatt.GattCommandQueue;
import com.zendalor.inrange.CoaguCheckSdk.gatt.ICommandCallback;
import com.zendalor.inrange.CoaguCheckSdk.gatt.ReadCommand;
import com.zendalor.inrange.CoaguCheckSdk.gatt.SubscribeCommand;
import com.zendalor.inrange.CoaguCheckSdk.gatt.WriteCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Instances start with only a MAC address, so getDevice() and getIsPaired() look up the
 * BluetoothDevice from the adapter again on every call.
 */
public class CoaguChekBLEDevice {
    private static final String TAG = "CoaguChekBLEDevice";

    private Context context;
    /**
     * Set by init(); getIsPaired() dereferences it outside any try block, so init() must precede
     * pairing checks, connect() and service discovery.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Receives every state change from setConnectionState and an OnInformationDiscovered for each
     * stored value; it may be null, and every use checks for that.
     */
    private IDeviceNofitiy connectionCallback;
    private IOnCoagulation onCoagulationCallback;
    /**
     * Handle returned by connectGatt; disconnect() passes it on, while the GATT callbacks use the
     * gatt argument they receive.
     */
    private BluetoothGatt gatt;

    private int RSSI = 0;

    /**
     * Created anew on each STATE_CONNECTED event and stopped in closeGatt; it is null until the
     * first connection, so sendDisconnectFlag and disconnect() need a connection to have been
     * made.
     */
    private GattCommandQueue gattCommandQueue;
    private DeviceType deviceType;
    /**
     * Starts as DISCONNECTED and changes only through setConnectionState, which also notifies the
     * listener.
     */
    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;

    private int batteryLevel;
    private String firmwareRevision;
    private String manufacturerName;
    private String modelNumber;
    private String serialNumber;
    private String pnpId;
    private String systemId;

    /**
     * These three objects are created once and changed in place by the callbacks, so the getters
     * return live objects that later notifications keep updating.
     */
    private COAG_INDEX coagIndex = new COAG_INDEX();
    private COAG_CONFIG coagConfig = new COAG_CONFIG();
    private COAG_STATUS coagStatus = new COAG_STATUS();
    private String macAddress;
    /**
     * Set true when discovery finds the proprietary coagulation service; nothing here resets it,
     * so it stays true for this instance.
     */
    private boolean providesCoagulationService = false;
    /**
     * Cleared when a COAG_READING notification arrives; while true, status code 0x06 makes
     * coagStatusCallback queue the disconnect flag.
     */
    private boolean doCoagulationReadings;

    public CoaguChekBLEDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    public enum DeviceType {
        SmartClip,
        CoaguChekINRange
    }

    // PUBLIC INTERFACE
    public interface IDeviceNofitiy {
        /**
         * Called from setConnectionState on whichever thread changed the state: the caller's
         * thread for CONNECTING, the GATT callback thread for CONNECTED and DISCONNECTED.
         */
        void OnConnectionStateChanged(CoaguChekBLEDevice device, ConnectionState state);

        /**
         * uuid is the string form of the characteristic whose value was just stored, so a listener
         * can choose the matching getter.
         */
        void OnInformationDiscovered(CoaguChekBLEDevice device, String uuid);
    }

    public interface IOnCoagulation {
        /**
         * Receives the COAG_READING notification bytes joined in arrival order, 60 bytes long, or
         * 40 when the device type is SmartClip.
         */
        void update(byte[] buffer);
    }

    // CoaguChek Operations
    public void init(Context context, BluetoothAdapter bluetoothAdapter) {
        // Only stores references; no Bluetooth calls happen here.
        this.context = context;
        this.mBluetoothAdapter = bluetoothAdapter;
    }

    public void connect(final IDeviceNofitiy connectionCallback) throws Exception {
        // Only an established connection returns early; in the CONNECTING or DISCONNECTED state
        // each call starts another connectGatt.
        if (this.mConnectionState != ConnectionState.CONNECTED) {
            setDeviceNotifyCallback(connectionCallback);
            // The state change and listener call come before the lookup, so when the device is not
            // found the exception leaves the state at CONNECTING.
            setConnectionState(ConnectionState.CONNECTING);
            BluetoothDevice device = getDevice();
            if (device == null) {
                throw new Exception("Device not found");
            } else {
                // autoConnect false asks for a direct connection attempt; everything after this
                // arrives through gattCallback.
                this.gatt = device.connectGatt(context, false, gattCallback);
            }
        }
    }

    public void setOnCoagulation(IOnCoagulation onCoagulation) {
        this.onCoagulationCallback = onCoagulation;
    }

    public void disconnect() {
        // Does not close the link itself: it queues the disconnect-flag write, and the GATT handle
        // is closed only in closeGatt, reached from STATE_DISCONNECTED or status code 0x04.
        sendDisconnectFlag(gatt);
    }

    public void pairAndDisconnect() {
        Log.d(TAG, "pairAndDisconnect");

        // SmartClip devices are skipped; for other types a bond is requested only when the address
        // is not yet bonded.
        if (getDeviceType() == DeviceType.SmartClip) {
            Log.d(TAG, "SmartClip cannot be paired..");
        } else if (!getIsPaired()) {
            Log.d(TAG, "pairAndDisconnect: not paired");

            Log.d(TAG, "Creating bond with CoaguChekINRange..");
            // createBond runs only below Android N; on newer versions this branch just waits.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                getDevice().createBond();
            }

            // Wait a while after requesting the bond
            try {
                // Blocks the calling thread for one second after the bond request, so callers on
                // the main thread stall for that long.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "pairAndDisconnect: paired");
        }
    }

    public void sendDisconnectFlag(BluetoothGatt gatt) {
        Log.d(TAG, "sendDisconnectFlag");
        // Updates the local COAG_CONFIG object as well as queueing the write, so getCoagConfig()
        // shows the flag before the device has acknowledged it.
        coagConfig.setDisconnectFlag();
        // The one-byte payload 0x01 goes to COAG_CONFIG through the queue, so it runs after any
        // commands already waiting there.
        WriteCommand disconnectCommand = new WriteCommand(BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE, BleDefinedUUIDs.Characteristic.COAG_CONFIG, new byte[]{0x01});
        gattCommandQueue.add(disconnectCommand);
    }

    private void closeGatt(BluetoothGatt gatt) {
        // The queue is still null if no connection was ever made, hence the guard.
        if (gattCommandQueue != null) {
            gattCommandQueue.stop();
        }

        // The listener is told DISCONNECTED before close() runs, so it sees the new state while
        // the handle is still open.
        setConnectionState(CoaguChekBLEDevice.ConnectionState.DISCONNECTED);

        // Releases the client handle; a new session needs connect() again, which creates a new
        // handle and, once connected, a new queue.
        gatt.close();
    }

    // Getters and Setters
    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public COAG_INDEX getCoagIndex() {
        return this.coagIndex;
    }

    public COAG_CONFIG getCoagConfig() {
        return this.coagConfig;
    }

    public COAG_STATUS getCoagStatus() {
        return this.coagStatus;
    }

    private void setConnectionState(ConnectionState connectionState) {
        this.mConnectionState = connectionState;

        Log.d(TAG, (this.mConnectionState == ConnectionState.CONNECTED) ? "Connected" : "Disconnected");

        // With no listener the notification is simply dropped.
        if (connectionCallback != null) {
            connectionCallback.OnConnectionStateChanged(CoaguChekBLEDevice.this, mConnectionState);
        }
    }

    public void setDeviceNotifyCallback(IDeviceNofitiy connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPnpId() {
        return pnpId;
    }

    public void setPnpId(String pnpId) { this.pnpId = pnpId; }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) { this.systemId = systemId; }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getMacAddress() {
        return this.macAddress;
    }


    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public boolean getProvidesCoagulationService() {
        return providesCoagulationService;
    }

    public int getRSSI() {
        return RSSI;
    }

    /**
     * Returns the bonded BluetoothDevice when the address is bonded, otherwise one from
     * getRemoteDevice; any exception, such as IllegalArgumentException from getRemoteDevice for a
     * malformed address or a null adapter, yields null, which connect() turns into "Device not
     * found".
     */
    public BluetoothDevice getDevice() {
        BluetoothDevice device;
        try {
            if (getIsPaired()) {
                for (BluetoothDevice pairedDevice : mBluetoothAdapter.getBondedDevices()) {
                    String pairedDeviceAddress = pairedDevice.getAddress();
                    if (pairedDeviceAddress.equals(getMacAddress())) {
                        return pairedDevice;
                    }
                }
                // Reached only if the bonded set stops containing the address between
                // getIsPaired() and this loop.
                return null;
            }
            device = mBluetoothAdapter.getRemoteDevice(getMacAddress());
        } catch (Exception ex) {
            device = null;
        }
        return device;
    }

    /**
     * Compares addresses with String.equals, so the stored MAC must match the form getAddress
     * returns, e.g. "AA:BB:CC:DD:EE:FF"; "aa:bb:cc:dd:ee:ff" would not count as bonded.
     */
    public boolean getIsPaired() {
        boolean pairedDevice = false;
        for (BluetoothDevice bd : mBluetoothAdapter.getBondedDevices()) {
            String pairedDeviceAddress = bd.getAddress();
            if (pairedDeviceAddress.equals(getMacAddress())) {
                pairedDevice = true;
                break;
            }
        }

        return pairedDevice;
    }

    // Helper functions
    public static String byteArrayToHex(byte[] raw) {
        // Null input gives the text "null" rather than an exception, and pnpIdStringCallback and
        // systemIdStringCallback store that text as is.
        if (raw == null) {
            return "null";
        }

        final StringBuilder hex = new StringBuilder(2 * raw.length);

        for (final byte b : raw) {
            // Masking turns the signed byte into 0..255 so each byte prints as exactly two
            // lowercase digits, e.g. {0x0A, (byte)0xFF} gives "0aff".
            hex.append(String.format("%02x", b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Inverse of byteArrayToHex: "0aff" gives {0x0A, (byte)0xFF}. An odd-length string throws
     * StringIndexOutOfBoundsException on its last pair, and a non-hex character adds
     * Character.digit's -1, e.g. "0g" gives (0 << 4) + -1, stored as 0xFF.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Callback events and commands
     **/

    // Gatt callbacks
    private final ICommandCallback firmwareRevisionStringCallback = new ICommandCallback() {
        // Decodes the value as a string from offset 0, stores it and notifies the listener with
        // the characteristic UUID; the manufacturer, model and serial callbacks below follow the
        // same steps for their own fields.
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String newString = characteristic.getStringValue(0);
            CoaguChekBLEDevice.this.setFirmwareRevision(newString);
            Log.d(TAG, "Read FIRMWARE_REVISION_STRING: " + CoaguChekBLEDevice.this.getFirmwareRevision());

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    private final ICommandCallback manufacturerNameCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String newValue = characteristic.getStringValue(0);
            CoaguChekBLEDevice.this.setManufacturerName(newValue);
            Log.d(TAG, "Read MANUFACTURER_NAME: " + CoaguChekBLEDevice.this.getManufacturerName());

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    private final ICommandCallback modelNumberStringCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String newValue = characteristic.getStringValue(0);
            CoaguChekBLEDevice.this.setModelNumber(newValue);
            Log.d(TAG, "Read MODEL_NUMBER_STRING: " + CoaguChekBLEDevice.this.getModelNumber());

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    private final ICommandCallback serialNumberStringCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String newValue = characteristic.getStringValue(0);
            CoaguChekBLEDevice.this.setSerialNumber(newValue);
            Log.d(TAG, "Read SERIAL_NUMBER_STRING: " + CoaguChekBLEDevice.this.getSerialNumber());

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * PNP_ID is binary, so it is stored as a lowercase hex string through byteArrayToHex; a null
     * value stores "null".
     */
    private final ICommandCallback pnpIdStringCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String newValue = byteArrayToHex(characteristic.getValue());
            CoaguChekBLEDevice.this.setPnpId(newValue);
            Log.d(TAG, "Read PNP_ID: " + CoaguChekBLEDevice.this.getPnpId());

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };


    /**
     * SYSTEM_ID is treated like PNP_ID: stored as hex, or as "null" when the value is null.
     */
    private final ICommandCallback systemIdStringCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String newValue = byteArrayToHex(characteristic.getValue());
            CoaguChekBLEDevice.this.setSystemId(newValue);
            Log.d(TAG, "Read SYSTEM_ID: " + CoaguChekBLEDevice.this.getSystemId());

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };


    private final ICommandCallback batteryLevelCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            // A null value, e.g. after a failed read, leaves the previous batteryLevel in place,
            // yet the listener is still notified below.
            if (characteristic.getValue() == null) {
                Log.d(TAG, "Read Battery Level: null");
            } else {
                // FORMAT_UINT8 at offset 0 reads the first byte unsigned, so 0x64 gives 100 and
                // 0xFF gives 255 rather than -1.
                int val = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                CoaguChekBLEDevice.this.setBatteryLevel(val);
                Log.d(TAG, "Read Battery Level: " + CoaguChekBLEDevice.this.getBatteryLevel() + "%");
            }


            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this,
                        characteristic.getUuid().toString());
            }

        }
    };


    /**
     * Reached two ways: as the SubscribeCommand callback through the queue, and directly from
     * onCharacteristicChanged with status 0 for each COAG_STATUS indication. Only the first byte
     * of the value is used as the status code.
     */
    private final ICommandCallback coagStatusCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            byte[] val = characteristic.getValue();

            // Returns before the listener call, so a null value produces no
            // OnInformationDiscovered.
            if (val == null) {
                Log.d(TAG, "Read COAG_STATUS -> GATT_STATUS: " + status);
                return;
            }

            CoaguChekBLEDevice.this.coagStatus.setStatusCode(val[0]);

            Log.d(TAG, "Read COAG_STATUS: " + CoaguChekBLEDevice.this.coagStatus.getStatusCode() + " - " + CoaguChekBLEDevice.this.coagStatus.toString());

            // Code 7 calls gatt.disconnect(); the STATE_DISCONNECTED callback that follows runs
            // closeGatt.
            if (CoaguChekBLEDevice.this.coagStatus.getStatusCode() == 7) {
                Log.d(TAG, "Success pairing: disconnecting now");
                gatt.disconnect();
            } else if (CoaguChekBLEDevice.this.coagStatus.getStatusCode() == 0x02) {
                if (CoaguChekBLEDevice.this.getManufacturerName() == null) {
                }
            } else if (CoaguChekBLEDevice.this.coagStatus.getStatusCode() == 0x04) {
                // Wait a while, before closing.
                try {
                    // Blocks the thread delivering this callback for one second before closing.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Closes the handle here without waiting for a STATE_DISCONNECTED callback.
                closeGatt(gatt);
            } else if (CoaguChekBLEDevice.this.doCoagulationReadings && CoaguChekBLEDevice.this.coagStatus.getStatusCode() == 0x06) {
                // Status 6 while readings are expected: request the disconnect
                sendDisconnectFlag(gatt);
            }

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Needs at least two bytes: byte 0 becomes the low index and byte 1 the high index, e.g.
     * {0x03, 0x00} gives low 3 and high 0; a one-byte value throws ArrayIndexOutOfBoundsException.
     */
    private final ICommandCallback coagIndexCallback = new ICommandCallback() {
        @Override
        public void invoke(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            byte[] val = characteristic.getValue();
            if (val == null) {
                Log.d(TAG, "Read COAG_INDEX -> GATT_STATUS: " + status);
                return;
            }

            CoaguChekBLEDevice.this.coagIndex.setLowIndex(val[0]);
            CoaguChekBLEDevice.this.coagIndex.setHighIndex(val[1]);
            Log.d(TAG, "Read COAG_INDEX: [low:" + CoaguChekBLEDevice.this.coagIndex.getLowIndex() + "][high:" + CoaguChekBLEDevice.this.coagIndex.getHighIndex() + "]");

            if (connectionCallback != null) {
                connectionCallback.OnInformationDiscovered(CoaguChekBLEDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Receives every GATT event for the connection; read, write and descriptor completions go to
     * gattCommandQueue, while notifications and indications are handled directly in
     * onCharacteristicChanged.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Shadows the outer TAG, so logs from this callback carry the tag "BluetoothGattCallback".
        private final String TAG = BluetoothGattCallback.class.getSimpleName();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Collects COAG_READING bytes across notifications for the life of this instance; it is
        // not emptied after a full buffer is delivered, only when a COAG_INDEX notification
        // arrives.
        private List<Byte> data = new ArrayList<>();

        private void appendData(byte[] newData) {
            for (byte b : newData) {
                data.add(b);
            }
        }

        // Unboxes element by element; appendData adds only primitive bytes, so no element is null.
        byte[] toPrimitiveBytes(Byte[] bytes) {
            byte[] b = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++)
                b[i] = bytes[i];
            return b;
        }


        // Dispatches on the characteristic UUID; the three checks are independent, and a given
        // UUID matches at most one of them.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d(TAG, String.format("onCharacteristicChanged %s %s %s", gatt.getDevice().getName(), characteristic.getUuid(), Arrays.toString(characteristic.getValue())));


            if (characteristic.getUuid().equals(BleDefinedUUIDs.Characteristic.COAG_INDEX)) {
                // Echoes the received index value back to COAG_INDEX through the queue, then
                // empties the reading buffer so the next reading starts from zero bytes.
                WriteCommand writeCommand = new WriteCommand(BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE, BleDefinedUUIDs.Characteristic.COAG_INDEX, characteristic.getValue());
                gattCommandQueue.add(writeCommand);

                // Reset data for coag result
                data.clear();
            }


            if (characteristic.getUuid().equals(BleDefinedUUIDs.Characteristic.COAG_STATUS)) {
                // Passes status 0 because a notification carries no GATT status.
                coagStatusCallback.invoke(gatt, null, characteristic, 0);
            }

            if (characteristic.getUuid().equals(BleDefinedUUIDs.Characteristic.COAG_READING)) {
                CoaguChekBLEDevice.this.doCoagulationReadings = false;

                byte[] val = characteristic.getValue();

                // Append data to array
                appendData(val);
                // Logs the running total, e.g. 20 after the first 20-byte notification.
                Log.d(CoaguChekBLEDevice.TAG, "Read COAG_READING: " + data.size());

                // The reading may be spread across multiple notifications
                if (val.length < 20) {
                    // A short chunk is only logged; it has already been appended and counts toward
                    // the total.
                    Log.d(CoaguChekBLEDevice.TAG, "buffer size too small: " + val.length);
                }

                // Parse result
                int resultLength = 60;
                // The expected total is 60 bytes, or 40 for SmartClip; with 20-byte notifications
                // that is three chunks or two.
                if (getDeviceType() == DeviceType.SmartClip) {
                    resultLength = 40;
                }

                // Do we have a complete list of results?
                if (data.size() == resultLength) {
                    // The check is for equality, so delivery happens once as the size reaches the
                    // total; bytes arriving after that push the size past it, and nothing more is
                    // delivered until a COAG_INDEX notification clears the buffer.
                    try {
                        // Convert to byte array..
                        byte[] resultData = toPrimitiveBytes(data.toArray(new Byte[data.size()]));
                        // Without an IOnCoagulation callback the bytes are dropped, but the
                        // finally block still queues the disconnect flag.
                        if (onCoagulationCallback != null) {
                            onCoagulationCallback.update(resultData);
                        }
                    } catch (Exception ex) {
                        // Parsing errors are logged and ignored
                        Log.d(CoaguChekBLEDevice.TAG, "Error parsing COAG_READING:" + ex.getMessage());
                        ex.printStackTrace();
                    } finally {
                        // Always disconnect after reading
                        disconnect();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG, String.format("onCharacteristicRead %s Status: %d Value: %s", gatt.getDevice().getName(), status, Arrays.toString(characteristic.getValue())));


            // The ReadCommand callbacks are not called anywhere else in this class, so read
            // results reach them only through commandReceived.
            CoaguChekBLEDevice.this.gattCommandQueue.commandReceived(gatt, null, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(TAG, String.format("onCharacteristicWrite %s Status: %d", gatt.getDevice().getName(), status));

            // Covers the queued writes, such as the disconnect flag and the echoed index;
            // descriptor is null for characteristic operations.
            CoaguChekBLEDevice.this.gattCommandQueue.commandReceived(gatt, null, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState drives the switch; status is just logged, so a failed attempt that
            // reports STATE_DISCONNECTED still reaches closeGatt.
            Log.d(TAG, String.format("onConnectionStateChange %s Status: %s New State: %s", gatt.getDevice().getName(), BleFormatter.formatDeviceStatus(status), BleFormatter.formatDeviceState(newState)));
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // A fresh queue per connection is bound to this gatt, and it must exist before
                    // discoverServices so onServicesDiscovered can queue commands.
                    CoaguChekBLEDevice.this.gattCommandQueue = new GattCommandQueue(gatt);
                    CoaguChekBLEDevice.this.gattCommandQueue.start();

                    // The state is set before discovery starts, so the listener sees CONNECTED
                    // before any OnInformationDiscovered.
                    setConnectionState(ConnectionState.CONNECTED);
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Close the GATT connection
                    closeGatt(gatt);
                    // The disconnected branch closes the handle through closeGatt, which stops the
                    // queue and notifies the listener.
                    break;
                default:
                    // Other states are ignored
                    break;
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

            Log.d(TAG, String.format("onDescriptorRead %s Status: %d", gatt.getDevice().getName(), status));
            // The descriptor callbacks pass both the descriptor and its characteristic, which is
            // how SubscribeCommand completions such as coagIndexCallback and coagStatusCallback
            // are delivered.
            CoaguChekBLEDevice.this.gattCommandQueue.commandReceived(gatt, descriptor, descriptor.getCharacteristic(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(TAG, String.format("onDescriptorWrite %s Status: %d", gatt.getDevice().getName(), status));
            CoaguChekBLEDevice.this.gattCommandQueue.commandReceived(gatt, descriptor, descriptor.getCharacteristic(), status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, String.format("onServicesDiscovered %s Status: %d", gatt.getDevice().getName(), status));

            // A non-success discovery status is only logged, and no new discovery is requested in
            // that case.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService s : gatt.getServices()) {
                    if (s.getUuid().equals(BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE)) {
                        Log.d(TAG, "--> PROPERIETARY_COAGULATION_PRIMARY_SERVICE");
                        providesCoagulationService = true;

                        // Subscribe to COAG_READING
                        if (getIsPaired() || getDeviceType() == DeviceType.SmartClip) {
                            // The reading subscription is queued only when the device is bonded or
                            // its type is SmartClip; any other unbonded device gets only the index
                            // and status indications, so no reading reaches IOnCoagulation for it.
                            SubscribeCommand subscribeResultNotification = new SubscribeCommand(
                                    BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE,
                                    BleDefinedUUIDs.Characteristic.COAG_READING,
                                    BleDefinedUUIDs.Descriptors.CLIENT_CHARACTERISTIC_CONFIGURATION,
                                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                                    null);
                            gattCommandQueue.add(subscribeResultNotification);
                        }

                        // Subscribe to COAG_INDEX
                        SubscribeCommand subscribeMeasurementIndication = new SubscribeCommand(
                                BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE,
                                BleDefinedUUIDs.Characteristic.COAG_INDEX,
                                BleDefinedUUIDs.Descriptors.CLIENT_CHARACTERISTIC_CONFIGURATION,
                                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
                                coagIndexCallback);
                        // Indications are enabled here, and these two subscriptions carry
                        // callbacks, while the reading subscription passes null and relies on
                        // onCharacteristicChanged.
                        gattCommandQueue.add(subscribeMeasurementIndication);

                        SubscribeCommand subscribeStatusIndication = new SubscribeCommand(
                                BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE,
                                BleDefinedUUIDs.Characteristic.COAG_STATUS,
                                BleDefinedUUIDs.Descriptors.CLIENT_CHARACTERISTIC_CONFIGURATION,
                                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
                                coagStatusCallback);
                        gattCommandQueue.add(subscribeStatusIndication);
                    } else if (s.getUuid().equals(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE)) {
                        Log.d(TAG, "--> DEVICE_INFORMATION_SERVICE");
                        // Six device-information reads are queued in this order, each storing its
                        // field and notifying the listener when its result arrives.
                        ReadCommand readFirmwareRevisionCommand = new ReadCommand(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE,
                                BleDefinedUUIDs.Characteristic.FIRMWARE_REVISION_STRING,
                                firmwareRevisionStringCallback);
                        gattCommandQueue.add(readFirmwareRevisionCommand);

                        ReadCommand readManufacturerName = new ReadCommand(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE,
                                BleDefinedUUIDs.Characteristic.MANUFACTURER_NAME_STRING,
                                manufacturerNameCallback);
                        gattCommandQueue.add(readManufacturerName);

                        ReadCommand readModelNumberString = new ReadCommand(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE,
                                BleDefinedUUIDs.Characteristic.MODEL_NUMBER_STRING,
                                modelNumberStringCallback);
                        gattCommandQueue.add(readModelNumberString);

                        ReadCommand readSerialNumberString = new ReadCommand(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE,
                                BleDefinedUUIDs.Characteristic.SERIAL_NUMBER_STRING,
                                serialNumberStringCallback);
                        gattCommandQueue.add(readSerialNumberString);

                        ReadCommand readPnpIdString = new ReadCommand(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE,
                                BleDefinedUUIDs.Characteristic.PNP_ID,
                                pnpIdStringCallback);
                        gattCommandQueue.add(readPnpIdString);

                        ReadCommand readSystemIdString = new ReadCommand(BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE,
                                BleDefinedUUIDs.Characteristic.SYSTEM_ID,
                                systemIdStringCallback);
                        gattCommandQueue.add(readSystemIdString);
                    } else if (s.getUuid().equals(BleDefinedUUIDs.Service.BATTERY_LEVEL_SERVICE)) {
                        Log.d(TAG, "--> BATTERY_LEVEL_SERVICE");
                        ReadCommand batteryLevelReq = new ReadCommand(BleDefinedUUIDs.Service.BATTERY_LEVEL_SERVICE,
                                BleDefinedUUIDs.Characteristic.BATTERY_LEVEL,
                                batteryLevelCallback);
                        // The battery read is queued like the device-information reads and stores
                        // an unsigned 0..255 value.
                        gattCommandQueue.add(batteryLevelReq);
                    } else {
                        Log.d(TAG, "--> UNKNOWN");
                    }
                }

                // When the coagulation service is missing, discovery runs again and comes back
                // here, so the device-information and battery reads are queued once more on each
                // pass for as long as the service is not found.
                if (!getProvidesCoagulationService()) {
                    Log.d(TAG, "--> re-discover services!!!");
                    gatt.discoverServices();
                }
            }
        }
    };
}
