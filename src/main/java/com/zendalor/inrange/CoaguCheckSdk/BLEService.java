package com.zendalor.inrange.CoaguCheckSdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zendalor.inrange.CoaguCheckSdk.gatt.BleDefinedUUIDs;
import com.zendalor.inrange.CoaguCheckSdk.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service behind DeviceManager. It scans for meters with a CoaguChekBLEManager, reports the
 * meters found as DeviceItem rows through DeviceCallBacks, and connects to one of them by MAC
 * address. The rows are sent again when a connected meter's battery level has been read.
 */
public class BLEService extends Service {
    private static final String TAG = "BLEService";

    private final IBinder mBinder = new LocalBinder();
    private CoaguChekBLEManager bleManager;
    private DeviceCallBacks callBacks;

    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (bleManager != null && bleManager.isScanning()) {
            bleManager.stopDiscovery();
        }
        return super.onUnbind(intent);
    }

    /**
     * Call on the main thread: the manager keeps a Handler of the calling thread for its scan
     * timeout. Returns false when the device has no Bluetooth adapter.
     */
    public boolean initialize() {
        if (bleManager == null) {
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                Log.e(TAG, "No Bluetooth adapter");
                return false;
            }
            bleManager = new CoaguChekBLEManager(getApplicationContext());
            bleManager.setOnDiscoveringCallback(discoveringCallback);
        }
        return true;
    }

    public void registerCallBack(DeviceCallBacks callBacks) {
        this.callBacks = callBacks;
    }

    /**
     * Without an initialized manager or with Bluetooth off the scan fails at once.
     */
    public void startDiscovery() {
        if (bleManager == null || !bleManager.isEnabled()) {
            if (callBacks != null) {
                callBacks.onScanFail();
            }
            return;
        }
        bleManager.startDiscovery();
    }

    /**
     * Only a meter found by the last scan can be connected; returns false otherwise.
     */
    public boolean connect(String macAddress) {
        if (bleManager == null) {
            return false;
        }
        return bleManager.connect(macAddress, deviceNotifier);
    }

    private List<DeviceItem> getDeviceItems() {
        List<DeviceItem> deviceItems = new ArrayList<>();
        for (CoaguChekBLEDevice device : new ArrayList<>(bleManager.getDevices())) {
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDeviceName(String.valueOf(device.getDeviceType()));
            deviceItem.setDeviceAddress(device.getMacAddress());
            deviceItem.setBattery(String.valueOf(device.getBatteryLevel()));
            deviceItems.add(deviceItem);
        }
        return deviceItems;
    }

    private final CoaguChekBLEManager.IOnDiscovering discoveringCallback = new CoaguChekBLEManager.IOnDiscovering() {
        @Override
        public void onDeviceDiscovered(CoaguChekBLEDevice bleDevice) {
            if (callBacks != null) {
                callBacks.onDiscovered(getDeviceItems());
            }
        }

        @Override
        public void onDiscovering(boolean discovering) {
            if (discovering || callBacks == null) {
                return;
            }
            int count = bleManager.getDevices().size();
            if (count == 0) {
                callBacks.onScanFail();
            } else {
                callBacks.onScanSccuess(count + " device(s) found");
            }
        }
    };

    private final CoaguChekBLEDevice.IDeviceNofitiy deviceNotifier = new CoaguChekBLEDevice.IDeviceNofitiy() {
        @Override
        public void OnConnectionStateChanged(CoaguChekBLEDevice device, CoaguChekBLEDevice.ConnectionState state) {
            Log.d(TAG, device.getMacAddress() + ": " + state);
        }

        @Override
        public void OnInformationDiscovered(CoaguChekBLEDevice device, String uuid) {
            if (callBacks != null && BleDefinedUUIDs.Characteristic.BATTERY_LEVEL.toString().equals(uuid)) {
                callBacks.onDiscovered(getDeviceItems());
            }
        }
    };
}
