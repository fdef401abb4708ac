/*
 * Holds one past entry of weigh, bmi, date and time, all as text; WeighModel keeps a list of
 * these, and each field stays null until set.
 */
package com.zendalor.inrange.model;

public class WeighHistoryModel {

    String date, weigh,time, bmi;

    public String getBmi() {
        return bmi;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getWeigh() {
        return weigh;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeigh(String weigh) {
        this.weigh = weigh;
    }
}
