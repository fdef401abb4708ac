/*
 * A plain mutable holder for one summary card. Values are stored as given and read back unchanged,
 * and nothing checks that value, unit and colour agree with each other.
 */
package com.zendalor.inrange.model;

/**
 * One card of the home summary: the latest value of a parameter with its unit, date, time, colour and icon.
 */
public class SummaryModel {

    private String title;
    /**
     * The value is stored as text, so rounding and decimal format are decided by the caller before
     * setValue.
     */
    private String value;
    private String unit;
    /**
     * Date and time are separate strings, kept unparsed in whatever format the caller supplied.
     */
    private String date;
    private String time;
    private String color;
    private String region;
    private String condition;
    private int icon;
    /**
     * A boolean that starts false; isError reports it.
     */
    private boolean error;

    public String getColor() {
        return color;
    }

    public String getCondition() {
        return condition;
    }

    public String getDate() {
        return date;
    }

    public boolean isError() {
        return error;
    }

    public int getIcon() {
        return icon;
    }

    public String getRegion() {
        return region;
    }

    public String getTime() {
        return time;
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

    public void setColor(String color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTime(String time) {
        this.time = time;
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
