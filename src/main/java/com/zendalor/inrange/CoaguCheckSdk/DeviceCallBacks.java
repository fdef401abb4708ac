/*
 * Client callbacks that DeviceManager hands to BLEService on binding; DeviceManager itself calls
 * onBindingSuccess.
 */
package com.zendalor.inrange.CoaguCheckSdk;

import com.zendalor.inrange.CoaguCheckSdk.models.DeviceItem;

import java.util.List;

public interface DeviceCallBacks {
    void onDiscovered(List<DeviceItem> devices);
    void onScanSccuess(String status);
    void onScanFail();
    void onBindingSuccess();
}
