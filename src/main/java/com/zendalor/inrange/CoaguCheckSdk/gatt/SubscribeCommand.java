package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zendalor.inrange.CoaguCheckSdk.CoaguChekBLEDevice;

import java.util.UUID;

/**
 * This class provides the BLE notification command.
 *
 * @see GattCommand
 *
 */
public class SubscribeCommand implements GattCommand {

    private static final String TAG = SubscribeCommand.class.getSimpleName();


    private ICommandCallback callback;                  // Callback handler method
    private UUID serviceUUID;                           // Gatt service UUID
    private UUID characteristicUUID;                    // Gatt characteristic UUID
    private UUID descriptorUUID;                        // Gatt descriptor UUID
    /**
     * Bytes written to the descriptor. toString prints them as hex, so this must be set before the
     * command is logged.
     */
    private byte[] value;                               // value written to the descriptor


    /**
     * Creates the subscribe or notify command object
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param descriptorUUID
     * @param value value written to the descriptor
     * @param callback
     */
    public SubscribeCommand(UUID serviceUUID,
                            UUID characteristicUUID,
                            UUID descriptorUUID,
                            byte[] value,
                            ICommandCallback callback) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.descriptorUUID = descriptorUUID;
        this.value =value;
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
     * Executes the notify command and wait to receive the data back.
     *
     * If there is a bluetooth service with the serviceUUID an the characteristicUUID so the setCharacteristicNotification() will
     * be invoked and the writeDescriptor() will be invoked returns true;
     * otherwise return false
     *
     * @param gatt
     * @return boolean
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
                Log.d(TAG, "Set Characteristic Notification");
                // This only enables notification delivery in the local stack. The descriptor write
                // below is what asks the device to send them. The result here is not checked, so
                // success reflects only the descriptor write.
                gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);

                // Gatt descriptor
                BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(this.descriptorUUID);
                // The descriptor must exist on the characteristic. The value is set on the
                // descriptor object before the write request sends it.
                descriptor.setValue(this.value);
                // True means the write was started. The queue then holds further commands until
                // the response for this characteristic arrives.
                success = gatt.writeDescriptor(descriptor);
                Log.e(TAG, "writeDescriptor: " + success);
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
        // Responses are matched on this UUID, not the descriptor UUID, so the response must report
        // this characteristic to reach the callback.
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
        // All three UUIDs must be non-null here, and value is passed to byteArrayToHex for
        // printing.
        return getClass().getSimpleName() + " serviceUUID:" + this.serviceUUID.toString() + " characteristicUUID:" +
                this.characteristicUUID.toString() + " descriptorUUID:" + this.descriptorUUID.toString() + " value:0x" + CoaguChekBLEDevice.byteArrayToHex(this.value);
    }
}
