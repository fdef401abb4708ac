/*
 * Plain record for one device with getters and setters: id, MAC address, type, enabled flag,
 * encryption key, category and a body-scale flag. category starts as ECG_WATCH, and every other
 * field starts at Java defaults, so macId and type are null until set. DeviceListAdapter calls
 * equals on getMacId and switches on getType, so both must be set before binding.
 */
package com.zendalor.inrange.adapter;

public class DeviceModel {
    int id;
    String macId;
    String type;
    boolean enabled;
    String encryptionKey;
    String catagory="ECG_WATCH";
    boolean bodyscale;

    public boolean isBodyscale() {
        return bodyscale;
    }

    public void setBodyscale(boolean bodyscale) {
        this.bodyscale = bodyscale;
    }

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
