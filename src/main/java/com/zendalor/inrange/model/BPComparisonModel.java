/*
 * Holds a date with sys and dia values, all strings that start null. The package-private fields
 * let same-package code skip the accessors.
 */
package com.zendalor.inrange.model;

public class BPComparisonModel {
    String date, sys, dia;

    public String getDate() {
        return date;
    }

    public String getDia() {
        return dia;
    }

    public String getSys() {
        return sys;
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
}
