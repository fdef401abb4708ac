/*
 * Holds one reading: a value, date and time as text, an observation, one alert string and one
 * notification string, lists of notes to and from the doctor, and two histories, one of
 * KeyValueModel entries and one of PreviousDateModel entries. It also carries ucase, type, a
 * device data id and a chat initiate tag. Unlike ResultModel and ecgModel, alert and notification
 * are single strings here, not collections.
 */
package com.zendalor.inrange.model;

import java.util.ArrayList;

public class glucoseModel {

    String observation = "";
    String alert = "";
    String notification = "";
    ArrayList<String> noteToDoctor = new ArrayList<>();
    ArrayList<String> noteFromDoctor = new ArrayList<>();
    String time = "";
    /**
     * ucase, type, deviceDataId and chatInitiateTag have no initial value and stay null until set,
     * while the other text fields start as empty strings.
     */
    String ucase;

    String date = "";
    /**
     * value is text, so using it as a number needs a parse, which can fail on empty or non-numeric
     * input; it starts as an empty string.
     */
    String value = "";


    /**
     * Both history lists start null, unlike the note lists, which start empty; the getters return
     * the stored lists, not copies.
     */
    ArrayList<KeyValueModel> history;
    ArrayList<PreviousDateModel> previousDate;

    String type;
    String deviceDataId;
    private String chatInitiateTag;

    public String getAlert() {
        return alert;
    }

    public String getChatInitiateTag() {
        return chatInitiateTag;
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

    public String getValue() {
        return value;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setChatInitiateTag(String chatInitiateTag) {
        this.chatInitiateTag = chatInitiateTag;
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

    public void setValue(String value) {
        this.value = value;
    }
}
