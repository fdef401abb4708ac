package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Interface for the asynchronous callback processing from a GattCommand
 *
 */
public interface ICommandCallback  {

    /**
     * GattCommand Callback
     * @param gatt
     * @param descriptor
     * @param characteristic
     * @param status
     */
    void invoke(final BluetoothGatt gatt,
                final BluetoothGattDescriptor descriptor,
                final BluetoothGattCharacteristic characteristic,
                final int status);

}
