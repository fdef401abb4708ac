/*
 * Holds one weigh result: text values for weigh, bmi, type, body water, muscle, bone, body fat and
 * a range colour, an observation and a time, lists of alerts, notifications and colours, and a
 * list of WeighHistoryModel entries. All readings are Strings, so any arithmetic or range check
 * must parse them first. Every text field starts as an empty string and every list except the
 * history starts empty, so those fields never return null on a fresh instance.
 */
package com.zendalor.inrange.model;

import java.util.ArrayList;

public class WeighModel {

    String observation = "";
    ArrayList<String> alerts = new ArrayList<>();
    ArrayList<String> notifications = new ArrayList<>();
    String time = "";
    String bmi = "";
    String weigh = "";
    String type = "";
    String body_water = "";
    String muscle = "";
    String bone = "";
    String body_fat = "";
    String range_color = "";
    /**
     * History starts null, unlike the other lists, so callers must check getWeighhistory for null
     * before iterating.
     */
    ArrayList<WeighHistoryModel> weighhistory;

    /**
     * colors is a string list kept apart from range_color, and nothing here keeps the two in step.
     */
    ArrayList<String> colors = new ArrayList<>();


    /**
     * List getters return the stored list, not a copy, so adding through them changes this model.
     */
    public ArrayList<String> getAlerts() {
        return alerts;
    }

    public String getBmi() {
        return bmi;
    }

    public String getBody_fat() {
        return body_fat;
    }

    public String getBody_water() {
        return body_water;
    }

    public String getBone() {
        return bone;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public String getMuscle() {
        return muscle;
    }

    public ArrayList<String> getNotifications() {
        return notifications;
    }

    public String getObservation() {
        return observation;
    }

    public String getRange_color() {
        return range_color;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getWeigh() {
        return weigh;
    }

    public ArrayList<WeighHistoryModel> getWeighhistory() {
        return weighhistory;
    }

    public void setAlerts(ArrayList<String> alerts) {
        this.alerts = alerts;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public void setBody_fat(String body_fat) {
        this.body_fat = body_fat;
    }

    public void setBody_water(String body_water) {
        this.body_water = body_water;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public void setNotifications(ArrayList<String> notifications) {
        this.notifications = notifications;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setRange_color(String range_color) {
        this.range_color = range_color;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeigh(String weigh) {
        this.weigh = weigh;
    }

    public void setWeighhistory(ArrayList<WeighHistoryModel> weighhistory) {
        this.weighhistory = weighhistory;
    }
}
