/*
 * Holds one entry with date, time, sys and dia as strings, all null until set. Unlike
 * BPComparisonModel it stores time separately, and its package-private fields can be read directly
 * within this package.
 */
package com.zendalor.inrange.model;

public class BPHistoryModel {

    String date, sys, dia, time;

    public String getDate() {
        return date;
    }

    public String getDia() {
        return dia;
    }

    public String getSys() {
        return sys;
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
