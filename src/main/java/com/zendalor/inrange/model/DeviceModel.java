/*
 * Holds a device's int id, type, macId text and enabled flag through plain accessors. id starts at
 * 0, the strings start null and enabled starts false, so an unset id looks the same as id 0.
 */
package com.zendalor.inrange.model;

public class DeviceModel {
    int id;
    String type;
    String macId;
    boolean enabled;

    public int getId() {
        return id;
    }

    public String getMacId() {
        return macId;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
