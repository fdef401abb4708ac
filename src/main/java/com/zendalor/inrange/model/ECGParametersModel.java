/*
 * A plain mutable holder for one parameter row, each field set and read on its own with no checks.
 * The value is kept as text, so any number formatting is done by whoever sets it.
 */
package com.zendalor.inrange.model;

/**
 * One measured parameter as listed after a reading: title, value, unit, range and the colour of its rating.
 */
public class ECGParametersModel {

    private String title;
    private String value;
    private String unit;
    private String color;
    private String rangeText;
    private String range;
    /**
     * An int that stays 0 until setIcon is called.
     */
    private int icon;

    public String getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public String getRangeText() {
        return rangeText;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    /**
     * The colour is stored as a String exactly as given; nothing here parses or checks it.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRangeText(String rangeText) {
        this.rangeText = rangeText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
