package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.UUID;

/**
 * This class provides the BLE Read command.
 *
 * @see GattCommand
 *
 */
public class ReadCommand implements GattCommand {

    private static final String TAG = ReadCommand.class.getSimpleName();

    private ICommandCallback callback;                  // Callback handler method
    private UUID serviceUUID;                           // Gatt service UUID
    private UUID characteristicUUID;                    // Gatt characteristic UUID


    /**
     * Creates the Read command object
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param callback
     */
    public ReadCommand(UUID serviceUUID,
                       UUID characteristicUUID,
                       ICommandCallback callback) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.callback = callback;
    }

    /**
     * if the  callback handler object is not null so the method canInvoke() return true
     *
     * @return boolean check the value for invoke the method
     */
    @Override
    public boolean canInvoke() {
        // Without a callback the queue still sends the read but does not register the command, so
        // the response is not passed back to anyone.
        return (this.callback != null);
    }

    /**
     * Executes the command and wait to receive the data back.
     *
     * If there is a bluetooth service with the serviceUUID an the characteristicUUID so the readCharacteristic() will
     * be invoked returns true; otherwise return false
     *
     * @param gatt
     * @return boolean
     *
     */
    @Override
    public boolean execute(BluetoothGatt gatt) {
        // Stays false when the service or the characteristic is not found on gatt; no request is
        // made then.
        boolean success = false;

        // Gatt service
        BluetoothGattService bluetoothGattService = gatt.getService(this.serviceUUID);
        if (bluetoothGattService != null) {

            // Gatt characteristic
            BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(this.characteristicUUID);

            if (bluetoothGattCharacteristic != null) {
                // True only means the read was started. The value arrives later through the
                // queue's commandReceived.
                success = gatt.readCharacteristic(bluetoothGattCharacteristic);
                Log.d(TAG, "readCharacteristic: " + success);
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
        // The queue matches responses by this UUID alone, so it must equal the UUID of the
        // characteristic reported in the response.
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
        // Used in the queue's log output; both UUIDs must be non-null here.
        return getClass().getSimpleName() + " serviceUUID:" + this.serviceUUID.toString() + " characteristicUUID:" + this.characteristicUUID.toString();
    }

}
