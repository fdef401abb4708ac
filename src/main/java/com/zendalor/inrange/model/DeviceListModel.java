/*
 * Holds a text label and a selected flag for one list entry; text starts null and selected starts
 * false.
 */
package com.zendalor.inrange.model;

public class DeviceListModel {
    String text;
    boolean selected;

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }
}
