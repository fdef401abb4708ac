/*
 * Pairs a device name with an int image value; the int stays 0 and the name null until the setters
 * are called.
 */
package com.zendalor.inrange.model;

public class PackageDeviceModel {

    private int deviceImage;
    private String deviceName;

    public int getDeviceImage() {
        return deviceImage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceImage(int deviceImage) {
        this.deviceImage = deviceImage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
