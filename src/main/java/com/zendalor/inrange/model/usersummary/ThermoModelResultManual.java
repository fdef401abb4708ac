/*
 * Plain in-memory model for a thermometer summary, like ThermoModel but with history held as
 * Values objects and a single alert and notification string instead of lists. No field has
 * serialization annotations, so code fills it through the setters or package access. Getters
 * return the stored references, so lists are shared with callers.
 */
package com.zendalor.inrange.model.usersummary;

import com.zendalor.inrange.model.PreviousDateModel;
import com.zendalor.inrange.model.latestthermomodel.Values;

import java.util.ArrayList;

public class ThermoModelResultManual {

    String deviceDataId;

    ArrayList<PreviousDateModel> previousDate;
    /**
     * Typed as a list of Values, and like previousDate it starts null until its setter is called.
     */
    ArrayList<Values> history;

    /**
     * Alert, observation, color and notification start as empty strings, so their getters return
     * "" rather than null before any set; ucase and type still start null.
     */
    String alert = "";
    String observation = "", color = "", notification = "", ucase, type;
    /**
     * Both note lists start empty and can be appended to through their getters; the setters swap
     * in a new list reference.
     */
    ArrayList<String> noteToDoctor = new ArrayList<>();
    ArrayList<String> noteFromDoctor = new ArrayList<>();
    /**
     * Time, date, unit and value also default to empty strings rather than null.
     */
    String time = "", date = "";
    String unit = "", value = "";

    /**
     * Private, unlike the other fields, so it is reachable only through its accessors; null until
     * set.
     */
    private String chatInitiateTag;

    public String getAlert() {
        return alert;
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

    public ArrayList<Values> getHistory() {
        return history;
    }

    public ArrayList<String> getNoteFromDoctor() {
        return noteFromDoctor;
    }

    public ArrayList<String> getNoteToDoctor() {
        return noteToDoctor;
    }

    public String getNotification() {
        return notification;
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

    public void setAlert(String alert) {
        this.alert = alert;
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

    public void setHistory(ArrayList<Values> history) {
        this.history = history;
    }

    public void setNoteFromDoctor(ArrayList<String> noteFromDoctor) {
        this.noteFromDoctor = noteFromDoctor;
    }

    public void setNoteToDoctor(ArrayList<String> noteToDoctor) {
        this.noteToDoctor = noteToDoctor;
    }

    public void setNotification(String notification) {
        this.notification = notification;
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
