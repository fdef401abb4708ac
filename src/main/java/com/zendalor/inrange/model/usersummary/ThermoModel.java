/*
 * Plain in-memory model for a thermometer summary, filled in code since no field carries
 * serialization annotations. It gathers a device data id, previous dates, a key-value history,
 * alert and notification lists, notes to and from the doctor, and the reading's text fields.
 * Setters store the given references directly and getters return them, so callers share the same
 * mutable lists with the model.
 */
package com.zendalor.inrange.model.usersummary;

import com.zendalor.inrange.model.KeyValueModel;
import com.zendalor.inrange.model.PreviousDateModel;

import java.util.ArrayList;

public class ThermoModel {

    /**
     * Fields without a modifier are package-private, so classes in this package can read or set
     * them without the accessors.
     */
    String deviceDataId;

    /**
     * The previousDate and history lists start null, unlike the note lists, so callers must set
     * them before iterating.
     */
    ArrayList<PreviousDateModel> previousDate;
    ArrayList<KeyValueModel> history;

    /**
     * Exposed as getAlert and setAlert, and notifications as getNotification and setNotification;
     * both lists start null.
     */
    ArrayList<String> alerts;
    ArrayList<String> notifications;

    /**
     * Only observation starts as an empty string; color, ucase and type start null until set.
     */
    String observation = "", color, ucase, type;
    /**
     * Starts empty, but setNoteToDoctor replaces the list outright, so passing null makes the
     * getter return null; noteFromDoctor behaves the same.
     */
    ArrayList<String> noteToDoctor = new ArrayList<>();
    ArrayList<String> noteFromDoctor = new ArrayList<>();
    String time = "", date = "";
    String unit = "", value = "";

    private String chatInitiateTag;

    public ArrayList<String> getAlert() {
        return alerts;
    }

    public String getChatInitiateTag() {
        return chatInitiateTag;
    }

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceDataId() {
        return deviceDataId;
    }

    public ArrayList<KeyValueModel> getHistory() {
        return history;
    }

    public ArrayList<String> getNoteFromDoctor() {
        return noteFromDoctor;
    }

    public ArrayList<String> getNoteToDoctor() {
        return noteToDoctor;
    }

    public ArrayList<String> getNotification() {
        return notifications;
    }

    public String getObservation() {
        return observation;
    }

    public ArrayList<PreviousDateModel> getPreviousDate() {
        return previousDate;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUcase() {
        return ucase;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setAlert(ArrayList<String> alert) {
        this.alerts = alert;
    }

    public void setChatInitiateTag(String chatInitiateTag) {
        this.chatInitiateTag = chatInitiateTag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceDataId(String deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public void setHistory(ArrayList<KeyValueModel> history) {
        this.history = history;
    }

    public void setNoteFromDoctor(ArrayList<String> noteFromDoctor) {
        this.noteFromDoctor = noteFromDoctor;
    }

    public void setNoteToDoctor(ArrayList<String> noteToDoctor) {
        this.noteToDoctor = noteToDoctor;
    }

    public void setNotification(ArrayList<String> notification) {
        this.notifications = notification;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setPreviousDate(ArrayList<PreviousDateModel> previousDate) {
        this.previousDate = previousDate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUcase(String ucase) {
        this.ucase = ucase;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
