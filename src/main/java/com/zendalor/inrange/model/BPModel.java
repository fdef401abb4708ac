/*
 * Gathers one reading's text fields with its history list, its comparison list and two note lists.
 * The eight strings start as empty text and the note lists start empty, so those getters return
 * non-null until a setter stores null. bphistory and bppreviousData stay null until they are set.
 * Getters return the stored lists themselves, so adding to getNoteToDoctor() changes this object.
 */
package com.zendalor.inrange.model;

import java.util.ArrayList;

public class BPModel {
    String observation = "", alert = "", notification = "", time = "", heartrate = "", sys = "", dia = "", color = "";
    ArrayList<BPHistoryModel> bphistory;
    ArrayList<BPComparisonModel> bppreviousData;
    /**
     * Setters store the caller's list reference without copying it, so later changes the caller
     * makes to that list show up here, and the reverse.
     */
    ArrayList<String> noteToDoctor = new ArrayList<>();
    ArrayList<String> noteFromDoctor = new ArrayList<>();

    public String getAlert() {
        return alert;
    }

    public ArrayList<BPHistoryModel> getBphistory() {
        return bphistory;
    }

    public ArrayList<BPComparisonModel> getBppreviousData() {
        return bppreviousData;
    }

    public String getColor() {
        return color;
    }

    public String getDia() {
        return dia;
    }

    public String getHeartrate() {
        return heartrate;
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

    public String getSys() {
        return sys;
    }

    public String getTime() {
        return time;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setBphistory(ArrayList<BPHistoryModel> bphistory) {
        this.bphistory = bphistory;
    }

    public void setBppreviousData(ArrayList<BPComparisonModel> bppreviousData) {
        this.bppreviousData = bppreviousData;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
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

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
