package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * Data Structure for the Commands managed by the {@link GattCommandQueue}
 *
 * definition for executing command via GATT and asynchronous response interface
 * do the implementation via {@link WriteCommand}, {@link SubscribeCommand} or {@link ReadCommand}
 *
 */
public interface GattCommand {

    /**
     * Checks if the command can be executed
     * @return <b>true</b> if the command can be executed, otherwise <b>false</b>
     */
    boolean canInvoke();

    /**
     * Executes the command
     *
     * @param gatt
     * @return <b>true</b> if the command was executed successful which means an asynchronous response is sended back.
     */
    boolean execute(BluetoothGatt gatt);

    /**
     * Identifier for an asynchronous response
     * @return UUID of the called characteristic
     */
    UUID getCharacteristic();

    /**
     * invoke the command
     *
     * @param gatt
     * @param descriptor
     * @param characteristic
     * @param status
     */
    void invoke(final BluetoothGatt gatt,
                      final BluetoothGattDescriptor descriptor,
                      final BluetoothGattCharacteristic characteristic,
                      int status);

}
