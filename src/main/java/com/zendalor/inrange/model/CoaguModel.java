/*
 * Holds one reading as text values for observation, time, date, quick, inr and protime, plus lists
 * of alerts and notifications. Every string starts as empty text and both lists start empty. The
 * getters therefore return non-null until a setter stores null.
 */
package com.zendalor.inrange.model;

import java.util.ArrayList;

public class CoaguModel {
    String observation = "";
    ArrayList<String> alerts = new ArrayList<>();
    ArrayList<String> notifications = new ArrayList<>();
    String time = "";
    String quick = "";
    String inr = "";
    String protime = "";

    public ArrayList<String> getAlerts() {
        return alerts;
    }

    public String getDate() {
        return date;
    }

    public String getInr() {
        return inr;
    }

    public ArrayList<String> getNotifications() {
        return notifications;
    }

    public String getObservation() {
        return observation;
    }

    public String getProtime() {
        return protime;
    }

    public String getQuick() {
        return quick;
    }

    public String getTime() {
        return time;
    }

    /**
     * The list is stored without copying, so later changes to the caller's list show through
     * getAlerts.
     */
    public void setAlerts(ArrayList<String> alerts) {
        this.alerts = alerts;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInr(String inr) {
        this.inr = inr;
    }

    public void setNotifications(ArrayList<String> notifications) {
        this.notifications = notifications;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setProtime(String protime) {
        this.protime = protime;
    }

    public void setQuick(String quick) {
        this.quick = quick;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Although it is declared last, date is still set to empty text at construction, because field
     * initializers run before any constructor body.
     */
    String date = "";
}
