package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zendalor.inrange.CoaguCheckSdk.CoaguChekBLEDevice;

import java.util.UUID;

/**
 * This class provides the BLE Write command.
 *
 * @see GattCommand
 *
 */
public class WriteCommand implements GattCommand {

    private static final String TAG = WriteCommand.class.getSimpleName();


    /**
     * The constructor takes no callback. canInvoke is false while this is null, so the queue sends
     * the write without registering it for a response.
     */
    private ICommandCallback callback;                  // Callback handler method
    private UUID serviceUUID;                           // Gatt service UUID
    private UUID characteristicUUID;                    // Gatt characteristic UUID
    private byte[] value;                               // value written to the characteristic


    /**
     * Creates the write command object.
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param value value written to the characteristic
     */
    public WriteCommand(UUID serviceUUID,
                        UUID characteristicUUID,
                        byte[] value) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.value = value;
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
     * If there is a bluetooth service with the serviceUUID an the characteristicUUID then invoke writeCharacteristic.
     * return true otherwise false
     *
     * @param gatt
     */
    @Override
    public boolean execute(BluetoothGatt gatt) {
        boolean success = false;

        // Gatt service
        BluetoothGattService bluetoothGattService = gatt.getService(this.serviceUUID);

        if (bluetoothGattService != null) {

            // Gatt characteristic
            BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(this.characteristicUUID);

            if (bluetoothGattCharacteristic != null) {
                // The value is stored on the characteristic object first, because
                // writeCharacteristic sends whatever value that object holds.
                bluetoothGattCharacteristic.setValue(this.value);
                // True only means the write was started. The outcome arrives later through the
                // queue.
                success = gatt.writeCharacteristic(bluetoothGattCharacteristic);
                Log.e(TAG, "writeCharacteristic: " + success);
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
        // The queue matches responses by this UUID alone.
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
        // Both UUIDs must be non-null here, and value is passed to byteArrayToHex for printing.
        return getClass().getSimpleName() + " serviceUUID:" + this.serviceUUID.toString() + " characteristicUUID:" +
                this.characteristicUUID.toString() + " value:0x" + CoaguChekBLEDevice.byteArrayToHex(this.value);
    }

}
