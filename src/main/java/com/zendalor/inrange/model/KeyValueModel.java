/*
 * Holds one dated entry that pairs a text key with an int value; glucoseModel keeps a list of
 * these as its history.
 */
package com.zendalor.inrange.model;

public class KeyValueModel {

    int value;
    String date;
    String key;

    public String getDate() {
        return date;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
