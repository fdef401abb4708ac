/*
 * Callback that receives a connection status string for a named reading type.
 */
package com.zendalor.inrange.interfaces;

public interface DeviceConnectStatusListener {
    String CONNECTED = "connected";
    void update(String ReadingType, String status);
}
