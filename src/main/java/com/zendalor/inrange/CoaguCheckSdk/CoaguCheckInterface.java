package com.zendalor.inrange.CoaguCheckSdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendalor.inrange.CoaguCheckSdk.models.CoaguCheckData;

/**
 * Fetches a record from the meter with the given MAC address for the app screens. searchDevice
 * scans for the meter and connects to it as soon as it is seen. The link is reported through
 * CoaguCheckListener as "connecting", "connected" and "disconnected", and a scan that ends without
 * the meter as the error "no_device_found". A bonded meter sends its record, which is decrypted
 * with the stored key and passed to uploadINRVal; an unbonded one only goes through pairing.
 */
public class CoaguCheckInterface {
    private static final String TAG = "CoaguCheckInterface";

    private static final String STATE_CONNECTING = "connecting";
    private static final String STATE_CONNECTED = "connected";
    private static final String STATE_DISCONNECTED = "disconnected";
    private static final String ERROR_NO_DEVICE_FOUND = "no_device_found";

    /**
     * Set once a record of the current search has been decoded and handed to uploadINRVal. Every
     * searchDevice starts it at false.
     */
    public static volatile boolean isDataTransfered = false;

    public interface CoaguCheckListener {
        void connectionState(String state);

        void notifyError(String error);

        void uploadINRVal(CoaguCheckData data);
    }

    private final Context context;
    private final String macAddress;
    private final CoaguCheckListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CoaguChekBLEManager bleManager;
    private volatile boolean deviceFound = false;

    public CoaguCheckInterface(Context context, String macAddress, CoaguCheckListener listener) {
        this.context = context;
        this.macAddress = macAddress;
        this.listener = listener;
    }

    /**
     * Call on the main thread: the manager keeps a Handler of the calling thread for its scan
     * timeout. With Bluetooth off there is nothing to scan with, and the meter counts as not found.
     */
    public void searchDevice() {
        isDataTransfered = false;
        deviceFound = false;

        bleManager = new CoaguChekBLEManager(context);
        if (!bleManager.isEnabled()) {
            Log.d(TAG, "Bluetooth is off");
            listener.notifyError(ERROR_NO_DEVICE_FOUND);
            return;
        }
        bleManager.setOnDiscoveringCallback(discoveringCallback);
        bleManager.startDiscovery();
    }

    private void connect(CoaguChekBLEDevice bleDevice) {
        bleDevice.setOnCoagulation(coagulationCallback);
        if (!bleManager.connect(bleDevice.getMacAddress(), deviceNotifier)) {
            listener.notifyError(ERROR_NO_DEVICE_FOUND);
        }
    }

    private final CoaguChekBLEManager.IOnDiscovering discoveringCallback = new CoaguChekBLEManager.IOnDiscovering() {
        @Override
        public void onDeviceDiscovered(final CoaguChekBLEDevice bleDevice) {
            if (deviceFound || !bleDevice.getMacAddress().equalsIgnoreCase(macAddress)) {
                return;
            }
            deviceFound = true;
            Log.d(TAG, "Meter found: " + bleDevice.getMacAddress());

            // Scan results may come from the scanning thread; the scan is stopped and the
            // connection made from the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bleManager.stopDiscovery();
                    connect(bleDevice);
                }
            });
        }

        @Override
        public void onDiscovering(boolean discovering) {
            if (!discovering && !deviceFound) {
                Log.d(TAG, "Scan ended without the meter " + macAddress);
                listener.notifyError(ERROR_NO_DEVICE_FOUND);
            }
        }
    };

    private final CoaguChekBLEDevice.IDeviceNofitiy deviceNotifier = new CoaguChekBLEDevice.IDeviceNofitiy() {
        @Override
        public void OnConnectionStateChanged(CoaguChekBLEDevice device, CoaguChekBLEDevice.ConnectionState state) {
            switch (state) {
                case CONNECTING:
                    listener.connectionState(STATE_CONNECTING);
                    break;
                case CONNECTED:
                    listener.connectionState(STATE_CONNECTED);
                    break;
                case DISCONNECTED:
                    listener.connectionState(STATE_DISCONNECTED);
                    break;
            }
        }

        @Override
        public void OnInformationDiscovered(CoaguChekBLEDevice device, String uuid) {
            Log.d(TAG, "Information discovered: " + uuid);
        }
    };

    /**
     * Runs on the GATT callback thread. An exception thrown here, by the decoding or by the
     * listener, is logged by CoaguChekBLEDevice, which still asks the meter to disconnect.
     */
    private final CoaguChekBLEDevice.IOnCoagulation coagulationCallback = new CoaguChekBLEDevice.IOnCoagulation() {
        @Override
        public void update(byte[] buffer) {
            String hexData = CoaguChekBLEDevice.byteArrayToHex(buffer);
            CoaguCheckData data = CoaguCheckData.processDatastring(hexData, context);
            isDataTransfered = true;
            listener.uploadINRVal(data);
        }
    };
}
