/*
 * Converts Android Bluetooth connection-state and GATT status integers into readable names, mainly
 * for log output. Both static methods work the same way and share no state: a null input yields an
 * empty string, a listed constant yields its constant name, and any other value yields its decimal
 * number.
 */
package com.zendalor.inrange.CoaguCheckSdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import java.util.Locale;

/**
 * BLE formatter
 *
 */
public class BleFormatter {

    /**
     * formats Device states
     *
     * @param state
     *
     * @return String containing the name of device state
     */
    public static String formatDeviceState(Integer state) {
        // Starts empty, so a null state skips the switch and the method returns "" instead of
        // failing.
        String str = "";
        // The switch unboxes the Integer, so without this check a null would throw a
        // NullPointerException.
        if(state != null) {
            switch(state) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    str = "STATE_DISCONNECTED";
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    str = "STATE_CONNECTED";
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    str = "STATE_CONNECTING";
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    str = "STATE_DISCONNECTING";
                    break;
                default:
                    // An unlisted state keeps its number, e.g. 9 becomes "9", formatted with the
                    // device's default locale.
                    str = String.format(Locale.getDefault(), "%d", state);
                    break;
            }
        }
        return str;
    }

    /**
     * formats Device status
     *
     * @param status
     *
     * @return String containing the name of Device status
     */
    public static String formatDeviceStatus(Integer status) {
        // Same null rule as formatDeviceState: a null status returns "".
        String str = "";
        if(status != null) {
            switch(status) {
                // Only the status constants listed here get names; every other code goes to the
                // default branch.
                case BluetoothGatt.GATT_SUCCESS:
                    str = "GATT_SUCCESS";
                    break;
                case BluetoothGatt.GATT_FAILURE:
                    str = "GATT_FAILURE";
                    break;
                case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                    str = "GATT_CONNECTION_CONGESTED";
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                    str = "GATT_INSUFFICIENT_ENCRYPTION";
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                    str = "GATT_INSUFFICIENT_AUTHENTICATION";
                    break;
                case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                    str = "GATT_INVALID_ATTRIBUTE_LENGTH";
                    break;
                case BluetoothGatt.GATT_INVALID_OFFSET:
                    str = "GATT_INVALID_OFFSET";
                    break;
                case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                    str = "GATT_READ_NOT_PERMITTED";
                    break;
                case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                    str = "GATT_REQUEST_NOT_SUPPORTED";
                    break;
                case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                    str = "GATT_WRITE_NOT_PERMITTED";
                    break;
                default:
                    // A code with no case, e.g. 42, becomes "42", so logs still show the raw
                    // value.
                    str = String.format(Locale.getDefault(), "%d", status);
                    break;
            }
        }
        return str;
    }

}
