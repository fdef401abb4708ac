/*
 * Plain mutable holder for a listed device: its name, address and battery, each kept as a string
 * with no parsing or checks. The battery here stays text, unlike the float in CoaguCheckData.
 */
package com.zendalor.inrange.CoaguCheckSdk.models;

public class DeviceItem {
    String deviceName;
    String deviceAddress;
    String battery;

    public String getBattery() {
        return battery;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
