package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.UUID;

/**
 * This class provides the BLE Descriptor Read command.
 *
 * @see GattCommand
 *
 */
public class ReadDescriptorCommand implements GattCommand {

    private static final String TAG = ReadDescriptorCommand.class.getSimpleName();


    /**
     * canInvoke returns false while this is null. The queue then sends the read without
     * registering it, and the response is not routed back.
     */
    private ICommandCallback callback;                  // Callback handler method
    private UUID serviceUUID;                           // Gatt service UUID
    private UUID characteristicUUID;                    // Gatt characteristic UUID
    private final UUID descriptorUUID;                     // Gatt descriptor UUID


    /**
     * Creates the read descriptor command object.
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param descriptorUUID
     */
    public ReadDescriptorCommand(UUID serviceUUID,
                                 UUID characteristicUUID,
                                 UUID descriptorUUID) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.descriptorUUID = descriptorUUID;
    }

    /**
     * Creates the read descriptor command object with a callback handler.
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param descriptorUUID
     * @param callback
     */
    public ReadDescriptorCommand(UUID serviceUUID,
                                 UUID characteristicUUID,
                                 UUID descriptorUUID,
                                 ICommandCallback callback) {
        this(serviceUUID, characteristicUUID, descriptorUUID);
        this.callback = callback;
    }

    /**
     * if the  callback handler object is not null so the method canInvoke return true
     *
     * @return boolean check the value for invoke the method
     */
    @Override
    public boolean canInvoke() {
        return this.callback != null;
    }

    /**
     * Executes the command and wait to receive the data back.
     *
     * If there is a bluetooth service with the serviceUUID an the characteristicUUID
     * so the readDescriptor() will be invoked returns true; otherwise return false
     *
     * @param gatt
     */
    @Override
    public boolean execute(BluetoothGatt gatt) {
        // Each lookup can fail. A missing service, characteristic or descriptor each give false
        // without any request being made.
        boolean success = false;

        // Gatt service
        BluetoothGattService bluetoothGattService = gatt.getService(this.serviceUUID);

        if (bluetoothGattService != null) {
            // Gatt characteristic
            BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(this.characteristicUUID);

            if (bluetoothGattCharacteristic != null) {

                // Gatt descriptor
                BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(this.descriptorUUID);

                if (descriptor != null) {
                    // True only means the descriptor read was started; the result comes later
                    // through the queue.
                    success = gatt.readDescriptor(descriptor);
                    Log.d(TAG, "readDescriptor: " + success);
                }
            }
        }
        return success;
    }

    /**
     * return characteristicUUID
     * @return UUID
     */
    @Override
    public UUID getCharacteristic() {
        // Responses are matched by the characteristic UUID, not the descriptor UUID. Two
        // descriptor reads on one characteristic are therefore answered in send order.
        return this.characteristicUUID;
    }

    /**
     * invoke the bluetooth Gatt
     *
     * @param gatt
     * @param descriptor
     * @param characteristic
     * @param status
     */
    @Override
    public void invoke(BluetoothGatt gatt,
                             BluetoothGattDescriptor descriptor,
                             BluetoothGattCharacteristic characteristic,
                             int status) {
        if(this.callback != null) {
            this.callback.invoke(gatt, descriptor, characteristic, status);
        }
    }

    @Override
    public String toString() {
        // All three UUIDs must be non-null here, since the method calls toString on each of them.
        return getClass().getSimpleName() + " serviceUUID:" + this.serviceUUID.toString() + " serviceUUID:" +
                this.characteristicUUID.toString() + " descriptorUUID:" + this.descriptorUUID.toString();
    }
}
