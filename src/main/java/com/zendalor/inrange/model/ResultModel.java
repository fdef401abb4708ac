/*
 * Holds one result: an observation, a time and a rhythm as text, plus four string lists for
 * alerts, notifications and notes to and from the doctor. Every text field starts as an empty
 * string and every list starts as a new empty list, so a fresh instance returns no nulls.
 */
package com.zendalor.inrange.model;

import java.util.ArrayList;

public class ResultModel {

    String observation = "";
    ArrayList<String> alerts = new ArrayList<>();
    ArrayList<String> notifications = new ArrayList<>();
    ArrayList<String> noteToDoctor = new ArrayList<>();
    ArrayList<String> noteFromDoctor = new ArrayList<>();
    String time = "";

    String rhythm = "";



    /**
     * List getters return the stored list, not a copy, so adding through them edits this result; a
     * setter replaces the list, and passing null makes the matching getter return null.
     */
    public ArrayList<String> getAlerts() {
        return alerts;
    }

    public ArrayList<String> getNoteFromDoctor() {
        return noteFromDoctor;
    }

    public ArrayList<String> getNoteToDoctor() {
        return noteToDoctor;
    }

    public ArrayList<String> getNotifications() {
        return notifications;
    }

    public String getObservation() {
        return observation;
    }

    public String getRhythm() {
        return rhythm;
    }

    public String getTime() {
        return time;
    }

    public void setAlerts(ArrayList<String> alerts) {
        this.alerts = alerts;
    }

    public void setNoteFromDoctor(ArrayList<String> noteFromDoctor) {
        this.noteFromDoctor = noteFromDoctor;
    }

    public void setNoteToDoctor(ArrayList<String> noteToDoctor) {
        this.noteToDoctor = noteToDoctor;
    }

    public void setNotifications(ArrayList<String> notifications) {
        this.notifications = notifications;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public void setRhythm(String rhythm) {
        this.rhythm = rhythm;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
